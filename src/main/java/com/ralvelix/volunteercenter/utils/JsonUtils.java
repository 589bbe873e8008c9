/*
 * Wrappers around the org.json opt getters that accept a null object.
 */
package com.ralvelix.volunteercenter.utils;

import org.json.JSONObject;

/**
 * JSON 取值工具类，取不到值时返回默认值而不抛异常
 */
public class JsonUtils {

	/**
	 * 取字符串，json 为 null、key 不存在或值为 null 时返回 ""
	 */
	public static String getString(JSONObject json, String key) {
		// isNull is true both for a missing key and for a JSON null. Without this check, optString
		// would return the text "null" for a JSON null.
		if (json == null || json.isNull(key)) {
			return "";
		}
		return json.optString(key);
	}

	/**
	 * 取整数，取不到时返回 0
	 */
	public static int getInt(JSONObject json, String key) {
		if (json == null) {
			return 0;
		}
		return json.optInt(key);
	}

	/**
	 * 取子对象，取不到时返回 null
	 */
	public static JSONObject getObject(JSONObject json, String key) {
		if (json == null) {
			return null;
		}
		return json.optJSONObject(key);
	}
}
