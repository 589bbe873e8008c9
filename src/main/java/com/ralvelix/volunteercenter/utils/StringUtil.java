/*
 * Small string helpers: blank checks, a default for blank input, a phone-number check on an
 * EditText, and unescaping of payment text escaped by the server.
 */
package com.ralvelix.volunteercenter.utils;

import android.widget.EditText;

/**
 * 字符串处理工具类
 */
public class StringUtil {

	/**
	 * null、空串或只含空白字符时返回 true
	 */
	public static boolean isEmpty(String str) {
		// Trimming first makes text of only spaces count as blank, so defaultIfEmpty("  ", "x")
		// returns "x".
		return str == null || str.trim().length() == 0;
	}

	/**
	 * str 为空时返回 defaultStr，否则返回 str
	 */
	public static String defaultIfEmpty(String str, String defaultStr) {
		return isEmpty(str) ? defaultStr : str;
	}

	/**
	 * 输入框内容非空且为手机号码时返回 true
	 */
	public static boolean isPhoneNumber(EditText et) {
		String phone = et.getText().toString();
		// The blank check runs first, so InputRuleUtil.isMobileNo only ever sees non-blank text.
		return !isEmpty(phone) && InputRuleUtil.isMobileNo(phone);
	}

	/**
	 * 还原服务器转义过的支付信息（支付宝订单串），在 AliPay.pay 之前调用
	 */
	public static String revertMaohao(String str) {
		// Quotes and colons come HTML-escaped; the escaped ampersand is undone last, so an
		// escaped entity such as "&amp;quot;" ends up as the literal text "&quot;".
		return str.replace("&quot;", "\"").replace("&#58;", ":").replace("&amp;", "&");
	}
}
