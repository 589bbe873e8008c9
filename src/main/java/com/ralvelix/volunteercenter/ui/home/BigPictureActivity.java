/*
 * Hosts a TabbedBigPictureFragment. Both ids must be put as string extras, since getStringExtra
 * returns null otherwise, and they are set on the fragment before initFragment shows it.
 */
package com.ralvelix.volunteercenter.ui.home;

import android.os.Bundle;

import com.ralvelix.volunteercenter.ui.base.BaseActivity;

/**
 * 活动大图浏览, 参数activityId和projectBizId
 */
public class BigPictureActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TabbedBigPictureFragment fragment = new TabbedBigPictureFragment();
		fragment.setActivityId(getIntent().getStringExtra("activityId"));
		fragment.setProjectBizId(getIntent().getStringExtra("projectBizId"));
		initFragment(fragment, TabbedBigPictureFragment.class.getSimpleName());
	}
}
