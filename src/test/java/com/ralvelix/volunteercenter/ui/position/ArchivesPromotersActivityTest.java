/*
 * Tests the initiator's profile screen, opened from a project's detail. One test checks the
 * profile fields, the single member in the grid, the help popup, and that a project name opens
 * that project. The other checks that tapping a member opens a page in an external browser.
 * Robolectric's package manager knows no browser, so that test registers one for http links before
 * clicking.
 */
package com.ralvelix.volunteercenter.ui.position;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.GridView;

import com.ralvelix.volunteercenter.App;
import com.ralvelix.volunteercenter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArchivesPromotersActivityTest {

	@Before
	public void setUp() {
		App.reset();
	}

	@Test
	public void showsTheStarterWithProjectsAndMembers() {
		App.tap(ProjectDetailActivityTest.project("独居老人上门服务"), "发起人档案");
		final Activity starter = App.follow();
		App.waitUntil(() -> "李红".equals(App.text(starter, R.id.initiator_name)));
		assertEquals("民间组织", App.text(starter, R.id.initiator_donated_util));
		// The expected introduction keeps four leading spaces.
		assertEquals("    长期关注社区空巢老人的志愿团队。", App.text(starter, R.id.initiator_remark_introduction));
		assertEquals(1, ((GridView) starter.findViewById(R.id.project_director_pictures)).getCount());

		starter.findViewById(R.id.initiator_help).performClick();
		App.waitUntil(() -> App.popup(starter) != null);
		// The help popup is dismissed before the project link is tapped.
		App.popup(starter).findViewById(R.id.popup_button1).performClick();

		App.tap(starter, "关爱空巢老人");
		Intent project = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ProjectDetailActivity.class.getName(), project.getComponent().getClassName());
		// The project link starts the detail of project 1.
		assertEquals(1L, project.getLongExtra("projectId", 0));
	}

	@Test
	public void aMemberOpensItsPageInTheDevicesBrowser() {
		App.tap(ProjectDetailActivityTest.project("独居老人上门服务"), "发起人档案");
		final GridView members = (GridView) App.follow().findViewById(R.id.project_director_pictures);
		// The test waits for the member's cell to be laid out so that it can be clicked.
		App.waitUntil(() -> members.getChildCount() == 1);
		ComponentName browser = new ComponentName("org.mozilla.firefox", "org.mozilla.firefox.App");
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addCategory(Intent.CATEGORY_BROWSABLE);
		web.addDataScheme("http");
		// This adds an activity whose filter accepts VIEW intents with http data, so the member's
		// implicit intent resolves.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);
		// With activity checking turned on, starting an intent that no activity handles would
		// fail, so the registration above is required.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

		members.getChildAt(0).performClick();
		// The member's page address is carried as the data of the started intent.
		assertEquals("http://www.app-server.example/share/tuwenjieshao.htm",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}
}
