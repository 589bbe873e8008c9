/*
 * Wraps the donation endpoints under donateUrl: order lists, praise toggling, statistics and
 * rescue submission. Every method follows the same steps. It appends a path and gathers string
 * parameters in a fixed order. It then passes the base URL and list to VCNetUtil.urlDesEncrypt,
 * wraps the result in a VCBeanRequest with the mRequestListener visible from NetDataHelper, and
 * queues it without caching. No method checks its arguments, so null or empty values reach
 * urlDesEncrypt as given.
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
 * Holds no state of its own; each call builds and queues an independent request, so several may be
 * in flight at once, all reporting to the same listener.
 */
public class DonateDataHelper extends NetDataHelper {

    /**
     * 获取捐赠单列表.
     *
     * @param pageNumber 页码
     */
    public void sendGetDonateListRequest(String pageNumber) {
        // Same endpoint as sendGetDonateOrderListRequest, but only pageNumber is sent, with no
        // userId.
        StringBuilder tempUrl = new StringBuilder(128);
        tempUrl.append(ConfigNetwork.getConfigNetwork().donateUrl);
        tempUrl.append("getDonateOrderList.do");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("pageNumber", pageNumber));
        String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString(), list);
        VCBeanRequest request = new VCBeanRequest(wholeUrl, mRequestListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * 获取捐赠单列表.
     *
     * @param pageNumber 页码
     * @param userId 用户ID
     */
    public void sendGetDonateOrderListRequest(String pageNumber, String userId) {
        // Identical to sendGetDonateListRequest except that userId is added after pageNumber.
        StringBuilder tempUrl = new StringBuilder(128);
        tempUrl.append(ConfigNetwork.getConfigNetwork().donateUrl);
        tempUrl.append("getDonateOrderList.do");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("pageNumber", pageNumber));
        list.add(new BasicNameValuePair("userId", userId));
        String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString(), list);
        VCBeanRequest request = new VCBeanRequest(wholeUrl, mRequestListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * 获取用户捐赠单列表.
     *
     * @param pageNumber 页码
     * @param userId 用户ID
     */
    public void sendGetUserDonateOrderListRequest(String pageNumber, String userId) {
        StringBuilder tempUrl = new StringBuilder(128);
        tempUrl.append(ConfigNetwork.getConfigNetwork().donateUrl);
        // Uses a different path from the two methods above, getUserDonateOrderList.do, with the
        // same pageNumber and userId pair.
        tempUrl.append("getUserDonateOrderList.do");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("pageNumber", pageNumber));
        list.add(new BasicNameValuePair("userId", userId));
        String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString(), list);
        VCBeanRequest request = new VCBeanRequest(wholeUrl, mRequestListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * 捐赠单点赞、取消点赞.
     *
     * @param orderId 捐赠单ID
     * @param praiseStatus 赞状态
     */
    public void sendPraiseDonateOrderRequest(String orderId, String praiseStatus) {
        StringBuilder tempUrl = new StringBuilder(128);
        tempUrl.append(ConfigNetwork.getConfigNetwork().donateUrl);
        tempUrl.append("praiseDonateOrder.do");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("orderId", orderId));
        // praiseStatus is forwarded exactly as given; nothing here maps a boolean or checks
        // allowed values, so the caller decides whether it means praise or cancel.
        list.add(new BasicNameValuePair("praiseStatus", praiseStatus));
        String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString(), list);
        VCBeanRequest request = new VCBeanRequest(wholeUrl, mRequestListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * 获取捐赠统计.
     *
     * @param projectId 项目ID
     */
    public void sendGetDonateStatisticsRequest(String projectId) {
        StringBuilder tempUrl = new StringBuilder(128);
        tempUrl.append(ConfigNetwork.getConfigNetwork().donateUrl);
        // Statistics are keyed by project only; no user or page parameter is sent.
        tempUrl.append("getDonateStatistics.do");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("projectId", projectId));
        String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString(), list);
        VCBeanRequest request = new VCBeanRequest(wholeUrl, mRequestListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }
    
    /**
     * 添加救助.
     *
     * @param mobile 手机号
     * @param content 内容
     */
    public void sendAddRescueRequest(String mobile, String content) {
        // Rescue reports also go to donateUrl, with mobile placed before content in the list given
        // to urlDesEncrypt.
        StringBuilder tempUrl = new StringBuilder(128);
        tempUrl.append(ConfigNetwork.getConfigNetwork().donateUrl);
        tempUrl.append("addRescue.do");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("mobile", mobile));
        list.add(new BasicNameValuePair("content", content));
        String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString(), list);
        VCBeanRequest request = new VCBeanRequest(wholeUrl, mRequestListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }
    
}
