/*
 * Requests an SMS code for a phone number and checks a code the user typed, both against the user
 * base URL. Each call builds its pairs, appends '?' to the path, passes both to
 * VCNetUtil.urlDesEncrypt and queues the request without cache. Replies go through the private
 * mRequestListener to the single listener set by setListener; errors go to this helper.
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

public class SmsDataHelper extends NetDataHelper {
    
    private NetDataListener<BaseBean> mListener;
    
    /**
     * Hides the inherited listener field. Null replies, and replies arriving before a listener is
     * set, are dropped.
     */
    private Response.Listener<BaseBean> mRequestListener = new Response.Listener<BaseBean>() {
        @Override
        public void onResponse(BaseBean data) {
            if (data != null) {
                if(mListener != null){
                    mListener.onUpdate(data);
                }
            }

        }
    };
    
    public SmsDataHelper() {
    }
    
    @Override
    public void setListener(NetDataListener<BaseBean> listener) {
        // Replaces any earlier listener; only the latest one receives replies.
        mListener = listener;
    }

    /**
     * deviceId comes from the caller here, whereas LoginNetDataHelper reads it from DeviceInfoUtil
     * itself.
     */
    public  void sendSendSmsCodeRequest(String mobileNo, String sceneId, String deviceId) {
        StringBuilder tempUrl = new StringBuilder(128);
        tempUrl.append(ConfigNetwork.getConfigNetwork().userUrl);
        tempUrl.append("sendSmsCode.do");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("mobileNo", mobileNo));
        list.add(new BasicNameValuePair("sceneId", sceneId));
        list.add(new BasicNameValuePair("deviceId", deviceId));
        String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString() + "?", list);
        
        VCBeanRequest request = new VCBeanRequest(wholeUrl, mRequestListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }
    
    /**
     * Replies reach the same listener as sendSendSmsCodeRequest, so a consumer making both calls
     * must tell the replies apart by their content.
     */
    public  void sendValidateSmsCodeRequest(String mobileNo, String sceneId, String smsCode) {
        StringBuilder tempUrl = new StringBuilder(128);
        tempUrl.append(ConfigNetwork.getConfigNetwork().userUrl);
        tempUrl.append("validateSmsCode.do");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("mobileNo", mobileNo));
        list.add(new BasicNameValuePair("sceneId", sceneId));
        list.add(new BasicNameValuePair("smsCode", smsCode));
        
        String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString() + "?", list);

        VCBeanRequest request = new VCBeanRequest(wholeUrl,
                mRequestListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request,this);
    }
}
