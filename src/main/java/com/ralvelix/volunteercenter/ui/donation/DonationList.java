/*
 * Activity with no content of its own beyond what BaseActivity's onCreate sets up.
 */
package com.ralvelix.volunteercenter.ui.donation;

import android.os.Bundle;

import com.ralvelix.volunteercenter.ui.base.BaseActivity;

public class DonationList extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
