/*
 * Static helpers that build full image URLs and share prefixes from the prefixes held by
 * UserLoginInfo, falling back to built-in defaults when those are empty. Also provides a chaining
 * wrapper for JSONObject.put and a star-level label.
 */
package com.ralvelix.volunteercenter.business.util;

import android.text.TextUtils;

import com.ralvelix.volunteercenter.business.common.UserLoginInfo;
import com.ralvelix.volunteercenter.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * ClassName: VCUtil <br>
 * Description: 志愿中心常用方法集合类
 */
public class VCUtil {
	public static final String DEFAULT_IMG_PREFIX = "http://www.volunteer.example/img/";
	public static final String DEFAULT_SHARE_PREFIX = "http://www.volunteer.example/volunteer-web/share/";
	
	/**
	 * 获取完整的图片url
	 * Title: getImageFullUrl
	 * Description:
	 * @param url
	 * @return String
	 */
	public static String getImageFullUrl(String url) {
		String wholeUrl;
		// TextUtils.isEmpty covers both null and "", and either yields "" instead of a prefixed
		// URL.
		if (TextUtils.isEmpty(url)) {
			// 为空则不拼接
			wholeUrl = "";
		} else {
			// Only one leading slash is removed, so "/a.png" becomes "a.png" but "//a.png" becomes
			// "/a.png".
			if (url.startsWith("/")) {
				// 去掉头部/字符
				url = url.substring(1);
			}
			
			// The prefix is read twice, once here and again below.
			if(StringUtil.isEmpty(UserLoginInfo.getInstance().getImgPrefix())) {
				// 无前缀, 则使用默认前缀
				wholeUrl = DEFAULT_IMG_PREFIX + url;
			} else {
				wholeUrl = UserLoginInfo.getInstance().getImgPrefix() + url;
			}
		}
		return wholeUrl;
	}
	
	/**
	 * 获取服务器下发的分享地址前缀
	 * Title: getSharePrefix
	 * Description:
	 * @return String
	 */
	public static String getSharePrefix() {
		String sharePrefix = "";
		if(StringUtil.isEmpty(UserLoginInfo.getInstance().getSharePrefix())) {
			// 无前缀, 则使用默认前缀
			sharePrefix = DEFAULT_SHARE_PREFIX;
		} else {
			sharePrefix = UserLoginInfo.getInstance().getSharePrefix();
		}
		return sharePrefix;
	}
	
	/**
	 * 设置json对象的值
	 * Title: setJsonObjectValue
	 * Description: 
	 * @param jsonObject
	 * @param name
	 * @param jsonValue
	 * @throws JSONException 
	 * JSONObject
	 */
	public static JSONObject setJsonObjectValue(JSONObject jsonObject, String name, Object jsonValue) throws JSONException {
		// Returns the same object for chaining; Android's put removes the key when jsonValue is
		// null.
		jsonObject.put(name, jsonValue);
		return jsonObject;
	}
	
	/**
	 * 获取用户星等级对应字符串
	 * Title: getUserLevelChStr
	 * Description: 
	 * @param userLevelId
	 * @return
	 * String
	 */
	public static String getUserLevelChStr(String userLevelId) {
		String result;
		// The fallback "0" goes to defaultIfEmpty, so "3" gives "3星志愿者".
		result = StringUtil.defaultIfEmpty(userLevelId, "0");
		result = result + "星志愿者";
		return result;
	}
}
