/*
 * Builds requests for activity endpoints and queues them through the shared Volley controller
 * without caching. Each method appends an endpoint path to a configured base URL and collects its
 * query parameters as name-value pairs. It hands both to VCNetUtil.urlDesEncrypt and wraps the
 * returned URL in a VCBeanRequest. Responses go to the mRequestListener visible from
 * NetDataHelper.
 */
package com.ralvelix.volunteercenter.business.net;

import com.ralvelix.volunteercenter.config.ConfigNetwork;
import com.ralvelix.volunteercenter.core.net.NetDataHelper;
import com.ralvelix.volunteercenter.core.net.VCBeanRequest;
import com.ralvelix.volunteercenter.core.net.VCNetUtil;
import com.ralvelix.volunteercenter.core.net.VolleyRequestController;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * ActivityDataHelper.
 *
 */
public class ActivityDataHelper extends NetDataHelper {

    /**
     * 获取活动详情.
     *
     */
    public void sendGetActivityDetailRequest(String activityId, String projectBizId) {
        // The trailing '?' is part of the path string handed to urlDesEncrypt, so keep it when
        // editing this endpoint.
        StringBuilder tempUrl = new StringBuilder(128);
        tempUrl.append(ConfigNetwork.getConfigNetwork().goodDeedUrl);
        tempUrl.append("getActivtyNiceDetail.do?");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("activityId", activityId));
        list.add(new BasicNameValuePair("projectBizId", projectBizId));
        String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString(), list);
        VCBeanRequest request = new VCBeanRequest(wholeUrl, mRequestListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }
    /**
     * Uses the activity base URL rather than goodDeedUrl, and the path goes to urlDesEncrypt
     * without a trailing '?'.
     */
    public void sendGetTodoRequest(String pageNumber,String userId) {
        StringBuilder tempUrl = new StringBuilder(128);
        tempUrl.append(ConfigNetwork.getConfigNetwork().activity );
        tempUrl.append("getTodo.do");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("pageNumber", pageNumber));
        list.add(new BasicNameValuePair("userId", userId));
        String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString(), list);
        VCBeanRequest request = new VCBeanRequest(wholeUrl, mRequestListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

}
