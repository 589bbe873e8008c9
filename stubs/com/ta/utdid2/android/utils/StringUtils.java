/*
 * Stand-in for the string helper of a device-id SDK bundled with the push SDK, which no registry
 * serves.
 */
package com.ta.utdid2.android.utils;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
