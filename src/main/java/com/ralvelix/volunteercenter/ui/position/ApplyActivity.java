/*
 * Sets the header title and places a new ActivityApplyFragment, tagged "ActivityApplyFragment",
 * through the base class's initFragment.
 */
package com.ralvelix.volunteercenter.ui.position;

import android.os.Bundle;

import com.ralvelix.volunteercenter.ui.base.BaseActivity;

public class ApplyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeadTitle("活动报名");
		ActivityApplyFragment fragment = new ActivityApplyFragment();
		initFragment(fragment, "ActivityApplyFragment");
	}
}
