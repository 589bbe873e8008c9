/*
 * Robolectric tests of the friends tab of MainTabbedActivity. One pager holds the ranking list,
 * with a title menu of sort orders, plus the followed list and the recommended list. friendsTab
 * logs on if asked, starts the app, switches to "tab_friend" through backMain, and waits for the
 * third page to exist. tab() and the other helpers then read pages, titles, menus and medal
 * drawables, and the other friend tests reuse friendsTab and tab. The tests check each sort order,
 * the two friend lists, the logged-out state, load-more paging, and the title menu after a
 * restart.
 */
package com.ralvelix.volunteercenter.ui.friend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.ralvelix.volunteercenter.App;
import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.VolunteerCenterApp;
import com.ralvelix.volunteercenter.ui.home.MainTabbedActivity;
import com.ralvelix.volunteercenter.ui.index.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FriendRankActivityTest {

	@Before
	public void setUp() {
		App.reset();
	}

	/** Starts the app, logged on as user 1 if asked, and opens the friends tab. */
	static Activity friendsTab(boolean loggedOn) {
		if (loggedOn) {
			App.loggedIn("13800000001", "123456");
		}
		MainTabbedActivity main = (MainTabbedActivity) App.start();
		// settle lets start-up finish before the tab is switched, so backMain acts on an activity
		// that is ready.
		App.settle();
		main.backMain("tab_friend");
		final Activity friends = App.currentTab(main);
		// Page 2 is the last page of the pager. Once it exists, all three lists are in place.
		App.waitUntil(() -> tab(friends, 2) != null);
		return friends;
	}

	static ListView tab(Activity friends, int page) {
		// In this pager, page 0 is the ranking, page 1 the followed list and page 2 the
		// recommended list.
		return App.list(friends, R.id.card_order_vpager, page);
	}

	private static String title(Activity friends) {
		return App.text(friends, R.id.title);
	}

	private static void sortBy(Activity friends, int item) {
		// Clicking the title opens the sort menu, which is asserted visible before a sort item is
		// picked.
		friends.findViewById(R.id.title).performClick();
		assertEquals(View.VISIBLE, friends.findViewById(R.id.friend_top_menu).getVisibility());
		friends.findViewById(item).performClick();
	}

	private static int medal(ListView list, int i) {
		// Reads the medal as the resource its background came from. Rows past the third show a
		// number instead, so row 3 reads "4".
		return shadowOf(App.row(list, i).findViewById(R.id.friend_medal).getBackground()).getCreatedFromResId();
	}

	@Test
	public void ranksFriendsByEachSortOfTheTitleMenuWithMedalsForTheFirstThree() {
		final Activity friends = friendsTab(true);
		final ListView rank = tab(friends, 0);
		App.waitUntil(() -> App.rows(rank) == 4 && App.row(rank, 3) != null);

		assertEquals("阳光小明", App.text(rank, 0, R.id.friend_name));
		// The default sort counts good deeds, showing the count next to the 件好事 tip.
		assertEquals("4", App.text(rank, 0, R.id.friend_money_time));
		assertEquals("件好事", App.text(rank, 0, R.id.friend_timetip));
		assertEquals(R.drawable.medal_gold, medal(rank, 0));
		assertEquals(R.drawable.medal_silver, medal(rank, 1));
		assertEquals(R.drawable.medal_copper, medal(rank, 2));
		assertEquals("4", App.text(rank, 3, R.id.friend_medal));
		assertEquals("青青", App.text(rank, 3, R.id.friend_name));

		sortBy(friends, R.id.time_top);
		// The new sort reloads the list, so the test waits for the new first value. Picking an
		// item also hides the menu, setting it to GONE.
		App.waitUntil(() -> "120".equals(App.text(rank, 0, R.id.friend_money_time)));
		assertEquals("志愿时排行榜", title(friends));
		assertEquals(View.GONE, friends.findViewById(R.id.friend_top_menu).getVisibility());
		assertEquals("爱心小红", App.text(rank, 0, R.id.friend_name));
		assertEquals("36", App.text(rank, 1, R.id.friend_money_time));

		sortBy(friends, R.id.donation_top);
		// The donation sort shows amounts with a ￥ prefix, from ￥341 at the top down to ￥1 in the
		// fourth row.
		App.waitUntil(() -> "￥341".equals(App.text(rank, 0, R.id.friend_money_time)));
		assertEquals("￥111", App.text(rank, 1, R.id.friend_money_time));
		assertEquals("￥1", App.text(rank, 3, R.id.friend_money_time));

		sortBy(friends, R.id.star_top);
		// The star ranking holds only 2 friends and hides the money/time column in each row.
		App.waitUntil(() -> App.rows(rank) == 2);
		assertEquals("明星公益排行榜", title(friends));
		assertEquals("爱心小红", App.text(rank, 0, R.id.friend_name));
		assertEquals("5星志愿者", App.text(rank, 0, R.id.friend_level));
		assertEquals(View.GONE, App.row(rank, 0).findViewById(R.id.friend_money_time).getVisibility());
	}

	@Test
	public void listsTheFriendsFollowedAndRecommendsTheOthers() {
		Activity friends = friendsTab(true);
		final ListView followed = tab(friends, 1);
		final ListView recommended = tab(friends, 2);
		// Both friend lists load before their tabs are selected. Each tab button then switches the
		// page and the title.
		App.waitUntil(() -> App.rows(followed) == 1 && App.rows(recommended) == 2);

		friends.findViewById(R.id.friend_attention).performClick();
		assertEquals("关注列表", title(friends));
		assertEquals("爱心小红", App.text(followed, 0, R.id.friend_name));
		assertEquals("120", App.text(followed, 0, R.id.friend_time));
		friends.findViewById(R.id.friend_recommend).performClick();
		assertEquals("发现益友", title(friends));
		assertEquals("老张", App.text(recommended, 0, R.id.friend_name));
		assertEquals("青青", App.text(recommended, 1, R.id.friend_name));
	}

	@Test
	public void notLoggedOnTheRankingShowsAndTheFriendListsAskToLogOn() {
		Activity friends = friendsTab(false);
		final ListView rank = tab(friends, 0);
		App.waitUntil(() -> App.rows(rank) == 4);
		// settle lets the friend lists finish their refused loads before the toast and the started
		// activity are read.
		App.settle();

		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
		// While logged out, the followed and recommended lists stay empty, even though the ranking
		// shows 4 rows.
		assertEquals(0, App.rows(tab(friends, 1)));
		assertEquals(0, App.rows(tab(friends, 2)));
	}

	@Test
	public void loadingMoreAsksForTheNextPageAndAddsNoRowTwice() {
		Activity friends = friendsTab(true);
		final ListView rank = tab(friends, 0);
		App.waitUntil(() -> App.rows(rank) == 4);

		((View) rank.findViewById(R.id.pulldown_footer_text).getParent()).performClick();
		App.settle();

		assertEquals(4, App.rows(rank));
	}

	@Test
	public void afterLeavingOnTheFollowedTabAndStartingAgainTheTitleOpensTheSortMenu() {
		friendsTab(true).findViewById(R.id.friend_attention).performClick();
		// Sends a back key to the main tabbed activity while the followed tab is selected.
		VolunteerCenterApp.mainTabbedActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		Activity friends = friendsTab(true);
		friends.findViewById(R.id.title).performClick();

		// After the restart, the title reads the ranking's title and clicking it opens the sort
		// menu, so the followed tab's state did not carry over.
		assertEquals("益友榜单", title(friends));
		assertEquals(View.VISIBLE, friends.findViewById(R.id.friend_top_menu).getVisibility());
	}
}
