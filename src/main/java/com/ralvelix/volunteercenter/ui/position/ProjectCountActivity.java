/*
 * Opens the project statistics screen, handing the intent's projectId to a ProjectCountFragment.
 */
package com.ralvelix.volunteercenter.ui.position;

import android.os.Bundle;

import com.ralvelix.volunteercenter.ui.base.BaseActivity;

public class ProjectCountActivity extends BaseActivity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ProjectCountFragment fragment = new ProjectCountFragment();
        fragment.setArguments(getIntent().getExtras());
		
		Bundle args = new Bundle();
		args.putString("projectId", getIntent().getExtras().getString("projectId"));
		// This replaces the bundle set above, so the fragment receives only projectId.
		fragment.setArguments(args);
		
		initFragment(fragment, ProjectCountFragment.TAG);
	}

}
