/*
 * Builds donation requests against the configured donateUrl. Each method appends an endpoint path,
 * collects query parameters as name-value pairs, encrypts the URL and parameters with
 * VCNetUtil.urlDesEncrypt, and queues a VCBeanRequest on the shared Volley queue without caching.
 * Item-list replies go to the inherited mRequestListener, while order replies go to
 * mPayInfoRequestListener, which forwards them to mListener.
 */
package com.ralvelix.volunteercenter.ui.donation.want;

import com.android.volley.Response;
import com.ralvelix.volunteercenter.config.ConfigNetwork;
import com.ralvelix.volunteercenter.core.net.NetDataHelper;
import com.ralvelix.volunteercenter.core.net.VCBeanRequest;
import com.ralvelix.volunteercenter.core.net.VCNetUtil;
import com.ralvelix.volunteercenter.core.net.VolleyRequestController;
import com.ralvelix.volunteercenter.model.BaseBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WantDataHelper extends NetDataHelper{
	public void sendGetDonationProjectItemListRequest(String activityId) {
		// The capacity of 128 only presizes the builder; longer URLs still grow it.
		StringBuilder tempUrl = new StringBuilder(128);
		tempUrl.append(ConfigNetwork.getConfigNetwork().donateUrl);
		tempUrl.append("getDonationItemList.do?");

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("activityId", activityId));
		// 需要传递URL和数据，加密
		String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString(), list);
		VCBeanRequest request = new VCBeanRequest(wholeUrl, mRequestListener, this);
		// 添加到请求队列
		VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
	}
	
	public void sendCreateDonateOrderRequest(Map<String, String> map) {
		StringBuilder tempUrl = new StringBuilder(128);
		tempUrl.append(ConfigNetwork.getConfigNetwork().donateUrl);
		tempUrl.append("createDonateOrder.do?");

		// All nine parameters are always added, and a key missing from the map gives a null value;
		// a caller passing only exact, type and totalMoney leaves activityId, note and the item
		// fields null.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("activityId", map.get("activityId")));
		list.add(new BasicNameValuePair("type", map.get("type")));
		list.add(new BasicNameValuePair("totalMoney", map.get("totalMoney")));
		list.add(new BasicNameValuePair("exact", map.get("exact")));
		list.add(new BasicNameValuePair("note", map.get("note")));
		list.add(new BasicNameValuePair("rewardUserId", map.get("rewardUserId")));
		list.add(new BasicNameValuePair("goodId", map.get("goodId")));
		list.add(new BasicNameValuePair("itemIds", map.get("itemIds")));
		list.add(new BasicNameValuePair("itemCounts", map.get("itemCounts")));

		// 需要传递URL和数据，加密
		String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString(), list);
		VCBeanRequest request = new VCBeanRequest(wholeUrl, mPayInfoRequestListener, this);
		// 添加到请求队列
		VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
	}
	
	/**
	 * A null reply or an unset mListener ends here silently; otherwise the reply is tagged
	 * "createDonateOrder" before it is forwarded.
	 */
	protected Response.Listener<BaseBean> mPayInfoRequestListener = new Response.Listener<BaseBean>() {

		@Override
		public void onResponse(BaseBean data) {
			if (data == null) {
				return;
			}
			if (null != mListener) {
				data.setRequestTag("createDonateOrder");
				mListener.onUpdate(data);
			}
		}
	};
}
