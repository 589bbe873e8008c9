/*
 * Changes button and view state for the UI: one pair of helpers sets a button's enabled flag
 * together with a matching text color, and the other makes a view unclickable and posts a task
 * that restores clicking 2000 ms later.
 */
package com.ralvelix.volunteercenter.utils.view;

import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.utils.ResUtil;

public class ButtonUtil {

	public static void btnEnable(Button btn, boolean enable) {
		btn.setEnabled(enable);
		if (enable) {
			btn.setTextColor(ResUtil.getColor(R.color.sdk_colorWhite));
		} else {
			btn.setTextColor(ResUtil.getColor(R.color.sdk_colorGray));
		}
	}

	/**
	 * Colors are the reverse of btnEnable: enabled shows gray text and disabled shows white.
	 */
	public static void btnSMSEnable(Button btn, boolean enable) {
		btn.setEnabled(enable);
		if (enable) {
			btn.setTextColor(ResUtil.getColor(R.color.sdk_colorGray));
		} else {
			btn.setTextColor(ResUtil.getColor(R.color.sdk_colorWhite));
		}
	}

	/**
	 * 在 v 中查找 btnId 然后禁用两秒钟，避免频繁点的情况。
	 *
	 * @param v
	 * @param btnId
	 */
	public static void disableViewForSeconds(View v, int btnId) {
		final View btn = v.findViewById(btnId);
		// If btnId is not under v, nothing is blocked.
		if (btn != null) {
			btn.setClickable(false);
			// The no-argument Handler binds to the calling thread's Looper, so call this from a
			// Looper thread such as the UI thread.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					btn.setClickable(true);
				}
			}, 2000);
		}
	}

	public static void disableViewForSeconds(View v) {
		v.setClickable(false);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				v.setClickable(true);
			}
		}, 2000);
	}

}
