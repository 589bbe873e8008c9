/*
 * Hosts RescueApplyFragment and puts a check button in the header. Tapping it calls the fragment's
 * sendAddRescueRequest(false), so validation and sending happen in the fragment without a progress
 * dialog.
 */
package com.ralvelix.volunteercenter.ui.position;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.ui.base.BaseActivity;

/**
 * 救助申报页面
 */
public class RescueApplyActivity extends BaseActivity {

    private RescueApplyFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置头部信息
        setHeadTitle("救助申报");
        // The listener reads the fragment field only at tap time, so it works even though the
        // field is assigned two lines later.
        setHeadRightButton(R.drawable.ico_white_check, submitClickListener());

        fragment = new RescueApplyFragment();
        initFragment(fragment, RescueApplyFragment.TAG);
    }

    protected View.OnClickListener submitClickListener() {

        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 提交救助申报
                fragment.sendAddRescueRequest(false);
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The superclass handling tracks the back key, so releasing it leaves the screen.
        return super.onKeyDown(keyCode, event);
    }

}
