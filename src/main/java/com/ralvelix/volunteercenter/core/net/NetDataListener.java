/*
 * Callback interface that receives one result of type T per update.
 */
package com.ralvelix.volunteercenter.core.net;

public interface NetDataListener<T> {

    public void onUpdate(T data);

}
