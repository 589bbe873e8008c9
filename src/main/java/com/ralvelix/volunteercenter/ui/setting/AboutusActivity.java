/*
 * Shows the about-us screen: sets the head title from the about-us string and hosts a new
 * AboutusFragment through the base activity.
 */
package com.ralvelix.volunteercenter.ui.setting;

import android.os.Bundle;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.ui.base.BaseActivity;

public class AboutusActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHeadTitle(R.string.settings_about_us);
		AboutusFragment fragment = new AboutusFragment();
		super.initFragment(fragment);
	}

}
