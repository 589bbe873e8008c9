/*
 * Shared string and int constants for the app: lottery and point-mode codes, broadcast intent
 * actions, SharedPreferences names and keys, SMS send modes, location-level keys, activity request
 * codes and result values. Nothing here holds state. Callers compare against these values, so
 * changing one changes what every sender and receiver must agree on.
 */
package com.ralvelix.volunteercenter.constant;

public interface ConstantsEPA {

	/* 积分模式 */
	public static final String WELFARE = "03"; // 福彩

	/**
	 * The codes keep a leading zero, as in "03", so they must be handled as text; parsing them to
	 * numbers would make "03" and "3" equal.
	 */
	public static final String LOTTO = "50"; // 体彩

	public static final String ARRANGE_THREE = "53"; // 排列三

	public static final String ARRANGE_FIVE = "52"; // 排列五

	public static final String SEVEN_STAR_COLOR = "51"; // 七星彩

	/* 彩种 */
	public static final String SEVEN_HAPPY_COLOR = "07"; // 七乐彩

	/**
	 * All seven code values (03, 50, 53, 52, 51, 07 and 01) are distinct, so each code names one
	 * mode or lottery type only.
	 */
	public static final String DOUBLE_COLOR_BALL = "01"; // 双色球

	/** 下载成功、气泡文字显示 */
	public static final String ACTION_SUCCESS_NETWORK = "android.intent.epa.action_success_network";

	/** 下载失败、气泡提示文字显示 */
	public static final String ACTION_FAIL_NETWORK = "android.intent.epa.action_fail_network";

	/** 消息内容大小量异常的那条通道 */
	public static final String SERVER_ERROR = "server_error";

	/** 通道注册错误的那条通道 */
	public static final String DEFINE_ERROR = "define_error";

	public static final String PUSH_APP_ID = "EPA_ANDROID";

	public static final String PREFS_NAME = "EbuyPreferences";

	public static final String SESSION_SET = "SessionPreferences";

	public static final String CITY_DEFAULT = "9173";

	/** 短信发送类型 */
	public static final int SEND_DELAY = 0;
	public static final int SEND_NOW = 1;
	public static final int SEND_ALL = 2;

	public static final String PREFS_HISTORY_PHONE_NUMBER = "historyPhoneNumber";
	/**
	 * Stored key strings differ from the constant names: PREFS_LOGON_PASSWORD maps to "logonPwd".
	 * Saved data is found by these values, not by the Java names.
	 */
	public static final String PREFS_LOGON_ACCOUNTS = "logonAccounts"; // 登录过的账号信息
	public static final String PREFS_LOGON_ACCOUNT = "logonAccount"; // 登录账号
	public static final String PREFS_LOGON_PASSWORD = "logonPwd"; // 登录密码
	public static final String PREFS_LOGON_REMEMBER = "isRemember"; // 记住密码
	public static final String PREFS_AUTO_LOGON = "isAutoLogon"; // 自动登录

	/**
	 * Switch state is stored as the words "open" and "close" rather than a boolean, so readers
	 * must compare against these exact strings.
	 */
	public static final String SWITCH_ON = "open";
	public static final String SWITCH_OFF = "close";

	public static final String WALL_PAPER_NAME = "epawallpaper";

	/** 默认的userid */
	public static final String DEFAULT_USERID = "0";

	public static final String PROVINCE = "province";
	public static final String CITY = "city";
	public static final String DISTRICT = "district";
	public static final String STREET = "street";
	/**
	 * STORE and STORECODE use "shop" and "shopCode", so each name key pairs with its code key by
	 * adding "Code".
	 */
	public static final String STORE = "shop";
	public static final String PROVINCECODE = "provinceCode";
	public static final String CITYCODE = "cityCode";
	public static final String DISTRICTCODE = "districtCode";
	public static final String STREETCODE = "streetCode";
	public static final String STORECODE = "shopCode";
	public static final String IS_SILENT = "isSilent";

	/* StartActivityForResult 请求的标识 */
	public static final int REQUEST_MYLOTTERY_LOGIN = 1;
	/**
	 * Request codes 1 and 2 differ so a result callback can tell which of the two requests
	 * returned.
	 */
	public static final int REQUEST_LOTTERY_DETAIL_LOGIN = 2;

	/* 返回key为result的值 */
	public static final int RESULT0 = 0;
	public static final int RESULT1 = 1;
	public static final int RESULT2 = 2;
	public static final int RESULT3 = 3;
	public static final int RESULT4 = 4;

	/**
	 * 更改登录状态
	 */
	public static final String INTENT_ACTION_CHANGE_LOGON_STATUS = "com.ralvelix.volunteercenter.intent.action.CHANGE_LOGON_STATUS";
	
	/**
	 * 商圈易过期优惠券退出app广播
	 */
	public static final String INTENT_ACTION_TAB_NEWBOOM = "com.ralvelix.volunteercenter.tabnewboom.intent.action.CHANGE_LOGON_STATUS";

	/**
	 * 修改商圈会员登录状态
	 */
	public static final String INTENT_ACTION_CHANGE_COMMERCE_LOGON_STATUS = "com.ralvelix.volunteercenter.intent.action.CHANGE_COMMERCE_LOGON_STATUS";

	/**
	 * 修改云付宝SDK运行状态
	 */
	public static final String INTENT_ACTION_YFB_RUNNING_STATUS = "com.ralvelix.volunteercenter.intent.action.YFB_RUNNING_STATUS";

	/**
	 * 退出EBuy
	 */
	public static final String INTENT_ACTION_EXIT = "com.ralvelix.volunteercenter.intent.action.EXIT";
}
