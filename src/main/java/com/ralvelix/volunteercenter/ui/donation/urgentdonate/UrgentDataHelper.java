/*
 * Builds and queues network requests for urgent donations: one for a page of the list, one for a
 * single item's detail, and one to create a donate order. Each method appends an endpoint to a
 * base URL taken from ConfigNetwork and collects its parameters as name-value pairs.
 * VCNetUtil.urlDesEncrypt turns the base URL and the pairs into the final URL. The request is then
 * wrapped in a VCBeanRequest with the inherited mRequestListener and queued without cache through
 * the shared VolleyRequestController. The helper itself is passed both to the request and to the
 * queue call, and callers cancel outstanding work through cancelPendingRequests.
 */
package com.ralvelix.volunteercenter.ui.donation.urgentdonate;

import com.ralvelix.volunteercenter.config.ConfigNetwork;
import com.ralvelix.volunteercenter.core.net.NetDataHelper;
import com.ralvelix.volunteercenter.core.net.VCBeanRequest;
import com.ralvelix.volunteercenter.core.net.VCNetUtil;
import com.ralvelix.volunteercenter.core.net.VolleyRequestController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UrgentDataHelper extends NetDataHelper {

    /**
     * Page size is fixed at 10. The page number arrives as a string, and callers pass "1" for the
     * first page.
     */
    public void sendEmergencyListRequest(String pageNo) {

        // 128 is only the starting capacity; the builder grows if the base URL is longer.
        StringBuilder tempUrl = new StringBuilder(128);
        tempUrl.append(ConfigNetwork.getConfigNetwork().urgentUrl);
        tempUrl.append("list.do?");

        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("pageSize", "10"));
        list.add(new BasicNameValuePair("pageNo", pageNo));
        // The parameters go to urlDesEncrypt rather than being appended as text, which is why the
        // base ends with "?".
        String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString(), list);
        VCBeanRequest request = new VCBeanRequest(wholeUrl, mRequestListener,
                this);

        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(
                request, this);
    }

    /**
     * Requests one emergency by id. The response's "result" object supplies the name, date, detail
     * text and the comma-separated image list.
     */
    public void sendEmergencyDetailRequest(String id) {

        StringBuilder tempUrl = new StringBuilder(128);
        tempUrl.append(ConfigNetwork.getConfigNetwork().urgentUrl);
        tempUrl.append("detail.do?");

        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("id", id));
        String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString(), list);
        VCBeanRequest request = new VCBeanRequest(wholeUrl, mRequestListener,
                this);

        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(
                request, this);
    }

    /**
     * Reads ten keys from the map. A key that is absent yields a pair with a null value, because
     * Map.get returns null.
     */
    public void sendCreateDonateOrderRequest(Map<String, String> map) {

        StringBuilder tempUrl = new StringBuilder(128);
        // The base URL here is donateUrl, not urgentUrl, unlike the two list and detail requests.
        tempUrl.append(ConfigNetwork.getConfigNetwork().donateUrl);
        tempUrl.append("createDonateOrder.do?");

        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("activityId", map.get("activityId")));
        list.add(new BasicNameValuePair("type", map.get("type")));
        list.add(new BasicNameValuePair("totalMoney", map.get("totalMoney")));
        list.add(new BasicNameValuePair("exact", map.get("exact")));
        list.add(new BasicNameValuePair("note", map.get("note")));
        list.add(new BasicNameValuePair("rewardUserId", map
                .get("rewardUserId")));

        list.add(new BasicNameValuePair("goodId", map.get("goodId")));
        list.add(new BasicNameValuePair("emergencyId", map.get("emergencyId")));
        list.add(new BasicNameValuePair("itemIds", map.get("itemIds")));
        list.add(new BasicNameValuePair("itemCounts", map.get("itemCounts")));
        
        String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString(), list);
        VCBeanRequest request = new VCBeanRequest(wholeUrl, mRequestListener,
                this);

        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(
                request, this);
    }

}
