/*
 * Tests the settings screen opened from the side menu of a logged-in main screen. It covers
 * logging out, the voice and vibration toggles, sharing the app, the update check, the about page,
 * and the feedback form with and without a picture. setUp keeps the user preferences and the main
 * activity, so the tests can check what logout changes in both. The feedback tests read what the
 * server stored to show the form's data reached it.
 */
package com.ralvelix.volunteercenter.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvelix.volunteercenter.App;
import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.common.LoginUtil;
import com.ralvelix.volunteercenter.config.SprefsUserInfo;
import com.ralvelix.volunteercenter.ui.home.MainTabbedActivity;
import com.ralvelix.volunteercenter.ui.index.LoginActivity;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	private SprefsUserInfo prefs;
	private MainTabbedActivity main;
	private Activity settings;

	@Before
	public void setUp() {
		App.reset();
		prefs = App.loggedIn("13800000001", "123456");
		main = (MainTabbedActivity) App.start();
		App.openMenu(main);
		main.findViewById(R.id.txt_settings).performClick();
		settings = App.follow();
	}

	private void logOut() {
		settings.findViewById(R.id.loginBtn).performClick();
		// The logout button opens a dialog. Idling the main looper lets the dialog appear before
		// its second button, the one that confirms the logout, is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.popup_button2).performClick();
	}

	@Test
	public void logsOutEndingTheServerSessionAndOpensTheLoginScreen() {
		assertEquals("安全退出", ((TextView) settings.findViewById(R.id.loginBtn)).getText().toString());
		logOut();

		assertEquals(LoginActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertFalse(LoginUtil.isLogon());
		// Logout leaves the stored logon id as an empty string. App.settle lets the main screen
		// update before the menu is checked for the logged-out label and an empty message count.
		assertEquals("", prefs.getLogonId());
		App.settle();
		App.openMenu(main);
		assertEquals("登录/注册", ((TextView) main.findViewById(R.id.txt_user_name)).getText().toString());
		assertEquals("", ((TextView) main.findViewById(R.id.txt_message_count)).getText().toString());
	}

	@Test
	public void theVoiceAndVibrationTogglesAreKeptAlsoAfterLogout() {
		// One click turns voice off, and two clicks turn vibration back on. So both toggles start
		// on and flip with each click, and logout must not reset either one.
		settings.findViewById(R.id.voicePoint).performClick();
		settings.findViewById(R.id.shockPoint).performClick();
		settings.findViewById(R.id.shockPoint).performClick();
		assertFalse(prefs.isVoicePoint());
		assertTrue(prefs.isShockPoint());

		logOut();
		assertFalse(prefs.isVoicePoint());
		assertTrue(prefs.isShockPoint());
	}

	@Test
	public void sharesTheAppChecksForUpdatesAndShowsTheVersion() {
		settings.findViewById(R.id.shareApp).performClick();
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// Only the ends of the shared text are checked: the app name at the start and the share
		// page path at the end.
		assertTrue(text, text.startsWith("千寻救助") && text.endsWith("/share/tuwenjieshao.htm"));

		settings.findViewById(R.id.check_update).performClick();
		// The update check answers at once with a toast, so there is no wait.
		assertEquals("当前为最新版本，无需更新", ShadowToast.getTextOfLatestToast());

		settings.findViewById(R.id.about).performClick();
		Activity about = App.follow();
		assertEquals("1.0", ((TextView) about.findViewById(R.id.curVersion)).getText().toString());
	}

	@Test
	public void sendsFeedbackWithAPictureThatTheServerKeeps() throws Exception {
		settings.findViewById(R.id.userFeedback).performClick();
		final Activity feedback = App.follow();
		((EditText) feedback.findViewById(R.id.feedback_content)).setText("希望增加夜间模式");
		((EditText) feedback.findViewById(R.id.email)).setText("wangming@example.com");
		feedback.findViewById(R.id.user_feed_picture1).performClick();
		File picture = File.createTempFile("picture", ".png");
		// The picture is copied to a temp file, and its file URI is handed back as the RESULT_OK
		// answer to the picker activity the form started. The form then has a readable file to
		// upload.
		Files.copy(new File("stubs/server/img/photo1.png").toPath(), picture.toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		shadowOf(feedback).receiveResult(shadowOf(feedback).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture)));

		feedback.findViewById(R.id.btn_top_right).performClick();
		App.waitUntil(feedback::isFinishing);

		assertEquals("上传成功!", ShadowToast.getTextOfLatestToast());
		JSONObject saved = App.server().store().table("feedbacks").get(0);
		assertEquals("希望增加夜间模式", saved.getString("content"));
		// The server must keep one feedback row with the typed content and one picture in its imgs
		// array.
		assertEquals(1, saved.getJSONArray("imgs").length());
	}

	@Test
	public void feedbackTakesAnEmailWhoseDomainHasSubdomains() throws Exception {
		settings.findViewById(R.id.userFeedback).performClick();
		final Activity feedback = App.follow();
		((EditText) feedback.findViewById(R.id.feedback_content)).setText("希望增加夜间模式");
		((EditText) feedback.findViewById(R.id.email)).setText("li@mail.nju.edu.cn");
		feedback.findViewById(R.id.btn_top_right).performClick();
		// An address with several dots after the @ must pass the form's email check. The toast is
		// checked right after the click, before any server answer.
		assertNotEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
		App.waitUntil(feedback::isFinishing);

		assertEquals("li@mail.nju.edu.cn", App.server().store().table("feedbacks").get(0).getString("email"));
	}
}
