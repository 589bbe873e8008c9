/*
 * Sends the requests of a good-deed detail screen: fetch the detail, delete, praise, make public
 * or private, create a donation order, and fetch a project's questions. Each method appends a path
 * to a base URL from ConfigNetwork and collects name-value pairs. It then queues a VCBeanRequest
 * without cache, whose reply goes to the inherited mRequestListener and whose errors go to this
 * helper. Every call except the praise one builds its URL with VCNetUtil.urlDesEncrypt; the praise
 * call posts form-encoded parameters instead. No state is kept between calls, so they can be made
 * in any order.
 */
package com.ralvelix.volunteercenter.business.net;

import com.android.volley.Request;
import com.ralvelix.volunteercenter.config.ConfigNetwork;
import com.ralvelix.volunteercenter.core.net.NetDataHelper;
import com.ralvelix.volunteercenter.core.net.VCBeanRequest;
import com.ralvelix.volunteercenter.core.net.VCNetUtil;
import com.ralvelix.volunteercenter.core.net.VolleyRequestController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class MyGooddeedDetailDataHelper extends NetDataHelper {
    
    public MyGooddeedDetailDataHelper() {
    }

	public void sendGetDooddeedDetailRequest(String niceId) {
        StringBuilder tempUrl = new StringBuilder(128);
        tempUrl.append(ConfigNetwork.getConfigNetwork().goodDeedUrl);
        // The path already ends with '?', so the base is handed to VCNetUtil.urlDesEncrypt as is;
        // LoginNetDataHelper appends the '?' at call time instead.
        tempUrl.append("niceDetail.do?");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("niceId", niceId));
        String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString(), list);
        VCBeanRequest request = new VCBeanRequest(wholeUrl, mRequestListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);

    }
	
	// 删除好事
	public void deleteDooddeedRequest(String niceId, String type) {
        StringBuilder tempUrl = new StringBuilder(128);
        tempUrl.append(ConfigNetwork.getConfigNetwork().goodDeedUrl);
        tempUrl.append("deleteNice.do?");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("niceId", niceId));
        // type is passed through unchecked; which values are allowed is left to the caller.
        list.add(new BasicNameValuePair("type", type));
        String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString(), list);
        VCBeanRequest request = new VCBeanRequest(wholeUrl, mRequestListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);

    }
	
	// 好事点赞
	public void sendFavourGoodDeedRequest(String niceId) {
        StringBuilder tempUrl = new StringBuilder(128);
        tempUrl.append(ConfigNetwork.getConfigNetwork().goodDeedUrl);
        tempUrl.append("clickPraise.do?");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("niceId", niceId));
        // type is fixed to '1' here, unlike the delete and publish calls, where the caller chooses
        // it.
        list.add(new BasicNameValuePair("type", "1"));
        
        // Worked example: niceId 42 gives the UTF-8 body 'niceId=42&type=1', while the URL stays
        // plain, trailing '?' included.
        String params = URLEncodedUtils.format(list, "UTF-8");
        // 1：POST 请求
        VCBeanRequest request = new VCBeanRequest(Request.Method.POST,tempUrl.toString(),params, mRequestListener,this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);

    }
	
	// 公开和取消公开
	public void publicDooddeedRequest(String niceId, String type, String isPub) {
        StringBuilder tempUrl = new StringBuilder(128);
        tempUrl.append(ConfigNetwork.getConfigNetwork().goodDeedUrl);
        tempUrl.append("openToPub.do?");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("niceId", niceId));
        list.add(new BasicNameValuePair("type", type));
        // type and isPub go out exactly as the caller passes them; no value is checked here.
        list.add(new BasicNameValuePair("isPub", isPub));
        String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString(), list);
        VCBeanRequest request = new VCBeanRequest(wholeUrl, mRequestListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);

    }
	
	/**
	 * 生成捐赠订单 createDonateOrder.do
	 * @param map
	 */
	public void createDonateOrderRequest(Map<String, String> map) {
        StringBuilder tempUrl = new StringBuilder(128);
        // The base URL is donateUrl, not the goodDeedUrl used by the methods above.
        tempUrl.append(ConfigNetwork.getConfigNetwork().donateUrl);
        tempUrl.append("createDonateOrder.do?");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // Reads five fixed keys; a key missing from map yields a pair with a null value rather
        // than an error, and any other keys in map are ignored.
        list.add(new BasicNameValuePair("activityId", map.get("activityId")));
        list.add(new BasicNameValuePair("type", map.get("type")));
        list.add(new BasicNameValuePair("totalMoney", map.get("totalMoney")));
        list.add(new BasicNameValuePair("rewardUserId", map.get("rewardUserId")));
        list.add(new BasicNameValuePair("goodId", map.get("goodId")));
        
        String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString(), list);
        VCBeanRequest request = new VCBeanRequest(wholeUrl, mRequestListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);

    }

	public void sendGetQARequest(String projectId) {
        StringBuilder tempUrl = new StringBuilder(128);
        // The base URL is the activity one, not goodDeedUrl.
        tempUrl.append(ConfigNetwork.getConfigNetwork().activity);
        tempUrl.append("getQA.do?");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("projectId", projectId));
        // 0:获取问题+答案 1:获取问题，不返回答案
        list.add(new BasicNameValuePair("qaType", "0"));
        String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString(), list);
        VCBeanRequest request = new VCBeanRequest(wholeUrl, mRequestListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);

    }
}
