/*
 * Shows one project's introduction in a ProjectDetailFragment and puts a donate button in the
 * header that asks that fragment to start a donation.
 */
package com.ralvelix.volunteercenter.ui.position;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.ui.base.BaseSharedActivity;

public class ProjectDetailActivity extends BaseSharedActivity {
	private ProjectDetailFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeadTitle("项目介绍");

		Intent intent = getIntent();
		// Without a projectId extra the id falls back to 1.
		long projectId = intent.getLongExtra("projectId", 1);
		String positionPhotoUrl = intent.getStringExtra("positionPhotoUrl");
		
		setHeadRightButton(R.drawable.nav_ico_donate,
				donateclickListener());

		fragment = new ProjectDetailFragment();
		fragment.setProjectId(projectId);
		fragment.setPositionPhotoUrl(positionPhotoUrl);

		initFragment(fragment, "ProjectDetailFragment");
	}

	protected View.OnClickListener donateclickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the fragment built in onCreate, which exists before the header button can
				// be tapped.
				fragment.goToDonate();
			}
		};
	}
}
