/*
 * Tests the login screen, opened from the side menu of a freshly started main screen with no user
 * logged on. A correct login finishes the login screen and shows the user's nickname in the menu.
 * Empty fields are refused on the screen without a wait, while a wrong password is refused only
 * after the server replies.
 */
package com.ralvelix.volunteercenter.ui.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvelix.volunteercenter.App;
import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.common.LoginUtil;
import com.ralvelix.volunteercenter.ui.home.MainTabbedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private MainTabbedActivity main;

	@Before
	public void setUp() {
		App.reset();
		main = (MainTabbedActivity) App.start();
	}

	/** The login screen, opened from the side menu's "登录/注册". */
	private Activity openLogin() {
		App.openMenu(main);
		// While no user is logged on, the user-name item in the menu opens the login screen.
		main.findViewById(R.id.txt_user_name).performClick();
		return App.follow();
	}

	private static void logIn(Activity login, String phone, String pwd) {
		((EditText) login.findViewById(R.id.login_name)).setText(phone);
		((EditText) login.findViewById(R.id.login_password)).setText(pwd);
		login.findViewById(R.id.login_login_btn).performClick();
	}

	@Test
	public void logsInAndReturnsToTheMainScreenWithTheUserInTheSideMenu() {
		final Activity login = openLogin();
		assertTrue(login instanceof LoginActivity);

		logIn(login, "13800000001", "123456");
		// Login runs asynchronously, and the screen finishes only after the server accepts the
		// credentials.
		App.waitUntil(login::isFinishing);

		// The existing main screen instance comes back to the front; no new one is created.
		assertSame(main, App.follow());
		App.openMenu(main);
		assertEquals("阳光小明", ((TextView) main.findViewById(R.id.txt_user_name)).getText().toString());
	}

	@Test
	public void emptyFieldsAndAWrongPasswordKeepTheUserOnTheLoginScreen() {
		final Activity login = openLogin();

		logIn(login, "", "123456");
		// The empty-field checks are asserted at once, so they run on the screen without a server
		// call.
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		logIn(login, "13800000001", "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		logIn(login, "13800000001", "654321");
		// A wrong password is known only after the server replies, hence the wait for the toast.
		App.waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));

		assertFalse(login.isFinishing());
		assertFalse(LoginUtil.isLogon());
	}
}
