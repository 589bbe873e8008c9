/*
 * Shows MessageFragment under its TAG through BaseActivity's initFragment.
 */
package com.ralvelix.volunteercenter.ui.home;

import android.os.Bundle;

import com.ralvelix.volunteercenter.ui.base.BaseActivity;

/**
 * 消息提醒, 从侧边菜单打开
 */
public class MessageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFragment(new MessageFragment(), MessageFragment.TAG);
	}
}
