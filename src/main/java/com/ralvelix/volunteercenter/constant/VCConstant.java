/*
 * String constants for paging defaults, label arrow suffixes, SMS verification scene codes,
 * friend-list sort types, and follow, praise and good-deed flags. Even numeric values such as the
 * page size "10" are strings, so they must be compared with equals rather than ==.
 */
package com.ralvelix.volunteercenter.constant;

/**
 * Values repeat within a group: FRIEND_TOPTYPE_DEFAULT and FRIEND_TOPTYPE_GOODDEED are both "1",
 * so a sort type of "1" cannot tell them apart. The arrow constants begin with a space so they can
 * be appended straight after label text.
 */
public class VCConstant {

	/**
	 * page number:1
	 */
	public static final String DEFAULT_PAGENUMBER = "1";
	
	/**
	 * page size:10
	 */
	public static final String DEFAULT_PAGESIZE = "10";
	
	/**
	 * 箭头：▶
	 */
	public static final String ARROW_RIGHT = " ▶";
	
	/**
	 * 箭头：▼
	 */
	public static final String ARROW_BOTTOM = " ▼";
	
	/**
	 * 发送短信验证码场景：用户注册时
	 */
	public static final String SMS_SCENE_USER_REGISTER = "MSS-M-001";
	
	/**
	 * 发送短信验证码场景：忘记登录密码
	 */
	public static final String SMS_SCENE_FORGET_LOGINPWD = "MSS-M-002";
	
	/**
	 * 发送短信验证码场景：修改登录密码
	 */
	public static final String SMS_SCENE_MODIFY_LOGINPWD = "MSS-M-003";
	
	/**
	 * 发送短信验证码场景：支付
	 */
	public static final String SMS_SCENE_PAY = "MSS-M-004";
	
	/**
	 * 转让操作
	 */
	public static final String SMS_SCENE_TRANSFER = "MSS-M-005";
	
	/**
	 * 发送短信验证码场景：提现
	 */
	public static final String SMS_SCENE_WITHDRAW = "MSS-M-006";
	
	/**
	 * 发送短信验证码场景：新增银行卡
	 */
	public static final String SMS_SCENE_ADD_BANKCARD = "MSS-M-007";
	
	/**
	 * 好友界面排序类型：俺最爱的人
	 */
	public static final String FRIEND_TOPTYPE_DEFAULT = "1";
	
	/**
	 * 好友界面排序类型：最爱捐助的人
	 */
	public static final String FRIEND_TOPTYPE_DONATION = "0";
	
	/**
	 * 好友界面排序类型：最爱做好事的人
	 */
	public static final String FRIEND_TOPTYPE_GOODDEED = "1";
	
	/**
	 * 好友界面排序类型：最爱参加活动的人
	 */
	public static final String FRIEND_TOPTYPE_TIME = "2";
	
	/**
	 * 好友界面排序类型：当下的消息之星
	 */
	public static final String FRIEND_TOPTYPE_STAR = "3";

	/**
	 * 好友界面排序类型：推荐几个牛人
	 */
	public static final String FRIEND_TOPTYPE_RECOMMEND = "4";

	/**
	 * 已关注人
	 */
	public static final String FOLLOW_STATUS_YES = "1";

	/**
	 * 未关注人
	 */
	public static final String FOLLOW_STATUS_NOT = "0";

	/**
	 * 已赞
	 */
	public static final String PRAISE_STATUS_YES = "1";

	/**
	 * 未赞
	 */
	public static final String PRAISE_STATUS_NOT = "0";

	/**
	 * 做件好事
	 */
	public static final String GOODDEED_TYPE_NICE = "1";

	/**
	 * 参加活动
	 */
	public static final String GOODDEED_TYPE_ACTIVITY = "2";
}
