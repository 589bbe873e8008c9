/*
 * Drives the forgotten-password screen, reached from the side menu through the login screen,
 * against the test server. reset asks for an SMS code, reads the code the server stored for that
 * phone under type MSS-M-002, and submits the new password with it. The tests then check whether
 * the user ends up logged on and which passwords the server still accepts.
 */
package com.ralvelix.volunteercenter.ui.index;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ralvelix.volunteercenter.App;
import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.common.LoginUtil;
import com.ralvelix.volunteercenter.ui.home.MainTabbedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.UserApi;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {
	private Activity forget;

	@Before
	public void setUp() {
		App.reset();
		MainTabbedActivity main = (MainTabbedActivity) App.start();
		App.openMenu(main);
		main.findViewById(R.id.txt_user_name).performClick();
		// Each App.follow picks up the activity that the previous click started, so these taps
		// must run in this order.
		App.follow().findViewById(R.id.login_forgot_password).performClick();
		forget = App.follow();
	}

	/** Asks for a code, then sends the new password with the code the server keeps for the phone. */
	private void reset(String phone, String pwd) {
		App.type(forget, R.id.phone, phone);
		forget.findViewById(R.id.validcode_countdown_btn).performClick();
		// The code appears in the server store asynchronously. Reading it too early would type
		// null into the code field.
		App.waitUntil(() -> UserApi.smsCode(App.server().store(), phone, "MSS-M-002") != null);
		App.type(forget, R.id.pwd, pwd);
		App.type(forget, R.id.confirmPwd, pwd);
		App.type(forget, R.id.validCode, UserApi.smsCode(App.server().store(), phone, "MSS-M-002"));
		forget.findViewById(R.id.step_next).performClick();
	}

	private static void logIn(Activity login, String pwd) {
		App.type(login, R.id.login_password, pwd);
		login.findViewById(R.id.login_login_btn).performClick();
	}

	@Test
	public void resetsThePasswordSoThatOnlyTheNewOneLogsIn() {
		assertTrue(forget instanceof ForgetPwdActivity);
		reset("13800000003", "newpass1");
		// A successful reset logs the user on, though not as an automatic logon, and returns to
		// the main screen.
		App.waitUntil(() -> LoginUtil.isLogon() && !LoginUtil.isAutoLogon());
		assertTrue(App.follow() instanceof MainTabbedActivity);

		// A fresh login screen, built directly, tests the password against the server instead of
		// relying on the stored session.
		final Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The old password must now be rejected with a toast, while the new one is accepted and
		// finishes the login screen.
		logIn(login, "654321");
		App.waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		logIn(login, "newpass1");
		App.waitUntil(login::isFinishing);
	}

	@Test
	public void anUnregisteredPhoneGetsTheServersMessage() {
		reset("13900000009", "newpass1");
		// A phone with no account gets the server's not-registered message, and nobody is logged
		// on.
		App.waitUntil(() -> "该手机号码未注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(LoginUtil.isLogon());
	}
}
