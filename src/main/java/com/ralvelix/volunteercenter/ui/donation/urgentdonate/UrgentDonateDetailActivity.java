/*
 * Hosts the urgent-donation detail screen by copying the "id" intent extra into the arguments of
 * an UrgentDonateDetailFragment and installing that fragment via initFragment.
 */
package com.ralvelix.volunteercenter.ui.donation.urgentdonate;

import android.os.Bundle;

import com.ralvelix.volunteercenter.ui.base.BaseActivity;

public class UrgentDonateDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		Bundle params = new Bundle();
		// When the intent has no "id" extra, getStringExtra returns null, and the fragment then
		// requests detail for a null id.
		params.putString("id", getIntent().getStringExtra("id"));
		UrgentDonateDetailFragment donateDetailFragment = new UrgentDonateDetailFragment();
		donateDetailFragment.setArguments(params);
		initFragment(donateDetailFragment, "UrgentDonateDetailFragment");
	}
}
