/*
 * Hosts WantDonateFragment for one activity: the long activityId extra from the launching intent
 * is passed to the fragment as a string argument, and the header back button runs the normal back
 * handling.
 */
package com.ralvelix.volunteercenter.ui.donation.want;

import android.os.Bundle;
import android.view.View;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.ui.base.BaseActivity;

public class WantDonateActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeadLeftButton(R.drawable.nav_ico_back, goBackClickListener());
		Bundle b = new Bundle();
		// getLong returns 0 when the key is absent, so an id of 42 becomes the argument "42" and a
		// missing extra becomes "0".
		long id=getIntent().getExtras().getLong("activityId");
		b.putString("activityId", ""+id);
		WantDonateFragment wantDonateFragment = new WantDonateFragment();
		wantDonateFragment.setArguments(b);
		initFragment(wantDonateFragment, "WantDonateFragment");
	}
	
	@Override
	protected View.OnClickListener goBackClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		};
	}
}
