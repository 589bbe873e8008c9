/*
 * Hosts the private-message fragment and copies the "userId" intent extra into the fragment's
 * arguments, where the fragment reads the recipient from.
 */
package com.ralvelix.volunteercenter.ui.friend;

import android.os.Bundle;

import com.ralvelix.volunteercenter.ui.base.BaseActivity;

public class FriendMailActivity extends BaseActivity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	

		Bundle bundle = new Bundle();
		
		bundle.putString("userId",getIntent().getStringExtra("userId"));

		
		FriendMailFragment fragment = new FriendMailFragment();
		fragment.setArguments(bundle);
		
		// The fragment must receive its arguments before it is attached here.
		initFragment(fragment, "FriendMailFragment");
		
	}

	
	

}
