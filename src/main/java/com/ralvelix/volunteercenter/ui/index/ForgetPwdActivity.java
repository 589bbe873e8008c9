/*
 * Hosts the password-reset screen by handing a new ForgetPwdFragment to the base class, tagged
 * with the fragment's simple class name.
 */
package com.ralvelix.volunteercenter.ui.index;

import android.os.Bundle;

import com.ralvelix.volunteercenter.ui.base.BaseActivity;

/**
 * <p>
 * 忘记密码
 * <p>
 */
public class ForgetPwdActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragment(new ForgetPwdFragment(), ForgetPwdFragment.class.getSimpleName());
    }
}
