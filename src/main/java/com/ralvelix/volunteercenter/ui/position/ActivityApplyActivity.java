/*
 * Hosts the sign-up screen. It reads the position id and the apply flag from the launching intent
 * and gives both to a new ActivityApplyFragment before attaching it. The header back button
 * behaves like the system back key.
 */
package com.ralvelix.volunteercenter.ui.position;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.ui.base.BaseActivity;

public class ActivityApplyActivity extends BaseActivity {
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeadTitle("活动报名");
		setHeadLeftButton(R.drawable.nav_ico_back, goBackClickListener());
		ActivityApplyFragment fragment =new ActivityApplyFragment();
		Intent intent = getIntent();
		// Without a positionId extra the id falls back to 1. A missing canApply extra leaves
		// applying disabled.
		long positionId = intent.getLongExtra("positionId", 1l);
		boolean canApply = intent.getBooleanExtra("canApply", false);
		fragment.setPositionId(positionId);
		fragment.setCanApply(canApply);
		initFragment(fragment, ActivityApplyFragment.TAG);
	}
	
	@Override
	protected OnClickListener goBackClickListener() {
		return new OnClickListener() {
		    @Override
			public void onClick(final View v) {
		    	onBackPressed();
			}
		};
	}	
}
