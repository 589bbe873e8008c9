/*
 * Sends position and activity queries (lists, search labels, starters, arrangements, details,
 * participation, the seven-day top summary and follow settings) and forwards each non-null reply
 * to one listener. Every method appends a path ending in '?' to the postion base URL from
 * ConfigNetwork. It builds name-value pairs, either from a map through the inherited
 * constructParamters or by hand, and passes them with the base to VCNetUtil.urlDesEncrypt. The
 * result is queued without cache. Replies go through the private mRequestListener to the
 * NetDataListener set by setListener, so replies arriving before setListener are dropped; errors
 * go to this helper.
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
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PositionDataHelper extends NetDataHelper{
    
    /**
     * The only receiver of replies; null until setListener runs.
     */
    private NetDataListener<BaseBean> mListener;
	
	/**
	 * Hides the inherited field of the same name, so every request in this class reports through
	 * this one. A null reply, or a reply with no listener set, is dropped without notice.
	 */
	private Response.Listener<BaseBean> mRequestListener = new Response.Listener<BaseBean>() {
        @Override
        public void onResponse(BaseBean data) {
            if (data != null) {
                if(mListener != null){
                    mListener.onUpdate(data);
                }
            }
        }
    };
    
    public PositionDataHelper() {
    }

    /**
     * Each call replaces the previous listener, so one helper serves one consumer at a time.
     */
    @Override
    public void setListener(NetDataListener<BaseBean> listener) {
        mListener = listener ;
    }
    
    /*
     * 获取岗位列表
     */
    public void sendGetActivityListRequest(Map<String, Object> params) {
        StringBuilder tempUrl = new StringBuilder(128);
		tempUrl.append(ConfigNetwork.getConfigNetwork().postion);
		tempUrl.append("getActivityList.do?");
		// The entries of params become pairs through constructParamters; nothing is added here.
		List<NameValuePair> list = constructParamters(params);
		String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString(), list);
		
		VCBeanRequest request = new VCBeanRequest(wholeUrl, mRequestListener, this);
		VolleyRequestController.getInstance().addToRequestQueueWithoutCache(
				request, this);
    }
    
    // 获取搜索备注列表
    public void sendGetPositionSearchRemark() {
        StringBuilder tempUrl = new StringBuilder(128);
		tempUrl.append(ConfigNetwork.getConfigNetwork().postion);
		tempUrl.append("projectLabelList.do?");
		
		// This request takes no parameters, so null is passed in place of a list.
		String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString(), null);
		
		VCBeanRequest request = new VCBeanRequest(wholeUrl,
				mRequestListener, this);
		VolleyRequestController.getInstance().addToRequestQueueWithoutCache(
				request, this);
    }
    
    /*
     * 获取岗位的发起人（岗位详情）
     */
    public void sendGetProjectStarterRequest(String pageNumber, long starterId) {
        StringBuilder tempUrl = new StringBuilder(128);
		tempUrl.append(ConfigNetwork.getConfigNetwork().postion);
		tempUrl.append("getProjectStarter.do?");
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// starterId goes out as decimal text, for example 1024 becomes '1024'; pageNumber already
		// arrives as a string.
		list.add(new BasicNameValuePair("starterId", String.valueOf(starterId)));
		list.add(new BasicNameValuePair("pageNumber", pageNumber));
		String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString(), list);

		VCBeanRequest request = new VCBeanRequest(wholeUrl,
				mRequestListener, this);
		VolleyRequestController.getInstance().addToRequestQueueWithoutCache(
				request, this);
    }
    
    /*
     * 岗位详细所有信息
     */
    public void sendGetPositionArrangement(long positionId) {
        StringBuilder tempUrl = new StringBuilder(128);
		tempUrl.append(ConfigNetwork.getConfigNetwork().postion);
		tempUrl.append("getPositionArrangement.do?");
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("positionId", String.valueOf(positionId)));
		String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString(), list);

		VCBeanRequest request = new VCBeanRequest(wholeUrl,
				mRequestListener, this);
		VolleyRequestController.getInstance().addToRequestQueueWithoutCache(
				request, this);
    }
    
    // 提交编辑安排
	public void sendPraticipate(Map<String, Object> params) {
		StringBuilder tempUrl = new StringBuilder(128);
		tempUrl.append(ConfigNetwork.getConfigNetwork().postion);
		tempUrl.append("praticipate.do?");
		// Same map-based path as the list request, sent to praticipate.do.
		List<NameValuePair> list = constructParamters(params);
		String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString(), list);

		VCBeanRequest request = new VCBeanRequest(wholeUrl,
				mRequestListener, this);
		VolleyRequestController.getInstance().addToRequestQueueWithoutCache(
				request, this);
	}
    
    // 获取活动详情
    public void sendGetActivityDetail(long activityId) {
        StringBuilder tempUrl = new StringBuilder(128);
		tempUrl.append(ConfigNetwork.getConfigNetwork().postion);
		tempUrl.append("getActivityDetail.do?");
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("activityId", String.valueOf(activityId)));
		String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString(), list);

		VCBeanRequest request = new VCBeanRequest(wholeUrl,
				mRequestListener, this);
		VolleyRequestController.getInstance().addToRequestQueueWithoutCache(
				request, this);

    }
    
    // 岗位详情
    public void sendGetProjectDetail(long projectId) {
        StringBuilder tempUrl = new StringBuilder(128);
		tempUrl.append(ConfigNetwork.getConfigNetwork().postion);
		tempUrl.append("getProjectDetail.do?");
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("projectId", String.valueOf(projectId)));
		String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString(), list);

		VCBeanRequest request = new VCBeanRequest(wholeUrl,
				mRequestListener, this);
		VolleyRequestController.getInstance().addToRequestQueueWithoutCache(
				request, this);

    }
    
    // 进入活动岗位列表页面
    public void sendGetPositionList(long activityId) {
        StringBuilder tempUrl = new StringBuilder(128);
		tempUrl.append(ConfigNetwork.getConfigNetwork().postion);
		tempUrl.append("getPositionList.do?");
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("activityId", String.valueOf(activityId)));
		String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString(), list);

		VCBeanRequest request = new VCBeanRequest(wholeUrl,
				mRequestListener, this);
		VolleyRequestController.getInstance().addToRequestQueueWithoutCache(
				request, this);

    }
    
    
    // 七天当中的每天活动数，真实活动数，精彩一刻，行业资讯
    public void sendGetTodayTop() {
        StringBuilder tempUrl = new StringBuilder(128);
		tempUrl.append(ConfigNetwork.getConfigNetwork().postion);
		tempUrl.append("todayTop.do?");
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		/*
         * 1:精彩一刻
         * 2:行业动态
         */
		String types = "1,2";
		// Both kinds go in one parameter as a comma-separated list, not as two separate pairs.
		list.add(new BasicNameValuePair("types", types));
		String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString(), list);

		VCBeanRequest request = new VCBeanRequest(wholeUrl,
				mRequestListener, this);
		VolleyRequestController.getInstance().addToRequestQueueWithoutCache(
				request, this);

    }
    
    /**
     * 关注（0）/提醒获取项目岗位实时变化(1)
     * 
     * @param projectId
     * @param careStatus
     */
    public void sendCareProject(long projectId, int careStatus) {
        StringBuilder tempUrl = new StringBuilder(128);
		tempUrl.append(ConfigNetwork.getConfigNetwork().postion);
		tempUrl.append("careProject.do?");
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("projectId", String.valueOf(projectId)));
		// careStatus goes out as decimal text; the doc above names 0 and 1, but nothing here
		// checks the range.
		list.add(new BasicNameValuePair("careStatus", String.valueOf(careStatus)));
		String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString(), list);

		VCBeanRequest request = new VCBeanRequest(wholeUrl,
				mRequestListener, this);
		VolleyRequestController.getInstance().addToRequestQueueWithoutCache(
				request, this);
    }
}
