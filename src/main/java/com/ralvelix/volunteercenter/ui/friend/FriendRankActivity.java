/*
 * Top-level screen that shows the tabbed friend fragment, with a left header button using the
 * side-menu icon and the base class's menu click listener.
 */
package com.ralvelix.volunteercenter.ui.friend;

import android.os.Bundle;
import android.view.KeyEvent;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.ui.base.BaseActivity;

public class FriendRankActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setHeadLeftButton(R.drawable.nav_ico_sidemenu, menuClickListener());
		

		TabbedFriendFragment tabbedFriendFragment = new TabbedFriendFragment();
		initFragment(tabbedFriendFragment, "TabbedFriendFragment");
		
	}

	// Key presses, including back, are not handled by this activity
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super also skips the Activity's default key handling.
		return false;
	}

}
