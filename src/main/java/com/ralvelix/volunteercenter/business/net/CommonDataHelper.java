/*
 * Sends two requests, a latest-version query and a feedback submission, both built on nbBaseUrl
 * and queued without caching. Non-null BaseBean responses from either go through this class's own
 * mRequestListener to whichever NetDataListener was set last. Both calls therefore share one
 * callback, and the caller must tell the results apart.
 */
package com.ralvelix.volunteercenter.business.net;

import com.android.volley.Response;
import com.ralvelix.volunteercenter.config.ConfigNetwork;
import com.ralvelix.volunteercenter.core.net.NetDataHelper;
import com.ralvelix.volunteercenter.core.net.NetDataListener;
import com.ralvelix.volunteercenter.core.net.VCBeanRequest;
import com.ralvelix.volunteercenter.core.net.VCNetUtil;
import com.ralvelix.volunteercenter.core.net.VolleyRequestController;
import com.ralvelix.volunteercenter.model.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * CommonDataHelper.
 *
 */
public class CommonDataHelper extends NetDataHelper {

    private NetDataListener<BaseBean> mListener;

    /**
     * Replaces any earlier listener; the response callback reads this field only when a result
     * arrives.
     */
    @Override
    public void setListener(NetDataListener<BaseBean> mObser) {
        this.mListener = mObser;
    }
    
    /**
     * 获取最新Android版本
     */
    public void sendGetAndroidLatestRequest() {
        StringBuilder tempUrl = new StringBuilder(128);
        tempUrl.append(ConfigNetwork.getConfigNetwork().nbBaseUrl);
        tempUrl.append("version/getAndroidLatest.do");
        // There are no parameters, so the URL is sent unchanged without passing through
        // urlDesEncrypt.
        VCBeanRequest request = new VCBeanRequest(tempUrl.toString(), mRequestListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * 意见反馈
     */
    public void sendSaveFeedbackRequest(String content, String email) {
        StringBuilder tempUrl = new StringBuilder(128);
        tempUrl.append(ConfigNetwork.getConfigNetwork().nbBaseUrl);
        tempUrl.append("feedback/save.do");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("content", content));
        list.add(new BasicNameValuePair("email", email));
        // The '?' is appended here rather than in the path string, so the base handed to
        // urlDesEncrypt ends with it; content and email follow in that order.
        String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString() + "?", list);
        VCBeanRequest request = new VCBeanRequest(wholeUrl, mRequestListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }
    
    /**
     * Drops null beans, and drops results that arrive while no listener is set.
     */
    private Response.Listener<BaseBean> mRequestListener = new Response.Listener<BaseBean>() {

        @Override
        public void onResponse(BaseBean data) {
            if(data != null){
                if(mListener != null){
                    mListener.onUpdate(data);
                }
            }
        }
    };

}
