/*
 * Hosts a QueryDonateFragment, installed through BaseActivity's initFragment under the tag
 * "QueryDonateFragment".
 */
package com.ralvelix.volunteercenter.ui.donation.query;

import android.os.Bundle;

import com.ralvelix.volunteercenter.ui.base.BaseActivity;

public class QueryDonateActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QueryDonateFragment queryDonateFragment=new QueryDonateFragment();
		initFragment(queryDonateFragment,"QueryDonateFragment");
	}

}
