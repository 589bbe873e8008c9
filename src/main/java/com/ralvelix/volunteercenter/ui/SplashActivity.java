/*
 * Splash screen that shows the launch layout, starts automatic logon through LogonManager and
 * AutoLogonService, clears the app's exiting state, and after a fixed delay opens
 * MainTabbedActivity and finishes itself. onCreate posts the delayed switch on a Handler kept in a
 * field, and onDestroy clears that Handler so the switch cannot fire after the splash is gone.
 */
package com.ralvelix.volunteercenter.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.VolunteerCenterApp;
import com.ralvelix.volunteercenter.business.common.AutoLogonService;
import com.ralvelix.volunteercenter.business.common.LoginUtil;
import com.ralvelix.volunteercenter.business.common.LogonManager;
import com.ralvelix.volunteercenter.ui.base.RootActivity;
import com.ralvelix.volunteercenter.ui.home.MainTabbedActivity;
import com.ralvelix.volunteercenter.utils.DeviceInfoUtil;
import com.ralvelix.volunteercenter.utils.log.LogUtils;

/**
 * 闪屏页
 *
 */
public class SplashActivity extends RootActivity {

	public static final String TAG = "SplashActivity";
	private SharedPreferences settings;
	private Context mContext;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_initial);

		mContext = this.getBaseContext();

		// Private preferences file read again in switchActivity; opening it here makes settings
		// non-null before the delayed switch runs.
		settings = getSharedPreferences("isfirst_use", Context.MODE_PRIVATE);

		// 自动登录
		LogonManager.getInstance().autoLogon();
		startService(new Intent(this, AutoLogonService.class));

		VolunteerCenterApp.getApp().resetExiting();
		/*
		 * 间隔2.5秒切换activity
		 */
		handler = new Handler();
		// The switch runs 2500 ms after onCreate, on this thread's handler, unless the splash is
		// destroyed first. Auto logon is started before it, so it has that long to run first.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				switchActivity();
			}
		}, 2500);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A null token removes every pending callback and message on this handler, so backing out
		// during the 2.5 s wait does not still start MainTabbedActivity.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected View getTopView() {
		// RootActivity hook: for the splash it is the view with id init from activity_initial.
		return findViewById(R.id.init);
	}

	private void switchActivity() {
		String isfirst = settings.getString("isfirst", "0");
		int version = DeviceInfoUtil.getVerCode(mContext);
		LogUtils.d("version = " + version + ", curVersion = " + version);
		settings.getInt("versioncode", version);
		// 跳转到首页
		switchHomeActivity();
	}

	/**
	 * 跳转到首页
	 */
	private void switchHomeActivity() {
		if (LoginUtil.isLogon()) {
			Intent intent = new Intent(this, MainTabbedActivity.class);
			startActivity(intent);
			// Finishing takes the splash off the back stack, so pressing back on the main screen
			// does not return here.
			this.finish();
		} else {
			Intent intent = new Intent(this, MainTabbedActivity.class);
			startActivity(intent);
			this.finish();
		}
	}
}
