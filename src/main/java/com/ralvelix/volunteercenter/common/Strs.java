/*
 * Shared string constants used as flags, keys, environment names and numeric strings. As interface
 * fields they are implicitly public static final.
 */
package com.ralvelix.volunteercenter.common;

/**
 * 通用字符串定义
 * 
 */
public interface Strs {
	public static final String T = "T";
	public static final String F = "F";
	public static final String UTF_8 = "UTF-8";
	// boolean
	public static final String TRUE = "true";
	public static final String FALSE = "false";
	public static final String SERVICE = "service";
	public static final String PRE = "pre";
	public static final String SIT = "sit";
	public static final String PRD = "prd";
	public static final String ACCOUNT_NO = "accountNo";
	public static final String CUST_NO = "custNo";
	public static final String RESPONSE = "response";
	public static final String PARTNER = "partner";
	public static final String HTTP_WAP = "wap";
	//运营商
	public static final String CHINA_TELECOM = "电信";
	public static final String CHINA_MOBILE = "移动";
	public static final String CHINA_UNICOM = "联通";
	/**
	 * Digits kept as strings so they compare directly with string data, for example
	 * Strs.ONE.equals(value).
	 */
	public static final String ZERO = "0";
	public static final String ONE = "1";
	public static final String TWO = "2";
	public static final String THREE = "3";
	public static final String FOUR = "4";
	public static final String FIVE = "5";
	public static final String SIX = "6";
	public static final String SEVEN = "7";
	public static final String EIGHT = "8";
	public static final String NINE = "9";
	public static final String TEN = "10";
	/**
	 * Plain lowercase tokens; matching against them with equals is case-sensitive.
	 */
	public static final String DEBIT = "debit";
	public static final String CREDIT = "credit";
}
