/*
 * Builds a GET URL with one encoded query parameter, queues a VCBeanRequest through the shared
 * VolleyRequestController, and passes each non-null parsed BaseBean to the listener set through
 * setListener. The listener must be set before the response arrives, because a response that comes
 * while it is null is dropped.
 */
package com.ralvelix.volunteercenter.demo;

import com.android.volley.Response;
import com.ralvelix.volunteercenter.core.net.NetDataHelper;
import com.ralvelix.volunteercenter.core.net.NetDataListener;
import com.ralvelix.volunteercenter.core.net.VCBeanRequest;
import com.ralvelix.volunteercenter.core.net.VolleyRequestController;
import com.ralvelix.volunteercenter.model.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class TestNet extends NetDataHelper {
    // 网络消息监听器
    private NetDataListener<BaseBean> mListener;

    /**
     * Volley的请求监听
     */
    private Response.Listener<BaseBean> mRequestListener = new Response.Listener<BaseBean>() {
        @Override
        public void onResponse(BaseBean data) {
            // The response is forwarded only when both the bean and the listener are non-null;
            // otherwise nothing is done with it.
            if (null != data) {
                if (null != mListener) {
                    mListener.onUpdate(data);
                }
            }
        }
    };

    /**
     * 设置网络消息监听器
     * 
     * @param mObser
     */
    @Override
    public void setListener(NetDataListener<BaseBean> mObser) {
        mListener = mObser;
    }

    /**
     * 发送启动网络请求
     */
    public void sendTestRequest() {

        // The base URL already ends with '?', so the else branch below runs and the encoded pair
        // is appended directly, giving a query such as getNameByLoginId.do?loginId=<value>.
        StringBuilder tempUrl = new StringBuilder(128);
        tempUrl.append("http://www.service.example:8080/mobile-web/user/");
        tempUrl.append("getNameByLoginId.do?");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("loginId", "13800000000"));
        String serviceUrl = tempUrl.toString();
        // Keeps exactly one '?' before the query if the base URL is later changed to end without
        // one.
        if (!serviceUrl.endsWith("?")) {
            serviceUrl += "?" + URLEncodedUtils.format(list, "UTF-8");
        }
        else {
            serviceUrl += URLEncodedUtils.format(list, "UTF-8");
        }

        VCBeanRequest request = new VCBeanRequest(serviceUrl, mRequestListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }
}
