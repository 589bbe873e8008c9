/*
 * Builds random strings from a fixed 62-character set of digits and letters.
 */
package com.ralvelix.volunteercenter.utils;

import java.security.SecureRandom;

/**
 * 数学相关工具类
 */
public class MathUtil {

	private static final String DIGITAL_LETTERS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

	/**
	 * 生成长度为 n 的随机字符串，由数字和大小写字母组成
	 */
	public static String getRandomDigitalLetter(int n) {
		SecureRandom random = new SecureRandom();
		StringBuilder sb = new StringBuilder(n);
		for (int i = 0; i < n; i++) {
			// Each character is an independent, uniform draw from SecureRandom; n of 0 gives an
			// empty string.
			sb.append(DIGITAL_LETTERS.charAt(random.nextInt(DIGITAL_LETTERS.length())));
		}
		return sb.toString();
	}
}
