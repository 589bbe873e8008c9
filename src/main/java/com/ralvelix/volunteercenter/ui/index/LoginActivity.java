/*
 * Hosts the login form in a LoginFragment, tagged with its simple class name, and sends the back
 * key to the main tab screen.
 */
package com.ralvelix.volunteercenter.ui.index;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.ralvelix.volunteercenter.ui.base.BaseActivity;
import com.ralvelix.volunteercenter.ui.home.MainTabbedActivity;

/**
 * <p>
 * 登录Activity
 * <p>
 * 
 */
public class LoginActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFragment(new LoginFragment(), LoginFragment.class.getSimpleName());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On back, the main tab screen is started. false is returned for every key, and
		// super.onKeyDown is never called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent intent = new Intent(this, MainTabbedActivity.class);
			this.startActivity(intent);
		}
		return false;
	}

}
