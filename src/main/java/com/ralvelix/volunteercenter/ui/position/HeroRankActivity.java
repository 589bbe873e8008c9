/*
 * Parses the "projectId" string extra to a long and hands it to a new TabbedHeroRankFragment.
 * Missing extras or a non-numeric id throw during onCreate.
 */
package com.ralvelix.volunteercenter.ui.position;

import android.os.Bundle;

import com.ralvelix.volunteercenter.ui.base.BaseActivity;

public class HeroRankActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeadTitle("英雄榜");
		long projectId = Long.parseLong(getIntent().getExtras().getString("projectId"));
		TabbedHeroRankFragment tabbedHeroRankFragment = new TabbedHeroRankFragment();
		tabbedHeroRankFragment.setProjectId(projectId);
		initFragment(tabbedHeroRankFragment, "TabbedHeroRankFragment");
	}
	
}
