/*
 * Tests registration, reached from the side menu through the login screen. The successful path
 * requests an SMS code of type MSS-M-001 and reads it from the test server's store. It then
 * submits the form and waits until the new user is logged on with the phone number as nickname.
 * The failure test trips the form's checks one at a time, then sends a wrong code and confirms the
 * server created no user.
 */
package com.ralvelix.volunteercenter.ui.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;

import com.ralvelix.volunteercenter.App;
import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.common.LoginUtil;
import com.ralvelix.volunteercenter.business.common.UserLoginInfo;
import com.ralvelix.volunteercenter.ui.home.MainTabbedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.UserApi;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
	private MainTabbedActivity main;
	private Activity register;

	@Before
	public void setUp() {
		App.reset();
		main = (MainTabbedActivity) App.start();
		App.openMenu(main);
		main.findViewById(R.id.txt_user_name).performClick();
		App.follow().findViewById(R.id.login_signup_btn).performClick();
		register = App.follow();
	}

	/** Fills the form with the code the server keeps for the phone, and taps the next step. */
	private void submit(String phone, String pwd, String confirmPwd, String code) {
		App.type(register, R.id.phone, phone);
		App.type(register, R.id.pwd, pwd);
		App.type(register, R.id.confirmPwd, confirmPwd);
		App.type(register, R.id.validCode, code);
		register.findViewById(R.id.step_next).performClick();
	}

	@Test
	public void registersWithTheSmsCodeAndLogsOn() {
		assertTrue(register instanceof RegisterActivity);
		App.type(register, R.id.phone, "13900000009");
		register.findViewById(R.id.validcode_countdown_btn).performClick();
		App.waitUntil(() -> UserApi.smsCode(App.server().store(), "13900000009", "MSS-M-001") != null);
		// Once the code request has gone out, the code button is disabled.
		assertFalse(register.findViewById(R.id.validcode_countdown_btn).isEnabled());

		submit("13900000009", "abc123", "abc123", UserApi.smsCode(App.server().store(), "13900000009", "MSS-M-001"));
		// A new account's nickname is its phone number. Waiting for that nickname together with a
		// non-automatic logon shows that registering also logged the user on.
		App.waitUntil(() -> "13900000009".equals(UserLoginInfo.getInstance().getNickName()) && !LoginUtil.isAutoLogon());

		assertSame(main, App.follow());
		assertEquals("13900000009", LoginUtil.getUserName());
	}

	@Test
	public void thePasswordRulesAndAWrongCodeStopTheRegistration() {
		// The phone field is still empty at this point, so the request for a code is refused.
		register.findViewById(R.id.validcode_countdown_btn).performClick();
		assertEquals("手机号码为空或格式不正确", ShadowToast.getTextOfLatestToast());
		// Each submit breaks exactly one rule: a five-character password, then one containing
		// Chinese characters, then a mismatched confirmation, then an empty code. Each toast is
		// checked immediately.
		submit("13900000009", "abc12", "abc12", "1");
		assertEquals("密码为6-18位英文字母、数字或符号组成", ShadowToast.getTextOfLatestToast());
		submit("13900000009", "abc123志愿", "abc123志愿", "1");
		assertEquals("密码不能包含汉字", ShadowToast.getTextOfLatestToast());
		submit("13900000009", "abc123", "abc124", "1");
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		submit("13900000009", "abc123", "abc123", "");
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

		// A well-formed but wrong code passes the local checks and is refused by the server, which
		// must then hold no user for that phone.
		submit("13900000009", "abc123", "abc123", "000000");
		App.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(App.server().store().table("users").stream()
				.filter(u -> "13900000009".equals(u.optString("loginId"))).findFirst().orElse(null));
	}
}
