/*
 * Opens the starter profile for the id passed in the intent, handing that id to a new
 * ArchivesPromotersFragment before placing it.
 */
package com.ralvelix.volunteercenter.ui.position;

import android.os.Bundle;

import com.ralvelix.volunteercenter.ui.base.BaseActivity;

public class ArchivesPromotersActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeadTitle("发起人档案");
		// The "starterId" extra must be a decimal string; if it is missing or not numeric,
		// parseLong throws during onCreate.
		long starterId = Long.parseLong(getIntent().getStringExtra("starterId"));
		ArchivesPromotersFragment archivesPromotersFragment = new ArchivesPromotersFragment();
		archivesPromotersFragment.setStarterId(starterId);
		initFragment(archivesPromotersFragment, ArchivesPromotersFragment.TAG);
	}
}
