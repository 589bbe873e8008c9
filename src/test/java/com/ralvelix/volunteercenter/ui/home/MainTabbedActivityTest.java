/*
 * Drives the main tabbed screen under Robolectric through five paths: starting logged out,
 * starting with stored credentials, switching tabs with backMain, opening a project from a banner,
 * and leaving on back. Each test starts from App.reset(), so no login or server state carries over
 * from another test. The screen is then launched with App.start or App.startAs. Wherever the
 * screen fills itself asynchronously, the test waits with App.waitUntil before asserting.
 */
package com.ralvelix.volunteercenter.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralvelix.volunteercenter.App;
import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.VolunteerCenterApp;
import com.ralvelix.volunteercenter.ui.donation.DonationActivity;
import com.ralvelix.volunteercenter.ui.friend.FriendRankActivity;
import com.ralvelix.volunteercenter.ui.position.PositionActivity;
import com.ralvelix.volunteercenter.ui.position.ProjectDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainTabbedActivityTest {

	@Before
	public void setUp() {
		// This runs before every test, so a login stored by one test cannot make the next test
		// start logged on.
		App.reset();
	}

	/**
	 * The pager is looked up again on each call, because the waits below poll it until its adapter
	 * arrives.
	 */
	private static ViewPager banners(Activity main) {
		return (ViewPager) main.findViewById(R.id.banner_vpager);
	}

	@Test
	public void startsLoggedOutOnTheHomeTabWithBannersAndGoodDeeds() {
		final Activity main = App.start();
		// The banner adapter and the good-deed list load separately, so both are awaited before
		// counting. Asserting right after start would meet a null adapter.
		App.waitUntil(() -> banners(main).getAdapter() != null && App.screen(main).contains("送老人去医院"));

		assertTrue(main instanceof MainTabbedActivity);
		assertEquals(3, banners(main).getAdapter().getCount());
		// While no user is logged on, the shared static mainMenu view stays hidden.
		assertEquals(View.GONE, VolunteerCenterApp.mainMenu.getVisibility());
	}

	@Test
	public void startsWithStoredCredentialsLoggedOnAndTheSideMenuShowsTheUser() {
		// startAs stores the credentials before launch, so the screen logs on by itself. The
		// expected counts of 4 good deeds and 2 unread messages are that user's figures on the
		// test server.
		final MainTabbedActivity main = (MainTabbedActivity) App.startAs("13800000001", "123456", "阳光小明");

		App.openMenu(main);

		String menu = App.screen(main);
		assertTrue(menu, menu.contains("阳光小明"));
		assertEquals("4", ((TextView) main.findViewById(R.id.txt_good_deed_number)).getText().toString());
		assertEquals("2", ((TextView) main.findViewById(R.id.txt_message_count)).getText().toString());
	}

	@Test
	public void eachTabOpensItsScreen() {
		MainTabbedActivity main = (MainTabbedActivity) App.start();
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);

		// backMain switches tabs by tag, and each switch is checked against the activity that
		// App.currentTab reports. The last switch returns to the home tab, whose content view must
		// be visible again.
		main.backMain("tab_friend");
		assertTrue(App.currentTab(main) instanceof FriendRankActivity);
		main.backMain("tab_position");
		assertTrue(App.currentTab(main) instanceof PositionActivity);
		main.backMain("tab_donation");
		assertTrue(App.currentTab(main) instanceof DonationActivity);
		main.backMain("tab_main");
		assertEquals(View.VISIBLE, main.findViewById(R.id.tab_main).getVisibility());
		assertEquals("tab_main", tabs.getCurrentTabTag());
	}

	@Test
	public void aProjectBannerOpensTheProject() {
		final Activity main = App.start();
		// The test waits for child views, not just the adapter, so that a banner page is laid out
		// and imgBanner can be found inside it.
		App.waitUntil(() -> banners(main).getAdapter() != null && banners(main).getChildCount() > 0);

		banners(main).findViewById(R.id.imgBanner).performClick();

		// The click only records a started intent on the shadow application. The test reads that
		// intent instead of running the detail screen, and expects project 1.
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ProjectDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(1L, opened.getLongExtra("projectId", 0));
	}

	@Test
	public void backLeavesTheApp() {
		Activity main = App.start();

		// One back press on the main screen exits the whole app. The main looper is idled so that
		// any work the key press posts has run before the checks.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(android.os.Looper.getMainLooper()).idle();

		assertTrue(VolunteerCenterApp.getApp().isExiting());
		assertTrue(main.isFinishing());
	}
}
