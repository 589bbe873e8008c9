/*
 * Calls made off the main thread are re-posted through a Handler on the main looper. Blank
 * messages show nothing, and that includes string resources that resolve to empty.
 */
package com.ralvelix.volunteercenter.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralvelix.volunteercenter.VolunteerCenterApp;

/**
 * Toast 提示工具类，可在任意线程调用，提示总是在主线程显示
 */
public class ToastUtil {

	private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

	/**
	 * 显示提示信息，空信息不显示
	 */
	public static void showMessage(final String msg) {
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		// Comparing loopers tells whether this is the main thread; if it is, the toast is shown at
		// once instead of being queued.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show(msg);
		} else {
			MAIN_HANDLER.post(new Runnable() {
				@Override
				public void run() {
					show(msg);
				}
			});
		}
	}

	/**
	 * 显示字符串资源对应的提示信息
	 */
	public static void showMessage(int resId) {
		showMessage(ResUtil.getString(resId));
	}

	private static void show(String msg) {
		// 使用 Application context，提示不依赖于某个 Activity 的生命周期
		Toast.makeText(VolunteerCenterApp.getApp(), msg, Toast.LENGTH_SHORT).show();
	}
}
