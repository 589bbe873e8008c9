/*
 * Hosts the password change screen by adding a new ModifyPwdFragment under its TAG through the
 * base activity's initFragment.
 */
package com.ralvelix.volunteercenter.ui.setting;

import android.os.Bundle;

import com.ralvelix.volunteercenter.ui.base.BaseActivity;

public class ModifyPwdActivity extends BaseActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ModifyPwdFragment modifyPwdFragment = new ModifyPwdFragment();
        initFragment(modifyPwdFragment, ModifyPwdFragment.TAG);
    }
}
