/*
 * Opens the detail for one donation order. It copies the orderId, orderMoney, orderTitle and
 * currentStep string extras into the arguments of a QueryDonateItemFragment and installs it.
 */
package com.ralvelix.volunteercenter.ui.donation.query;

import android.os.Bundle;

import com.ralvelix.volunteercenter.ui.base.BaseActivity;

public class QueryDonateDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QueryDonateItemFragment itemFragment = new QueryDonateItemFragment();
		Bundle b=new Bundle();
		// Requires the starting intent to carry extras, as QueryDonateAdapter's row click
		// provides.
		b.putString("orderId", getIntent().getExtras().getString("orderId"));
		b.putString("orderMoney",getIntent().getExtras().getString("orderMoney"));
		b.putString("orderTitle",getIntent().getExtras().getString("orderTitle"));
		b.putString("currentStep",getIntent().getExtras().getString("currentStep"));
		itemFragment.setArguments(b);
		initFragment(itemFragment,"QueryDonateItemFragment");
	}
}
