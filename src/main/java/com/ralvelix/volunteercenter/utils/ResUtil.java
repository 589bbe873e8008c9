/*
 * Reads strings and colors from resources through the application context, so callers need no
 * Context.
 */
package com.ralvelix.volunteercenter.utils;

import android.support.v4.content.ContextCompat;

import com.ralvelix.volunteercenter.VolunteerCenterApp;

/**
 * 通过 Application 读取应用资源
 */
public class ResUtil {

	public static String getString(int resId) {
		return VolunteerCenterApp.getApp().getString(resId);
	}

	public static int getColor(int resId) {
		// ContextCompat covers API levels that lack Context.getColor.
		return ContextCompat.getColor(VolunteerCenterApp.getApp(), resId);
	}
}
