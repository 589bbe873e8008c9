/*
 * Shows a message dialog over an empty layout, with the title and message taken from the intent
 * and a single close button.
 */
package com.ralvelix.volunteercenter.ui.home;

import android.os.Bundle;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.ui.base.RootActivity;
import com.ralvelix.volunteercenter.ui.dialog.PopupMessageDialog;

/**
 * 空白页上弹出提示框(参数title和message), 关闭提示框即结束本页
 */
public class BlankActivity extends RootActivity implements PopupMessageDialog.IPopupButtonListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_main);
		PopupMessageDialog.show(getSupportFragmentManager(), getIntent().getStringExtra("title"),
				getIntent().getStringExtra("message"), "关闭", null, false, this);
	}

	@Override
	public void onButtonOneClick(String inputValue) {
		// Either button dismisses the dialog and finishes the page, so closing the dialog never
		// leaves the blank screen behind.
		PopupMessageDialog.dismissDialog();
		finish();
	}

	@Override
	public void onButtonTwoClick(String inputValue) {
		PopupMessageDialog.dismissDialog();
		finish();
	}
}
