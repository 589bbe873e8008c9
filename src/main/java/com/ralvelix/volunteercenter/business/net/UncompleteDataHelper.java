/*
 * Fetches the user's list of uncompleted activities or positions page by page, and switches the
 * reminder for one participation on or off. Both calls use the activity base URL from
 * ConfigNetwork, pass their pairs through VCNetUtil.urlDesEncrypt and queue the request without
 * cache. Replies go to the inherited mRequestListener and errors to this helper.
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

public class UncompleteDataHelper extends NetDataHelper {
	public UncompleteDataHelper() {
	}

	/**
	 * 未完成的活动或岗位列表
	 * 
	 * 
	 * @param pageNumber
	 */
	public void sendGetUncompleteListRequest(String pageNumber) {
		StringBuilder tempUrl = new StringBuilder(128);
		tempUrl.append(ConfigNetwork.getConfigNetwork().activity);
		tempUrl.append("getTodo.do?");
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// pageNumber is sent as given; the caller keeps track of which page comes next.
		list.add(new BasicNameValuePair("pageNumber", pageNumber));
		String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString(), list);

		VCBeanRequest request = new VCBeanRequest(wholeUrl,
				mRequestListener, this);
		VolleyRequestController.getInstance().addToRequestQueueWithoutCache(
				request, this);
	}

	/**
	 * 修改提醒状态（1：开/0：关）
	 * 
	 * @param needRemind
	 * @param participateId
	 */
	public void changeWakeUpStatusRequest(String needRemind, String participateId) {
		StringBuilder tempUrl = new StringBuilder(128);
		tempUrl.append(ConfigNetwork.getConfigNetwork().activity);
		tempUrl.append("setTodoRemind.do?");
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// needRemind is sent as the caller's string, '1' or '0' per the doc above; other values
		// are not rejected here.
		list.add(new BasicNameValuePair("needRemind", needRemind));
		list.add(new BasicNameValuePair("participateId", participateId));
		String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString(), list);

		VCBeanRequest request = new VCBeanRequest(wholeUrl,
				mRequestListener, this);
		VolleyRequestController.getInstance().addToRequestQueueWithoutCache(
				request, this);
	}
}
