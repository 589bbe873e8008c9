/*
 * Tests the rescue request form reached from the project detail screen. It covers a successful
 * submit that closes after the confirmation, the checks on phone and content, the 11-digit phone
 * limit, and the back key. rescue() logs in, opens the form and waits for the user's nickname
 * before returning. submit() fills both fields, clicks send and returns the message of the newest
 * alert dialog.
 */
package com.ralvelix.volunteercenter.ui.position;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;

import com.ralvelix.volunteercenter.App;
import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.common.UserLoginInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RescueApplyActivityTest {

	@Before
	public void setUp() {
		App.reset();
	}

	static Activity rescue() {
		App.loggedIn("13800000001", "123456");
		App.tap(ProjectDetailActivityTest.project("独居老人上门服务"), "救助申报");
		App.waitUntil(() -> UserLoginInfo.getInstance().getNickName() != null);
		return App.follow();
	}

	static String submit(Activity rescue, String phone, String content) {
		((EditText) rescue.findViewById(R.id.rescue_apply_phone_num)).setText(phone);
		((EditText) rescue.findViewById(R.id.rescue_apply_comment)).setText(content);
		rescue.findViewById(R.id.btn_top_right).performClick();
		// The dialog is read right after the click with no wait, so these refusals must be raised
		// by the form itself, at once.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void sendsTheRequestAndClosesAfterTheConfirmation() {
		final Activity rescue = rescue();
		((EditText) rescue.findViewById(R.id.rescue_apply_phone_num)).setText("13912345678");
		((EditText) rescue.findViewById(R.id.rescue_apply_comment)).setText("家中老人需要照顾");
		rescue.findViewById(R.id.btn_top_right).performClick();

		// The null check is needed because no dialog may exist yet while the request is on its
		// way. The negative button of the success dialog is the one that closes the form.
		App.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "救助申报提交成功!".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		App.waitUntil(rescue::isFinishing);
	}

	@Test
	public void checksThePhoneAndTheContent() {
		Activity rescue = rescue();
		assertEquals("请输入手机号", submit(rescue, "", "家中老人需要照顾"));
		assertEquals("手机号输入不正确", submit(rescue, "12345", "家中老人需要照顾"));
		// The checks run in order: an empty phone, then a phone that is not valid, then empty
		// content, each with its own message.
		assertEquals("请输入救助申请信息", submit(rescue, "13912345678", ""));
	}

	@Test
	public void aTwelfthDigitIsNotTaken() {
		EditText phone = (EditText) rescue().findViewById(R.id.rescue_apply_phone_num);
		phone.setText("13912345678");
		// The cursor is placed at the end before the insert, so the twelfth digit goes where a
		// user would type it. The text must stay at the 11 digits.
		phone.setSelection(11);
		phone.getText().insert(11, "9");

		assertEquals("13912345678", phone.getText().toString());
	}

	@Test
	public void theBackKeyLeavesTheScreen() {
		Activity rescue = rescue();
		// Android acts on the back key when a tracked press is released, so both the down event
		// and the up event are sent before the form is expected to be finishing.
		rescue.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		rescue.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(rescue.isFinishing());
	}
}
