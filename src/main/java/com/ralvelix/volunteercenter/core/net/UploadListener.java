/*
 * Callback interface whose single method receives a result as a string.
 */
package com.ralvelix.volunteercenter.core.net;

public interface UploadListener {

    public void onUpdate(String data);

}
