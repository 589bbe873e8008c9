/*
 * Tests changing the password from the settings screen in the side menu. It covers a successful
 * change that logs on again with the new password, and the refusal of an empty or unchanged old
 * password by the form and of a wrong one by the server. setUp logs in with 123456 and walks from
 * the main screen through the menu and settings to the change screen. It keeps the preferences
 * object so the stored password can be checked.
 */
package com.ralvelix.volunteercenter.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.ralvelix.volunteercenter.App;
import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.common.LoginUtil;
import com.ralvelix.volunteercenter.config.SprefsUserInfo;
import com.ralvelix.volunteercenter.ui.home.MainTabbedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModifyPwdActivityTest {
	private SprefsUserInfo prefs;
	private MainTabbedActivity main;
	private Activity modify;

	@Before
	public void setUp() {
		App.reset();
		prefs = App.loggedIn("13800000001", "123456");
		main = (MainTabbedActivity) App.start();
		App.openMenu(main);
		main.findViewById(R.id.txt_settings).performClick();
		App.follow().findViewById(R.id.modifyPwd).performClick();
		modify = App.follow();
	}

	private void submit(String oldPwd, String pwd, String confirmPwd) {
		((EditText) modify.findViewById(R.id.oldPwd)).setText(oldPwd);
		((EditText) modify.findViewById(R.id.pwd)).setText(pwd);
		((EditText) modify.findViewById(R.id.confirmPwd)).setText(confirmPwd);
		modify.findViewById(R.id.step_next).performClick();
	}

	@Test
	public void changesThePasswordAndLogsOnWithTheNewOne() {
		assertTrue(modify instanceof ModifyPwdActivity);
		submit("123456", "abcdef", "abcdef");
		// Waits for both the toast and LoginUtil.isAutoLogon() turning false. Only after that are
		// the stored password, the logon state and the return to the main screen checked.
		App.waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()) && !LoginUtil.isAutoLogon());

		assertEquals("abcdef", prefs.getLogoinPwd());
		assertTrue(LoginUtil.isLogon());
		assertEquals(main, App.follow());
	}

	@Test
	public void theOldPasswordIsCheckedHereAndByTheServer() {
		submit("", "abcdef", "abcdef");
		assertEquals("旧密码不能为空", ShadowToast.getTextOfLatestToast());
		// The first two refusals come from the form itself, so their toasts are read at once with
		// no wait.
		submit("123456", "123456", "123456");
		assertEquals("新密码不能和原密码相同", ShadowToast.getTextOfLatestToast());

		submit("111111", "abcdef", "abcdef");
		// A wrong old password needs the server's answer, and the stored password must stay 123456
		// afterwards.
		App.waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("123456", prefs.getLogoinPwd());
	}
}
