/*
 * Volley request that sends form-encoded bodies or GET query strings and parses each response body
 * into a BaseBean built from a JSONObject. The constructors chain down to the main one, which logs
 * the URL and sets a single-attempt retry policy. The parameter-list constructor first folds the
 * pairs into the URL. parseNetworkResponse runs before the listener sees the result, and it resets
 * the stored user whenever the bean carries one specific error code.
 */
package com.ralvelix.volunteercenter.core.net;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.ralvelix.volunteercenter.business.common.LoginUtil;
import com.ralvelix.volunteercenter.model.BaseBean;
import com.ralvelix.volunteercenter.utils.log.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class VCBeanRequest extends JsonRequest<BaseBean> {

    private static final String PROTOCOL_CHARSET = "utf-8";

    @Override
    public String getBodyContentType() {
        // Replaces JsonRequest's JSON content type, so the body string is sent as UTF-8 form data.
        return PROTOCOL_CONTENT_TYPE;
    }

    private static final String PROTOCOL_CONTENT_TYPE = String.format(
            "application/x-www-form-urlencoded; charset=%s", PROTOCOL_CHARSET);

    public VCBeanRequest(int method, String url, String requestBody,
                         Response.Listener<BaseBean> listener, Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
        LogUtils.d("volley request url", url);
        // A 30-second timeout, zero retries and a backoff multiplier of 1.0, so a timed-out
        // request fails once instead of being resent.
        setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 1.0f));
    }

    public VCBeanRequest(String url, Response.Listener<BaseBean> listener,
                         Response.ErrorListener errorListener) {
        // Plain GET with an empty body.
        this(Method.GET, url, "", listener, errorListener);
    }

    public VCBeanRequest(String url, List<NameValuePair> params,
                         Response.Listener<BaseBean> listener, Response.ErrorListener errorListener) {
        this(urlBuilder(url, params), listener, errorListener);
    }

    @Override
    protected Response<BaseBean> parseNetworkResponse(NetworkResponse response) {
        Response<BaseBean> parsedResponse;

        try {
            // Decodes the bytes with the charset that HttpHeaderParser reads from the response
            // headers.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            LogUtils.d("volley resp", jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);
            BaseBean baseBean = new BaseBean(jsonObject);

            // The user is reset before success is returned, so the listener still receives the
            // bean that carries this error code.
            if ("0014".equals(baseBean.getErrorCode())) {
                LoginUtil.resetUser();
            }

            // A body that is not valid JSON never reaches this point; its JSONException becomes a
            // ParseError delivered to the error listener.
            parsedResponse = Response.success(baseBean,
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            parsedResponse = Response.error(new ParseError(e));
        } catch (JSONException je) {
            parsedResponse = Response.error(new ParseError(je));
        }

        return parsedResponse;
    }

    private static String urlBuilder(String url, List<NameValuePair> params) {
        // Always appends ?, so a base of /list with pairs a=1 and b=x y gives /list?a=1&b=x+y.
        return new StringBuilder(url).append("?")
                .append(URLEncodedUtils.format(params, "UTF-8")).toString();
    }
}
