/*
 * Builds and queues the user-related requests. Each send method appends an endpoint name to the
 * configured user base URL. If it has parameters, it also runs the base and its name/value list
 * through VCNetUtil.urlDesEncrypt. It then wraps the URL in a VCBeanRequest and hands it to the
 * shared VolleyRequestController queue without caching. All requests share one response listener,
 * which forwards each non-null BaseBean to the single NetDataListener stored by setListener, so
 * set the listener before sending and tell replies apart from the bean itself.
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

/**
 * 用户相关功能网络请求
 *
 */
public class UserDataHelper extends NetDataHelper {

	/**
	 * 数据回调接口
	 */
	private NetDataListener<BaseBean> mListener;
	
	/**
	 * 构造函数
	 */
	public UserDataHelper() {
	
	}
	
	/**
	 * Replaces any earlier listener, so only the most recent one gets results; setting null stops
	 * delivery because the response listener checks for it.
	 */
	@Override
	public void setListener(NetDataListener<BaseBean> mObser) {
		this.mListener = mObser;
	}

	/**
	 * 请求返回监听
	 */
	private Response.Listener<BaseBean> mRequestListener = new Response.Listener<BaseBean>() {

		@Override
		public void onResponse(BaseBean data) {
			// A null bean, or no listener yet, means the reply is dropped with no callback, so a
			// listener set after the reply arrives never sees it.
			if (data != null && mListener != null) {
				mListener.onUpdate(data);
			}
		}
	};

	/**
	 * 发送用户注册请求
	 * Title: sendSendUserRegisterRequest
	 * Description:
	 * @param loginId
	 * @param loginPwd
	 * @param smsCode void
	 */
	public void sendSendUserRegisterRequest(String loginId, String loginPwd, String smsCode) {
		// 128 is only the builder's starting capacity; a longer base URL plus endpoint name just
		// makes it grow.
		StringBuilder tempUrl = new StringBuilder(128);
		tempUrl.append(ConfigNetwork.getConfigNetwork().userUrl);
		// 接口
		tempUrl.append("userRegister.do");

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		
		// The order added here is the order of the pairs handed to VCNetUtil.urlDesEncrypt; null
		// values are added as is, with no check in this method.
		list.add(new BasicNameValuePair("loginId", loginId));
		list.add(new BasicNameValuePair("loginPwd", loginPwd));
		list.add(new BasicNameValuePair("smsCode", smsCode));
		
		// The base passed in already ends with "?", and whatever urlDesEncrypt returns is used
		// unchanged as the full request URL.
		String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString() + "?", list);

