/*
 * Hosts NanjingGoodDeedFragment under a fixed title, adding it through the base class with its
 * class name as the tag.
 */
package com.ralvelix.volunteercenter.ui.gooddeed;

import android.os.Bundle;

import com.ralvelix.volunteercenter.ui.base.BaseActivity;

public class NanjingGoodDeedActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeadTitle("为南京做20万件好事");
		NanjingGoodDeedFragment fragment = new NanjingGoodDeedFragment();
		initFragment(fragment, "NanjingGoodDeedFragment");
	}
	
}
