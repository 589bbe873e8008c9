/*
 * Builds and queues the network requests for donation tracking: the order list, the items of one
 * order, and the evidence for one progress record. Each method appends an endpoint name to the
 * configured donateUrl and collects query parameters. It passes both through
 * VCNetUtil.urlDesEncrypt to get the final URL, then queues a VCBeanRequest without caching. All
 * three answer through the same inherited mRequestListener, so a caller that sends more than one
 * kind must tell the replies apart itself.
 */
package com.ralvelix.volunteercenter.ui.donation.query;

import com.ralvelix.volunteercenter.config.ConfigNetwork;
import com.ralvelix.volunteercenter.core.net.NetDataHelper;
import com.ralvelix.volunteercenter.core.net.VCBeanRequest;
import com.ralvelix.volunteercenter.core.net.VCNetUtil;
import com.ralvelix.volunteercenter.core.net.VolleyRequestController;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class QueryDonateDataHelper extends NetDataHelper{

	public void sendGetDonateOrderListRequest(String pageNumber,String orderType) {
        StringBuilder tempUrl = new StringBuilder(128);
        tempUrl.append(ConfigNetwork.getConfigNetwork().donateUrl);
        tempUrl.append("getDonateOrderList.do?");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("orderType", orderType));
        list.add(new BasicNameValuePair("pageNumber", pageNumber));
        // Page size is fixed at 10; pageNumber arrives as a string and is sent unchanged.
        list.add(new BasicNameValuePair("pageSize", "10"));
        String wholeUrl=VCNetUtil.urlDesEncrypt(tempUrl.toString(), list);
        VCBeanRequest request=new VCBeanRequest(wholeUrl, mRequestListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(
        		request, this);
    }
	/**
	 * Same flow as the order list request, but scoped by orderId instead of orderType.
	 */
	public void sendGetDonateOrderItemRequest(String pageNumber,String orderId) {
        StringBuilder tempUrl = new StringBuilder(128);
        tempUrl.append(ConfigNetwork.getConfigNetwork().donateUrl);
        tempUrl.append("getDonateOrderItem.do?");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("orderId", orderId));
        list.add(new BasicNameValuePair("pageNumber", pageNumber));
        list.add(new BasicNameValuePair("pageSize", "10"));
        String wholeUrl=VCNetUtil.urlDesEncrypt(tempUrl.toString(), list);
        VCBeanRequest request=new VCBeanRequest(wholeUrl, mRequestListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(
        		request, this);

	}

	/**
	 * Takes only the progress id: unlike the two list requests, it sends no paging parameters.
	 */
	public void sendGetDonateItemProgressEvidenceRequest(String progressId) {
        StringBuilder tempUrl = new StringBuilder(128);
        tempUrl.append(ConfigNetwork.getConfigNetwork().donateUrl);
        tempUrl.append("getDonateItemProgressEvidence.do?");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("progressId", progressId));
        String wholeUrl=VCNetUtil.urlDesEncrypt(tempUrl.toString(), list);
        VCBeanRequest request=new VCBeanRequest(wholeUrl, mRequestListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(
        		request, this);
	}
}
