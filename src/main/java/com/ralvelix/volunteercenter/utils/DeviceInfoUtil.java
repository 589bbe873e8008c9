/*
 * Static queries about the app and the device: version code, network state, device id, screen
 * width and the mobile APN proxy. The two network methods share getActiveNetworkInfo, which yields
 * null when no network is active.
 */
package com.ralvelix.volunteercenter.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.provider.Settings;

import com.ralvelix.volunteercenter.VolunteerCenterApp;
import com.ralvelix.volunteercenter.utils.log.LogUtils;

/**
 * 设备信息工具类
 */
public class DeviceInfoUtil {

	/**
	 * 应用的 versionCode，取不到时返回 0
	 */
	public static int getVerCode(Context context) {
		try {
			// Returns 0 instead of throwing, so a caller comparing version codes gets 0 for an
			// unknown version.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.e(e);
			return 0;
		}
	}

	/**
	 * 当前是否有可用网络连接
	 */
	public static boolean isHaveInternet(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * 设备标识（ANDROID_ID），同一安装内保持不变
	 */
	public static String getDeviceId() {
		// Uses the application's content resolver, so no Context argument is needed.
		return Settings.Secure.getString(VolunteerCenterApp.getApp().getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * 屏幕宽度（px）
	 */
	public static int getScreenWidth() {
		// Width in pixels for the current orientation, taken from the application's display
		// metrics.
		return VolunteerCenterApp.getApp().getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 移动网络 APN（如 cmwap）设置的代理主机，WiFi 或无代理时返回 null
	 */
	public static String getApnProxy(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return null;
		}
		// Proxy.getDefaultHost gives the system-wide proxy host, and null when none is set.
		return Proxy.getDefaultHost();
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}
}
