/*
 * Holds the app package name and two broadcast action strings; INTENT_ACTION_EXIT has the same
 * value as ConstantsEPA.INTENT_ACTION_EXIT, so either constant matches the same broadcasts.
 */
package com.ralvelix.volunteercenter.constant;

/**
 * 包级Constants项目级唯一
 */
public interface ConstantsPackage {
	public static final String PACKAGE_NAME = "com.ralvelix.volunteercenter";

	/**
	 * 退出EBuy
	 */
	public static final String INTENT_ACTION_EXIT = "com.ralvelix.volunteercenter.intent.action.EXIT";
	
	/**
	 * 更改用户信息
	 */
	public static final String INTENT_ACTION_CHANGE_USER = "com.ralvelix.volunteercenter.intent.action.CHANGE_USER";
}
