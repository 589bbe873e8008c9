/*
 * Hosts the settings screen by adding a new SettingFragment under the tag "SettingFragment"
 * through BaseSharedActivity's initFragment.
 */
package com.ralvelix.volunteercenter.ui.setting;

import android.os.Bundle;

import com.ralvelix.volunteercenter.ui.base.BaseSharedActivity;

/**
 * 系统设置
 */
public class SettingActivity extends BaseSharedActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        SettingFragment settingFragment = new SettingFragment();
        initFragment(settingFragment, "SettingFragment");
    }

}
