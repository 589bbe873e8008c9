/*
 * Reads the activity id and the apply flag from the launching intent and passes them to an
 * ActivityDetailFragment before attaching it under a fixed tag. A missing id defaults to 1, and a
 * missing flag defaults to false.
 */
package com.ralvelix.volunteercenter.ui.position;

import android.content.Intent;
import android.os.Bundle;

import com.ralvelix.volunteercenter.ui.base.BaseActivity;

public class ActivityDetailActivity extends BaseActivity {
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeadTitle("活动介绍");
		Intent intent = getIntent();
		long activityId = intent.getLongExtra("activityId", 1l);
		boolean canApply = intent.getBooleanExtra("canApply", false);
		ActivityDetailFragment fragment = new ActivityDetailFragment();
		fragment.setActivityId(activityId);
		fragment.setCanApply(canApply);
		initFragment(fragment, "ActivityDetailFragment");
	}
}
