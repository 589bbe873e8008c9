/*
 * Opens a good-deed detail screen. The "niceId" intent extra goes both to a GooddeedDetailFragment
 * field and to this activity. The activity's header share button builds a share link from VCUtil's
 * share prefix, a page name and that id.
 */
package com.ralvelix.volunteercenter.ui.gooddeed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.util.VCUtil;
import com.ralvelix.volunteercenter.ui.base.BaseActivity;
import com.ralvelix.volunteercenter.wxapi.share.ShareHandler;

public class GoodDeedDetailActivity extends BaseActivity {

    private View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The link is built at click time from niceId, which onCreate sets before the button
            // can be tapped.
            ShareHandler.getInstance().shareContent(GoodDeedDetailActivity.this, "千寻救助", "千寻救助,人人公益",
                    VCUtil.getSharePrefix() + "haoshixiangqing.htm?niceId=" + niceId);
        }
    };

    private String niceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHeadTitle("好事直播详情");
        setHeadRightButton(R.drawable.nav_ico_share,shareListener);

        GooddeedDetailFragment fragment = new GooddeedDetailFragment();
        Intent intent = getIntent();
        fragment.niceIdStr = intent.getStringExtra("niceId");
        niceId = intent.getStringExtra("niceId");
        initFragment(fragment,"GoodDeedDetailFragment");

    }

}
