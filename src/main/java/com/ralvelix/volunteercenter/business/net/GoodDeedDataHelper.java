/*
 * Requests good-deed lists, sends praise and queries the friend and category feeds. Most methods
 * build a parameter list, pass it with a base URL to VCNetUtil.urlDesEncrypt and queue a
 * VCBeanRequest without caching. The praise call instead sends a POST with a URL-encoded body.
 * Every non-null response goes through this class's mRequestListener to the one listener set by
 * setListener.
 */
package com.ralvelix.volunteercenter.business.net;

import com.android.volley.Request;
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
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * GoodDeedDataHelper.
 *
 */
public class GoodDeedDataHelper extends NetDataHelper {

    private NetDataListener<BaseBean> mListener;

    /**
     * Replaces any earlier listener; the field is read only when each response arrives.
     */
    @Override
    public void setListener(NetDataListener<BaseBean> mObser) {
        this.mListener = mObser;
    }
    
    /**
     * 获取善行列表.
     *
     * @param pageNumber
     * @param showActivity
     */
    public void sendGetGoodDeedsRequest(String pageNumber, boolean showActivity, int isRewarded) {
        StringBuilder tempUrl = new StringBuilder(128);
        // showActivity picks both the base URL and the path: true gives facePageQuery plus
        // headList.do?, and false gives goodDeedUrl plus myDoListQuery.do?.
        if(showActivity){
            tempUrl.append(ConfigNetwork.getConfigNetwork().facePageQuery);
            tempUrl.append("headList.do?");
        }else{
            tempUrl.append(ConfigNetwork.getConfigNetwork().goodDeedUrl);
            tempUrl.append("myDoListQuery.do?");
        }
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // pageNumber is already a String, so String.valueOf changes nothing except turning null
        // into the text "null".
        list.add(new BasicNameValuePair("pageNo", String.valueOf(pageNumber)));
        // isRewarded is sent only for the headList query and only when it is non-negative. With
        // showActivity true, 0 sends isRewarded=0 and -1 sends only pageNo; with showActivity
        // false the value is ignored.
        if (showActivity && isRewarded >= 0) {
            list.add(new BasicNameValuePair("isRewarded", String.valueOf(isRewarded)));
        }
        String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString(), list);
        VCBeanRequest request = new VCBeanRequest(wholeUrl, mRequestListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }
    
    /**
     * 善行点赞.
     *
     * @param goodDeedId
     */
    public void sendFavourGoodDeedRequest(String goodDeedId) {
        StringBuilder tempUrl = new StringBuilder(128);
        tempUrl.append(ConfigNetwork.getConfigNetwork().goodDeedUrl);
        tempUrl.append("clickPraise.do?");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("niceId", goodDeedId));
        list.add(new BasicNameValuePair("type", "1"));
        // Parameters become a UTF-8 form body, for example niceId=42&type=1, instead of going
        // through urlDesEncrypt; type is always 1.
        String params = URLEncodedUtils.format(list, "UTF-8");
        // The URL keeps its trailing '?' with nothing after it, because the parameters travel in
        // the POST body.
        VCBeanRequest request = new VCBeanRequest(Request.Method.POST, tempUrl.toString(), params, mRequestListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }
    
    /**
     * 查询好友动态.
     *
     */
    public void sendNiceFriendsActivitiesRequest(String pageNo, String uid) {
        StringBuilder tempUrl = new StringBuilder(128);
        tempUrl.append(ConfigNetwork.getConfigNetwork().goodDeedUrl);
        tempUrl.append("niceFriendsActivities.do");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("pageNo", pageNo));
        // Sends pageNo and then uid; neither value is checked.
        list.add(new BasicNameValuePair("uid", uid));
        String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString(), list);
        VCBeanRequest request = new VCBeanRequest(wholeUrl, mRequestListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }
    
    /**
     * 全部分类查询.
     *
     * @param pageNo
     */
    public void sendCategoryNicesRequest(String pageNo) {
        StringBuilder tempUrl = new StringBuilder(128);
        tempUrl.append(ConfigNetwork.getConfigNetwork().goodDeedUrl);
        // Only pageNo is sent, with no category filter.
        tempUrl.append("categoryNices.do");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("pageNo", pageNo));
        String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString(), list);
        VCBeanRequest request = new VCBeanRequest(wholeUrl, mRequestListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }
    
    /**
     * Null beans, and results that arrive with no listener set, are dropped.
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
