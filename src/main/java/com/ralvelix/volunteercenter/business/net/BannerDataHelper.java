/*
 * Fetches banner data with a single request that has no parameters, and forwards each non-null
 * BaseBean to one registered NetDataListener.
 */
package com.ralvelix.volunteercenter.business.net;

import com.android.volley.Response;
import com.ralvelix.volunteercenter.config.ConfigNetwork;
import com.ralvelix.volunteercenter.core.net.NetDataHelper;
import com.ralvelix.volunteercenter.core.net.NetDataListener;
import com.ralvelix.volunteercenter.core.net.VCBeanRequest;
import com.ralvelix.volunteercenter.core.net.VolleyRequestController;
import com.ralvelix.volunteercenter.model.BaseBean;

/**
 * BannerDataHelper.
 *
 */
public class BannerDataHelper extends NetDataHelper {

    private NetDataListener<BaseBean> mListener;

    public void sendGetBannersRequest() {
        StringBuilder tempUrl = new StringBuilder(128);
        tempUrl.append(ConfigNetwork.getConfigNetwork().facePageQuery);
        tempUrl.append("headAdvertise.do");
        // With no parameters, the URL is used unchanged and never passes through urlDesEncrypt.
        VCBeanRequest request = new VCBeanRequest(tempUrl.toString(), mRequestListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }
    
    /**
     * This field is declared here, so it hides any same-named listener from NetDataHelper. It
     * reads mListener only when a response arrives, so a null bean, or a response that comes
     * before setListener is called, is dropped.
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

    /**
     * Holds one listener; a later call replaces the previous one, and null stops delivery.
     */
    @Override
    public void setListener(NetDataListener<BaseBean> mObser) {
        this.mListener = mObser;
    }
}
