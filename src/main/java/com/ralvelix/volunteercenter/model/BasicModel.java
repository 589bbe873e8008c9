/*
 * Base for JSON-backed models: the JSONObject constructor hands the object to the subclass's
 * setProperties.
 */
package com.ralvelix.volunteercenter.model;

import com.ralvelix.volunteercenter.utils.log.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasicModel {
    public BasicModel() {
    }

    public BasicModel(JSONObject jsonObject) {
        try {
            setProperties(jsonObject);
        } catch (JSONException e) {
            LogUtils.e(BasicModel.class, e);
        }
    }

    protected abstract void setProperties(JSONObject jsonObject) throws JSONException;
}
