/*
 * Hosts the registration screen by passing a new RegisterFragment to the base class, tagged with
 * its simple class name.
 */
package com.ralvelix.volunteercenter.ui.index;

import android.os.Bundle;

import com.ralvelix.volunteercenter.ui.base.BaseActivity;

/**
 * <p>
 * 注册Activity
 * <p>
 * 
 */
public class RegisterActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFragment(new RegisterFragment(), RegisterFragment.class.getSimpleName());
	}
}
