/*
 * Issues friend-related queries against userUrl: a friend's base info, the friend ranking and the
 * user's follow list. Each method builds its parameter list, passes it with the base URL to
 * VCNetUtil.urlDesEncrypt and queues the resulting VCBeanRequest without caching. Non-null
 * BaseBean results go through this class's own mRequestListener to the single listener set by
 * setListener, so all three calls report to the same callback.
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
 * FriendDataHelper.
 *
 */
public class FriendDataHelper extends NetDataHelper {

    private NetDataListener<BaseBean> mListener;

    /**
     * A later call replaces the earlier listener. The response callback reads this field only when
     * a result arrives, so setting it after sending still works if it happens before the response.
     */
    @Override
    public void setListener(NetDataListener<BaseBean> mObser) {
        this.mListener = mObser;
    }
    
    /**
     * 获取好友基本信息.
     *
     * @param userId 好友的用户ID
     */
    public void sendGetFriendBaseInfoRequest(String userId) {
        StringBuilder tempUrl = new StringBuilder(128);
        tempUrl.append(ConfigNetwork.getConfigNetwork().userUrl);
        tempUrl.append("getFriendBaseInfo.do");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("userId", userId));
        String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString(), list);
        VCBeanRequest request = new VCBeanRequest(wholeUrl, mRequestListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * 好友英雄榜查询.
     *
     * @param pageNumber 页码
     * @param topType 榜单类别
     */
    public void sendGetFriendTopRequest(String pageNumber, String topType) {
        StringBuilder tempUrl = new StringBuilder(128);
        tempUrl.append(ConfigNetwork.getConfigNetwork().userUrl);
        tempUrl.append("getFriendTop.do");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("pageNumber", pageNumber));
        list.add(new BasicNameValuePair("topType", topType));
        // Page size is fixed at 10 for every page; callers cannot change it.
        list.add(new BasicNameValuePair("pageSize", "10"));
        String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString(), list);
        VCBeanRequest request = new VCBeanRequest(wholeUrl, mRequestListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * 查询我的关注.
     *
     * @param pageNumber 页码
     */
    public void sendGetMyFollowUserRequest(String pageNumber) {
        StringBuilder tempUrl = new StringBuilder(128);
        tempUrl.append(ConfigNetwork.getConfigNetwork().userUrl);
        tempUrl.append("getMyFollowUser.do");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("pageNumber", pageNumber));
        // Uses the same fixed page size of 10 as the ranking query, and sends no user id, only
        // paging values.
        list.add(new BasicNameValuePair("pageSize", "10"));
        String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString(), list);
        VCBeanRequest request = new VCBeanRequest(wholeUrl, mRequestListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }
    
    /**
     * Hides any same-named listener in NetDataHelper. Null beans, and results that arrive with no
     * listener set, are discarded rather than kept for later.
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
