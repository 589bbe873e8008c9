/*
 * Hosts FriendDetailFragment, copying the launching intent's "userId" extra into the fragment's
 * arguments under the same key.
 */
package com.ralvelix.volunteercenter.ui.friend;

import android.os.Bundle;

import com.ralvelix.volunteercenter.ui.base.BaseActivity;

public class FriendDetailActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = new Bundle();
		args.putString("userId", getIntent().getStringExtra("userId"));
		FriendDetailFragment detailFragment = new FriendDetailFragment();
		detailFragment.setArguments(args);
		initFragment(detailFragment, FriendDetailFragment.TAG);
	}
}
