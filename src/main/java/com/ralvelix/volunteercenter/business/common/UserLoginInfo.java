/*
 * Holds the logged-in user's profile as a single process-wide instance, filled from a login
 * response JSON by init and read through getters. init copies only the keys that are present, so a
 * field keeps its previous or default value when its key is absent. resetUser swaps in a blank
 * instance, which makes isLogon false. Some getters reshape the stored value instead of returning
 * it raw. loginTime and userPwd are set only through their setters.
 */
package com.ralvelix.volunteercenter.business.common;

import android.text.TextUtils;

import com.ralvelix.volunteercenter.business.util.VCUtil;
import com.ta.utdid2.android.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginInfo {
	private String sharePrefix;
	private String imgPrefix;
	private String id;
	private String loginId;
	private String headImgPath;
	private String idcardNo;
	private String nickName;
	private String name;
	private String mobile;
	private String brithday;
	private String email;
	private String qq;
	private int sex;
	private String createTime;
	/**
	 * These Long fields are boxed, so each stays null until init or its setter supplies a value.
	 */
	private Long volunteerTime;// 志愿时长
	private String userLevelId;
	private Long donateTotal;
	private Long goodCount;
	private String loginPass;
	private int starAuth;
	private String rewardedSum;
	private String userPwd;

	private long loginTime;

	/**
	 * 单例的实例
	 */
	private static UserLoginInfo instance = null;

	/**
	 * 构造函数
	 */
	private UserLoginInfo() {
	}

	/**
	 * 单例模式
	 */
	public static UserLoginInfo getInstance() {
		if (instance == null) {
			instance = new UserLoginInfo();
		}
		return instance;
	}

	/**
	 * Prefixes are read from the top level and profile fields from the nested userInfo object. If
	 * userInfo is missing, getJSONObject throws JSONException, which is caught and printed, and
	 * any prefixes already read stay in place. A present key whose value has the wrong type also
	 * throws, so fields after it are left as they were.
	 */
	public void init(JSONObject tempJson) {
		try {
			if (tempJson.has("sharePrefix")) {
				sharePrefix = tempJson.getString("sharePrefix");
			}
			if (tempJson.has("imgPrefix")) {
				imgPrefix = tempJson.getString("imgPrefix");
			}
			JSONObject user = tempJson.getJSONObject("userInfo");
			if (user != null) {

				if (user.has("id")) {
					id = user.getString("id");

				}
				if (user.has("loginId")) {
					loginId = user.getString("loginId");
				}
				if (user.has("headImgPath")) {
					headImgPath = user.getString("headImgPath");
				}
				if (user.has("idcardNo")) {
					idcardNo = user.getString("idcardNo");
				}
				if (user.has("nickName")) {
					nickName = user.getString("nickName");
				}
				if (user.has("name")) {
					name = user.getString("name");
				}
				if (user.has("mobile")) {
					mobile = user.getString("mobile");
				}
				if (user.has("brithday")) {
					brithday = user.getString("brithday");
				}
				if (user.has("email")) {
					email = user.getString("email");
				}
				if (user.has("qq")) {
					qq = user.getString("qq");
				}
				// If sex or starAuth is absent, the int keeps its current value, which is 0 on a
				// fresh instance.
				if (user.has("sex")) {
					sex = user.getInt("sex");
				}
				if (user.has("createTime")) {
					createTime = user.getString("createTime");
				}
				if (user.has("volunteerTime")) {
					volunteerTime = user.getLong("volunteerTime");
				}
				if (user.has("userLevelId")) {
					userLevelId = user.getString("userLevelId");
				}
				if (user.has("donateTotal")) {
					donateTotal = user.getLong("donateTotal");
				}
				if (user.has("goodCount")) {
					goodCount = user.getLong("goodCount");
				}
				if (user.has("loginPass")) {
					loginPass = user.getString("loginPass");
				}
				if (user.has("starAuth")) {
					starAuth = user.getInt("starAuth");
				}
				if (user.has("rewardedSum")) {
					rewardedSum = user.getString("rewardedSum");
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public long getLoginTime() {
		return loginTime;
	}

	/**
	 * True for any non-empty loginId; a null or empty loginId, as after a reset, gives false.
	 */
	public boolean isLogon() {
		return !TextUtils.isEmpty(loginId);
	}

	/**
	 * Replaces the singleton instead of clearing fields. A reference taken before this call still
	 * reads the old profile, while later getInstance calls get the blank one.
	 */
	public void resetUser() {
		instance = new UserLoginInfo();
	}

	public String getSharePrefix() {
		return sharePrefix;
	}

	public void setSharePrefix(String sharePrefix) {
		this.sharePrefix = sharePrefix;
	}

	public String getImgPrefix() {
		return imgPrefix;
	}

	public void setImgPrefix(String imgPrefix) {
		this.imgPrefix = imgPrefix;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getHeadImgPath() {
		return headImgPath;
	}

	public void setHeadImgPath(String headImgPath) {
		this.headImgPath = headImgPath;
	}

	public String getIdcardNo() {
		return idcardNo;
	}

	public void setIdcardNo(String idcardNo) {
		this.idcardNo = idcardNo;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getBrithday() {
		// Keeps only the first 10 characters: a 19-character value returns its leading 10. A value
		// shorter than 10 characters, or an empty one, returns "".
		if (!StringUtils.isEmpty(brithday) && brithday.length() >= 10) {
			return brithday.substring(0, 10);
		} else {
			return "";
		}
	}

	public void setBrithday(String brithday) {
		this.brithday = brithday;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public Long getVolunteerTime() {
		return volunteerTime;
	}

	public void setVolunteerTime(Long volunteerTime) {
		this.volunteerTime = volunteerTime;
	}

	/**
	 * Returns the stored id converted by VCUtil.getUserLevelChStr, not the raw id stored by init
	 * or setUserLevelId.
	 */
	public String getUserLevelId() {
		return VCUtil.getUserLevelChStr(userLevelId);
	}

	public void setUserLevelId(String userLevelId) {
		this.userLevelId = userLevelId;
	}

	public Long getDonateTotal() {
		return donateTotal;
	}

	public void setDonateTotal(Long donateTotal) {
		this.donateTotal = donateTotal;
	}

	public Long getGoodCount() {
		return goodCount;
	}

	public void setGoodCount(Long goodCount) {
		this.goodCount = goodCount;
	}

	public String getLoginPass() {
		return loginPass;
	}

	public void setLoginPass(String loginPass) {
		this.loginPass = loginPass;
	}

	public int getStarAuth() {
		return starAuth;
	}

	public void setStarAuth(int starAuth) {
		this.starAuth = starAuth;
	}

	/**
	 * init never sets loginTime; only this setter does, and the value starts at 0.
	 */
	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}

	public String getUserPwd() {
		return userPwd;
	}

	/**
	 * userPwd is not touched by init either, unlike loginPass, which is read from the JSON.
	 */
	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public String getRewardedSum() {
		return rewardedSum;
	}

	public void setRewardedSum(String rewardedSum) {
		this.rewardedSum = rewardedSum;
	}

}
