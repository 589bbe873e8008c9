/*
 * Hosts a MyGooddeedDetailFragment for the deed id passed in the "niceId" extra and adds a share
 * button to the header. The same id is also kept to build the shared link.
 */
package com.ralvelix.volunteercenter.ui.gooddeed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.util.VCUtil;
import com.ralvelix.volunteercenter.ui.base.BaseSharedActivity;
import com.ralvelix.volunteercenter.wxapi.share.ShareHandler;

public class MyGoodDeedDetailActivity extends BaseSharedActivity {

	private String niceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeadTitle("我做的好事");
		setHeadRightButton(R.drawable.nav_ico_share, shareListener);
		MyGooddeedDetailFragment fragment=new MyGooddeedDetailFragment();
		Intent intent=getIntent();
		fragment.niceIdStr=intent.getStringExtra("niceId");
		niceId=intent.getStringExtra("niceId");
		initFragment(fragment, "MyGoodDeedDetailFragment");
	}
	

	private View.OnClickListener shareListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The shared link is the share prefix plus "haoshixiangqing.htm?niceId=" plus the id,
			// so id 42 ends in "niceId=42". A missing extra appends "null".
			ShareHandler.getInstance().shareContent(MyGoodDeedDetailActivity.this, "爱心之家", "爱心之家,人人公益", VCUtil.getSharePrefix()+"haoshixiangqing.htm?niceId="+niceId);
		}

	};
}
