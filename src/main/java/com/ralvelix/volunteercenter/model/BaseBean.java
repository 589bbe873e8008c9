/*
 * Common response envelope parsed from a server JSON object: a success flag, an error code and
 * message, and the raw JSON. It also has a data slot and a request tag, which callers fill in
 * after parsing.
 */
package com.ralvelix.volunteercenter.model;

import com.ralvelix.volunteercenter.utils.FunctionUtils;
import com.ralvelix.volunteercenter.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseBean extends BasicModel {

    /**
     * These fields must keep no initializers, because BasicModel's constructor calls setProperties
     * before this class's initializers run, and an initializer would overwrite the parsed value.
     */
    private boolean isSuccess;
    private String errorMsg;
    private String errorCode;
    private JSONObject jsonObject;
    private Object data;
    private String requestTag;

    public BaseBean() {
    }

    public BaseBean(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    protected void setProperties(JSONObject jsonObject) throws JSONException {
        setJsonObject(jsonObject);
        if (jsonObject.has("errorCode")) {
            this.errorCode = JsonUtils.getString(jsonObject, "errorCode");
        }
        // The message is passed through FunctionUtils.removeHtml before it is stored.
        if (jsonObject.has("errorMsg")) {
            this.errorMsg = FunctionUtils.removeHtml(JsonUtils.getString(jsonObject, "errorMsg"));
        }
        // Only the exact string "T" sets true; "t", "true" or "F" give false, and an absent key
        // leaves the current value, which is false for a new bean.
        if (jsonObject.has("isSuccess")) {
            // 服务端以 "T" 表示成功
            isSuccess = "T".equals(JsonUtils.getString(jsonObject, "isSuccess"));
        }
        this.jsonObject = jsonObject;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    /**
     * 错误消息，会显示给用户
     * 
     * @return 错误消息
     */
    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * 错误码
     * 
     * @return 错误码
     */
    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /**
     * setProperties does not fill this; callers set the payload after parsing.
     */
    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public String getRequestTag() {
        return requestTag;
    }

    public void setRequestTag(String requestTag) {
        this.requestTag = requestTag;
    }
}
