/*
 * Sets a TextView's background through ViewCompat, which chooses the right framework call for the
 * running API level.
 */
package com.ralvelix.volunteercenter.utils;

import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.widget.TextView;

/**
 * TextView 工具类
 */
public class TextViewUtil {

	/**
	 * 设置背景，drawable 为 null 时清除背景
	 */
	public static void setBackground(TextView textView, Drawable drawable) {
		ViewCompat.setBackground(textView, drawable);
	}
}
