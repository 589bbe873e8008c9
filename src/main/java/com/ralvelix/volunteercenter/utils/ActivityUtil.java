/*
 * Two static helpers: one sends a user who is not logged in to LoginActivity with a toast, the
 * other converts dip to pixels.
 */
package com.ralvelix.volunteercenter.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.ui.index.LoginActivity;

/**
 * Activity 相关工具类
 */
public class ActivityUtil {

	/**
	 * 服务器返回未登录（错误码 0014）时调用：提示后打开登录页
	 */
	public static void needLogon(Activity activity) {
		ToastUtil.showMessage(R.string.show_need_logon);
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}

	/**
	 * dip 转换为 px
	 */
	public static int dip2px(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 15 dip at density 1.5 is
		// 22.5 + 0.5 = 23 px.
		return (int) (dip * scale + 0.5f);
	}
}
