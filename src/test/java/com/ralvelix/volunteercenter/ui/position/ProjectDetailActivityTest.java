/*
 * Tests the project detail screen opened from an activity row of the positions tab. It covers the
 * fields shown, following the project once, sharing, donating, the login demand when logged out,
 * and following after the screen goes through a restart. project() is the common entry point, also
 * used by the count, rescue and circle tests. It returns only after the project name is on screen,
 * so callers can tap the screen's buttons at once.
 */
package com.ralvelix.volunteercenter.ui.position;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ralvelix.volunteercenter.App;
import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.common.UserLoginInfo;
import com.ralvelix.volunteercenter.ui.donation.want.WantDonateActivity;
import com.ralvelix.volunteercenter.ui.index.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProjectDetailActivityTest {

	@Before
	public void setUp() {
		App.reset();
	}

	/** The project of an activity row of the positions tab, opened by tapping its title. */
	public static Activity project(String activityTitle) {
		App.tap(App.tab("tab_position"), activityTitle);
		final Activity project = App.follow();
		App.waitUntil(() -> App.screen(project).contains("关爱空巢老人"));
		return project;
	}


	@Test
	public void showsTheProjectAndIsFollowedOnceSharedAndDonatedTo() {
		App.loggedIn("13800000001", "123456");
		Activity project = project("独居老人上门服务");
		// Waiting for the nickname makes sure the login set up by App.loggedIn has been answered
		// before the follow click, which needs a logged-in user.
		App.waitUntil(() -> "阳光小明".equals(UserLoginInfo.getInstance().getNickName()));
		assertEquals("李红", App.text(project, R.id.project_user_name));
		assertTrue(App.screen(project).contains("社区老人健康讲座"));
		assertEquals("25", App.text(project, R.id.project_favour_count));

		// The first click raises the count from 25 to 26. The second click must leave it at 26,
		// because a repeat follow is not counted.
		project.findViewById(R.id.project_not_favour).performClick();
		App.waitUntil(() -> "26".equals(App.text(project, R.id.project_favour_count)));
		project.findViewById(R.id.project_not_favour).performClick();
		// There is no change to wait for after the second click, so App.settle lets pending work
		// finish before the check.
		App.settle();
		assertEquals("26", App.text(project, R.id.project_favour_count));

		project.findViewById(R.id.project_share).performClick();
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		String text = share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
		// Only the ends of the shared text are checked: the project name and a line break at the
		// start, and the page address with projectId=1 at the end.
		assertTrue(text, text.startsWith("关爱空巢老人\n") && text.endsWith("xiangmujieshao.htm?projectId=1"));

		project.findViewById(R.id.btn_top_right).performClick();
		Intent donate = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WantDonateActivity.class.getName(), donate.getComponent().getClassName());
		// The donate button passes on the id of the opened activity row, 5, not the project id 1
		// that appears in the share text.
		assertEquals(5L, donate.getLongExtra("activityId", 0));
	}

	@Test
	public void followingWhileLoggedOutAsksToLogIn() {
		Activity project = project("独居老人上门服务");
		project.findViewById(R.id.project_not_favour).performClick();

		// Without a login, the click shows a toast, starts the login screen and leaves the count
		// at 25.
		App.waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity().getComponent().getClassName());
		assertEquals("25", App.text(project, R.id.project_favour_count));
	}

	@Test
	public void followingWhileTheDetailReloadsStillShowsItsActivities() {
		App.loggedIn("13800000001", "123456");
		App.tap(App.tab("tab_position"), "独居老人上门服务");
		// Builds the detail activity by hand from the started intent, so that its
		// ActivityController can drive pause, stop, restart and resume. After the screen is back,
		// a follow click must still leave the project's activity list on screen.
		ActivityController<ProjectDetailActivity> controller = Robolectric.buildActivity(ProjectDetailActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		final Activity project = controller.get();
		App.waitUntil(() -> App.screen(project).contains("社区老人健康讲座"));

		controller.pause().stop().restart().resume();
		project.findViewById(R.id.project_not_favour).performClick();
		App.waitUntil(() -> App.screen(project).contains("社区老人健康讲座"));
	}
}
