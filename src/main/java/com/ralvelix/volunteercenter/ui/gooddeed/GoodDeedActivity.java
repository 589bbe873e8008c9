/*
 * Hosts a TabbedGoodDeedFragment under a titled header. The header's right button opens
 * UploadGoodeedActivity for a result, and when that returns result code 11, the hosted list
 * reloads page 1.
 */
package com.ralvelix.volunteercenter.ui.gooddeed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.ui.base.BaseSharedActivity;

public class GoodDeedActivity extends BaseSharedActivity {

	private TabbedGoodDeedFragment fragment;
	private View.OnClickListener uploadListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(GoodDeedActivity.this, UploadGoodeedActivity.class);
			startActivityForResult(intent, 0);
		}
	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setHeadTitle("好事本");
        setHeadRightButton(R.drawable.nav_ico_add_720, uploadListener,"随手传");
        fragment = new TabbedGoodDeedFragment();
        Intent intent = getIntent();
        // Set on the fragment before initFragment is called, so the value is in place when the
        // fragment is added.
        fragment.status = intent.getStringExtra("status");
        initFragment(fragment,"GoodDeedFragment");
        
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on the result code, not the request code; any code but 11 leaves the list as it
		// is.
		switch (resultCode) {
		case 11://刷新列表
				fragment.goodDeedListFragment.sendRequest("1", false);
			break;
		default:
			break;
		}
	}
}
