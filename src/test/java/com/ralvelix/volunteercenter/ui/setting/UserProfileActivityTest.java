/*
 * Opens the profile screen from the side menu of a logged-in main screen and checks the interest
 * tag grid, the avatar upload, and what happens once the server no longer knows the session. Tags
 * are found by their text among the grid's child views, and their state is read from the drawable
 * resource their background was made from. The stored state comes from the server's
 * userInterestTags table for user 1. The tests wait for the grid's four children before touching
 * any tag, since the tags arrive asynchronously.
 */
package com.ralvelix.volunteercenter.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvelix.volunteercenter.App;
import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.ui.home.MainTabbedActivity;
import com.ralvelix.volunteercenter.ui.index.LoginActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The profile screen, from the side menu's portrait: the avatar upload and the interest tags. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {
	private MainTabbedActivity main;

	@Before
	public void setUp() {
		App.reset();
		App.loggedIn("13800000001", "123456");
		main = (MainTabbedActivity) App.start();
		App.openMenu(main);
	}

	private Activity openProfile() {
		main.findViewById(R.id.img_portrait).performClick();
		return App.follow();
	}

	private static GridView tags(Activity profile) {
		return (GridView) profile.findViewById(R.id.interest_tag);
	}

	/**
	 * Looks only at the grid's child views, so a tag must be laid out before it can be found. A
	 * name that is not there fails the test with an AssertionError.
	 */
	private static View tag(Activity profile, String name) {
		GridView grid = tags(profile);
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (name.equals(((TextView) grid.getChildAt(i).findViewById(R.id.interest_tag)).getText().toString())) {
				return grid.getChildAt(i);
			}
		}
		throw new AssertionError("no tag " + name);
	}

	private static int background(Activity profile, String name) {
		// Gives the resource id the tag's background was created from. As the toggles below show,
		// login_btn_radius goes with a stored status of 1 and hot_category_radius with 0.
		return shadowOf(tag(profile, name).findViewById(R.id.interest_tag).getBackground()).getCreatedFromResId();
	}

	private static String stored(long tagId) {
		for (JSONObject row : App.server().store().table("userInterestTags")) {
			if (row.optLong("uid") == 1 && row.optLong("tagId") == tagId) {
				return row.optString("interestStatus");
			}
		}
		// Gives null when user 1 has no row for the tag, so a wait on it keeps going until the row
		// is written.
		return null;
	}

	@Test
	public void togglesInterestTagsAndUploadsANewAvatar() throws Exception {
		final Activity profile = openProfile();
		App.waitUntil(() -> tags(profile).getChildCount() == 4);
		assertEquals(R.drawable.login_btn_radius, background(profile, "助老"));
		assertEquals(R.drawable.hot_category_radius, background(profile, "助学"));
		assertEquals(R.drawable.login_btn_radius, background(profile, "环保"));

		tag(profile, "助学").performClick();
		tag(profile, "助老").performClick();
		assertEquals(R.drawable.login_btn_radius, background(profile, "助学"));
		// 助学 (tag 2) started off and 助老 (tag 1) started on. After one click each, the server must
		// hold 1 and 0.
		App.waitUntil(() -> "1".equals(stored(2)) && "0".equals(stored(1)));

		App.pickPhoto(profile, R.id.user_avatar, "photo1.png");
		App.waitUntil(() -> "上传成功!".equals(ShadowToast.getTextOfLatestToast()));
		String path = App.server().store().table("users").get(0).getString("headImgPath");
		// The upload is stored under a new name, upload1.png. The avatar view must then show the
		// uploaded image, which is checked by the red value of the pixel at (20, 20) being within
		// 8 of 150.
		assertEquals("upload1.png", path);
		final ImageView avatar = (ImageView) profile.findViewById(R.id.user_avatar);
		App.waitUntil(() -> Math.abs(Color.red(((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(20, 20)) - 150) < 8);
	}

	@Test
	public void aToggledTagKeepsItsStateWhenTheGridRedraws() {
		final Activity profile = openProfile();
		App.waitUntil(() -> tags(profile).getChildCount() == 4);
		tag(profile, "助学").performClick();
		((BaseAdapter) tags(profile).getAdapter()).notifyDataSetChanged();
		App.settle();
		assertEquals(R.drawable.login_btn_radius, background(profile, "助学"));
	}

	@Test
	public void anEndedSessionSendsTheUserToTheLoginScreen() throws Exception {
		// Resetting the server drops the session made by App.loggedIn. Loading the profile then
		// gives the login toast and starts the login screen.
		App.server().reset();
		Activity profile = openProfile();
		App.waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(LoginActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		App.pickPhoto(profile, R.id.user_avatar, "photo1.png");
		// peekNextStartedActivity waits without taking the intent, which getNextStartedActivity
		// then takes. The avatar upload also meets the ended session and starts the login screen,
		// and the stored headImgPath stays head1.png.
		App.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertEquals("head1.png", App.server().store().table("users").get(0).getString("headImgPath"));
	}
}