		// mRequestListener receives the parsed reply, and this helper is passed both to the
		// request and to addToRequestQueueWithoutCache.
		VCBeanRequest request = new VCBeanRequest(wholeUrl, mRequestListener, this);
		VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
	}
	
	/**
	 * 发送关注用户请求
	 * Title: sendUpdateFollowStatusRequest
	 * Description:
	 * @param userId 被关注的用户ID
	 * @param status 关注状态
	 * void
	 */
	public void sendUpdateFollowStatusRequest(String userId, String status) {
		StringBuilder tempUrl = new StringBuilder(128);
		tempUrl.append(ConfigNetwork.getConfigNetwork().userUrl);
		// 接口
		tempUrl.append("updateFollowStatus.do");

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		
		// userId and status are sent exactly as the caller gives them; this method does not
		// validate either value.
		list.add(new BasicNameValuePair("userId", userId));
		list.add(new BasicNameValuePair("status", status));
		
		String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString() + "?", list);

		VCBeanRequest request = new VCBeanRequest(wholeUrl, mRequestListener, this);
		VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
	}
	/**
	 * 用户登出
	 * Title: sendUserLogoutRequest
	 * Description: void
	 */
	public void sendUserLogoutRequest() {
		StringBuilder tempUrl = new StringBuilder(128);
		tempUrl.append(ConfigNetwork.getConfigNetwork().userUrl);
		// 接口
		tempUrl.append("userLogout.do");

		// With no parameters, the plain base URL plus endpoint name is queued directly and never
		// goes through urlDesEncrypt.
		VCBeanRequest request = new VCBeanRequest(tempUrl.toString(), mRequestListener, this);
		VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
	}
	
	/**
	 * 完善用户信息
	 * Title: sendUpdateUserInfo
	 * Description:
	 * @param param void
	 */
	public void sendUpdateUserInfo(Map<String, Object> param) {
		StringBuilder tempUrl = new StringBuilder(128);
		tempUrl.append(ConfigNetwork.getConfigNetwork().userUrl);
		// 接口
		tempUrl.append("updateUserInfo.do");

		// constructParamters from NetDataHelper turns the caller's map into name/value pairs, so
		// which fields are sent is decided by the caller rather than fixed here.
		List<NameValuePair> params = constructParamters(param);
		String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString(), params);

		VCBeanRequest request = new VCBeanRequest(wholeUrl, mRequestListener, this);
		VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
	}
	
	/**
	 * 修改用户登录密码请求
	 * Title: sendChangeLoginPwdRequest
	 * Description:
	 * @param loginPwd
	 * @param newLoginPwd void
	 */
	public void sendChangeLoginPwdRequest(String loginPwd, String newLoginPwd) {
		StringBuilder tempUrl = new StringBuilder(128);
		tempUrl.append(ConfigNetwork.getConfigNetwork().userUrl);
		// 接口
		tempUrl.append("changeLoginPwd.do");

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		
		// Both passwords travel in the same list; this method does not compare them or check that
		// they differ.
		list.add(new BasicNameValuePair("loginPwd", loginPwd));
		list.add(new BasicNameValuePair("newLoginPwd", newLoginPwd));
		
		String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString() + "?", list);

		VCBeanRequest request = new VCBeanRequest(wholeUrl, mRequestListener, this);
		VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
	}
	
	
	/**
	 * 通过验证码重置用户登录密码 
	 * Title: sendLoginPwdResetRequest
	 * Description:
	 * @param loginId
	 * @param loginPwd
	 * @param smsCode void
	 */
	public void sendLoginPwdResetRequest(String loginId, String loginPwd, String smsCode) {
		StringBuilder tempUrl = new StringBuilder(128);
		tempUrl.append(ConfigNetwork.getConfigNetwork().userUrl);
		// 接口
		tempUrl.append("loginPwdReset.do");

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		
		// Same three parameter names as registration, in the same order; only the endpoint name
		// differs.
		list.add(new BasicNameValuePair("loginId", loginId));
		list.add(new BasicNameValuePair("loginPwd", loginPwd));
		list.add(new BasicNameValuePair("smsCode", smsCode));
		
		String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString() + "?", list);

		VCBeanRequest request = new VCBeanRequest(wholeUrl, mRequestListener, this);
		VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
	}
	
	
	/**
	 * 获取兴趣标签列表
	 * Title: sendGetInterestTagListRequest
	 * Description: void
	 */
	public void sendGetInterestTagListRequest() {
		StringBuilder tempUrl = new StringBuilder(128);
		tempUrl.append(ConfigNetwork.getConfigNetwork().userUrl);
		// 接口
		tempUrl.append("getInterestTagList.do");

		// Parameterless fetch built the same way as logout, so the reply reaches the same shared
		// listener as every other request.
		VCBeanRequest request = new VCBeanRequest(tempUrl.toString(), mRequestListener, this);
		VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
	}
	
	
	/**
	 * 获取用户的兴趣标签
	 * Title: sendGetUserInerestTagRequest
	 * Description: void
	 */
	public void sendGetUserInerestTagRequest() {
		StringBuilder tempUrl = new StringBuilder(128);
		tempUrl.append(ConfigNetwork.getConfigNetwork().userUrl);
		// 接口
		tempUrl.append("getUserInerestTag.do");

		// Also parameterless; its reply is delivered through the same callback as the tag list, so
		// the receiver must tell them apart.
		VCBeanRequest request = new VCBeanRequest(tempUrl.toString(), mRequestListener, this);
		VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
	}
	
	
	/**
	 * 更新用户的兴趣标签状态
	 * Title: sendUpdateInerestTagStatusRequest
	 * Description: 
	 * @param tagId
	 * @param status void
	 */
	public void sendUpdateInerestTagStatusRequest(String tagId, String status) {
		StringBuilder tempUrl = new StringBuilder(128);
		tempUrl.append(ConfigNetwork.getConfigNetwork().userUrl);
		// 接口
		tempUrl.append("updateInerestTagStatus.do");

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		
		// tagId and status go in this order; status is a caller-supplied string with no range
		// check here.
		list.add(new BasicNameValuePair("tagId", tagId));
		list.add(new BasicNameValuePair("status", status));
		
		String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString() + "?", list);

		VCBeanRequest request = new VCBeanRequest(wholeUrl, mRequestListener, this);
		VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
	}
	
	
	/**
	 * 获取用户信息列表
	 * Title: sendGetUserMessageRequest
	 * Description: void
	 */
	public void sendGetUserMessageRequest() {
		StringBuilder tempUrl = new StringBuilder(128);
		tempUrl.append(ConfigNetwork.getConfigNetwork().userUrl);
		// 接口
		tempUrl.append("getUserMessage.do");

		// Parameterless like the other fetches; the reply arrives as a BaseBean through mListener.
		VCBeanRequest request = new VCBeanRequest(tempUrl.toString(), mRequestListener, this);
		VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
	}
	
	/**
	 * 读取消息
	 * Title: sendReadMessageRequest
	 * Description: 
	 * @param id void
	 */
	public void sendReadMessageRequest(String id) {
		StringBuilder tempUrl = new StringBuilder(128);
		tempUrl.append(ConfigNetwork.getConfigNetwork().userUrl);
		// 接口
		tempUrl.append("readMessage.do");

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		
		// Exactly one id is sent per call; marking several messages read takes several requests.
		list.add(new BasicNameValuePair("id", id));

		String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString() + "?", list);

		VCBeanRequest request = new VCBeanRequest(wholeUrl, mRequestListener, this);
		VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
	}
	
	/**
	 * 删除消息
	 * Title: sendDeleteMessageRequest
	 * Description: 
	 * @param ids 要删除的消息
	 * void
	 */
	public void sendDeleteMessageRequest(String ids) {
		StringBuilder tempUrl = new StringBuilder(128);
		tempUrl.append(ConfigNetwork.getConfigNetwork().userUrl);
		// 接口
		tempUrl.append("deleteMessage.do");

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		
		// ids travels as one string value, so any format for joining several message ids is up to
		// the caller.
		list.add(new BasicNameValuePair("ids", ids));

		String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString() + "?", list);

		VCBeanRequest request = new VCBeanRequest(wholeUrl, mRequestListener, this);
		VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
	}
	
	/**
	 * 发送消息
	 * Title: sendSendUserMessageRequest
	 * Description: 
	 * @param receiverId 接收人ID
	 * @param content 消息内容
	 * void
	 */
	public void sendSendUserMessageRequest(String receiverId, String content) {
		StringBuilder tempUrl = new StringBuilder(128);
		tempUrl.append(ConfigNetwork.getConfigNetwork().userUrl);
		// 接口
		tempUrl.append("sendUserMessage.do");

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		
		// content is added as given, so an empty or null message body is not rejected here.
		list.add(new BasicNameValuePair("receiverId", receiverId));
		list.add(new BasicNameValuePair("content", content));

		String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString() + "?", list);

		VCBeanRequest request = new VCBeanRequest(wholeUrl, mRequestListener, this);
		VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
	}
	
	/**
	 * 获取缓存的用户信息
	 * Title: sendGetLocalUserInfoRequest
	 * Description: void
	 */
	public void sendGetLocalUserInfoRequest() {
		StringBuilder tempUrl = new StringBuilder(128);
		tempUrl.append(ConfigNetwork.getConfigNetwork().userUrl);
		// 接口
		tempUrl.append("getLocalUserInfo.do");

		// The same base URL and shared listener are used here as for every other user endpoint in
		// this helper.
		VCBeanRequest request = new VCBeanRequest(tempUrl.toString(), mRequestListener, this);
		VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
	}
	
}
