/*
 * Puts a side-menu button in the header and hosts a TabbedPositionFragment set to the DONATIONS
 * page type.
 */
package com.ralvelix.volunteercenter.ui.donation;

import android.os.Bundle;
import android.view.KeyEvent;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.ui.base.BaseSharedActivity;
import com.ralvelix.volunteercenter.ui.position.ActivityListFromPageEnum;
import com.ralvelix.volunteercenter.ui.position.TabbedPositionFragment;

/**
 * 我要捐款
 */
public class DonationActivity extends BaseSharedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeadLeftButton(R.drawable.nav_ico_sidemenu, menuClickListener());
		TabbedPositionFragment tabbedPositionFragment = new TabbedPositionFragment();
		// The page type has to be set before initFragment takes the fragment.
		tabbedPositionFragment.setPageType(ActivityListFromPageEnum.DONATIONS.getValue());
		initFragment(tabbedPositionFragment, "TabbedPositionFragment");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling super, so Activity's default key handling is skipped and
		// every key is reported as not handled.
		return false;
	}
}
