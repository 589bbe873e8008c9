/*
 * Tests the home tab's public feed. It covers paging with the load-more footer, the all, rewarded
 * and not-rewarded filters, and what tapping parts of a row starts. It also covers praising from a
 * row and whether the detail agrees, a deed with no photo, and the rewarded filter after the
 * screen is recreated. Each filter click can replace the list, so the ListView is looked up from
 * the page again after each switch.
 */
package com.ralvelix.volunteercenter.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvelix.volunteercenter.App;
import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.ui.friend.FriendDetailActivity;
import com.ralvelix.volunteercenter.ui.gooddeed.GoodDeedDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The public feed of good deeds and activities on the home tab. */
@RunWith(RobolectricTestRunner.class)
public class GoodDeedFeedTest {

	@Before
	public void setUp() {
		App.reset();
	}

	private static View feedPage(Activity main) {
		// The feed is the current page of the good-deed pager.
		return App.page(main, R.id.good_deed_vpager);
	}

	private static Intent nextStarted() {
		// Takes the oldest intent not yet taken, so calls must match the order of the clicks.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void showsAllRewardedOrNotRewardedDeedsPageByPage() {
		final Activity main = App.start();
		final ListView all = App.list(feedPage(main));
		App.waitUntil(() -> App.rows(all) == 10);

		// Scrolling to the last loaded row shows the footer. Tapping it loads a second page of
		// ten, taking the list from 10 rows to 20.
		App.scrollTo(all, 9);
		App.tap(feedPage(main), "点击加载更多");
		App.waitUntil(() -> App.rows(all) == 20);
		App.scrollTo(all, 19);
		assertTrue(App.texts(feedPage(main)).contains("老年合唱团陪练"));

		// The rewarded filter lists four deeds.
		main.findViewById(R.id.good_deed_donated).performClick();
		final ListView rewarded = App.list(feedPage(main));
		App.waitUntil(() -> App.rows(rewarded) == 4);
		assertTrue(App.texts(feedPage(main)).contains("义卖筹款"));

		// The not-rewarded filter lists seven deeds and leaves out the rewarded ones.
		main.findViewById(R.id.good_deed_not_donate).performClick();
		final ListView notRewarded = App.list(feedPage(main));
		App.waitUntil(() -> App.rows(notRewarded) == 7);
		String shown = App.texts(feedPage(main));
		assertTrue(shown, shown.contains("旧电池回收"));
		assertFalse(shown, shown.contains("送老人去医院"));
	}

	@Test
	public void rowsOpenTheDeedTheActivityOrTheAuthor() {
		final Activity main = App.start();
		final ListView all = App.list(feedPage(main));
		App.waitUntil(() -> App.rows(all) == 10);

		App.row(feedPage(main), "送老人去医院").performClick();
		Intent detail = nextStarted();
		assertEquals(GoodDeedDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The deed's id goes to the detail as the string extra niceId.
		assertEquals("12", detail.getStringExtra("niceId"));

		// Tapping the author's name starts the friend screen rather than the deed detail.
		App.tap(feedPage(main), "阳光小明");
		Intent author = nextStarted();
		assertEquals(FriendDetailActivity.class.getName(), author.getComponent().getClassName());
		assertEquals("1", author.getStringExtra("userId"));

		// Activity rows sit further down, so the list is scrolled to build them. They open the
		// picture viewer with the activity and project ids as strings.
		App.scrollTo(all, 2);
		App.row(feedPage(main), "紫金山植树").performClick();
		Intent activity = nextStarted();
		assertEquals(BigPictureActivity.class.getName(), activity.getComponent().getClassName());
		assertEquals("4", activity.getStringExtra("activityId"));
		assertEquals("2", activity.getStringExtra("projectBizId"));
	}

	private static String favourCount(Activity main, String title) {
		// Finds the row by title and reads its praise count as shown text.
		View row = App.row(feedPage(main), title);
		return ((TextView) row.findViewById(R.id.good_deed_favour_count)).getText().toString();
	}

	private static void praise(Activity main, String title) {
		// Clicks the praise icon inside the row, not the row itself, so no detail is opened.
		App.row(feedPage(main), title).findViewById(R.id.good_deed_not_favour).performClick();
	}

	@Test
	public void praisingARowCountsOnceAndTheDetailAgrees() {
		final Activity main = App.startAs("13800000001", "123456", "阳光小明");
		final ListView all = App.list(feedPage(main));
		App.waitUntil(() -> App.rows(all) == 10);
		assertEquals("1", favourCount(main, "旧电池回收"));

		praise(main, "旧电池回收");
		App.waitUntil(() -> "谢谢您的点赞。".equals(ShadowToast.getTextOfLatestToast()));
		// Settling lets the row redraw with the new count before it is read.
		App.settle();
		assertEquals("2", favourCount(main, "旧电池回收"));
		praise(main, "旧电池回收");
		// A repeat praise is refused at once, with no wait, and the count stays at 2.
		assertEquals("对不起，你已为这件好事点过赞了，不能重复点赞。", ShadowToast.getTextOfLatestToast());
		assertEquals("2", favourCount(main, "旧电池回收"));

		App.row(feedPage(main), "旧电池回收").performClick();
		final Activity detail = App.follow();
		final TextView count = (TextView) detail.findViewById(R.id.gooddeeddetail_favour_count);
		// The detail fetches its own count, so waiting for 2 shows the server kept the row's
		// praise.
		App.waitUntil(() -> "2".equals(count.getText().toString()));
		ImageView icon = (ImageView) detail.findViewById(R.id.gooddeeddetail_not_favour);
		assertEquals(R.drawable.ico_fav_sel, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void praisingLoggedOutChangesNothing() {
		final Activity main = App.start();
		final ListView all = App.list(feedPage(main));
		App.waitUntil(() -> App.rows(all) == 10);

		praise(main, "旧电池回收");
		// When logged out, the praise click only prompts for login. After settling, the count is
		// unchanged at 1.
		App.waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		App.settle();
		assertEquals("1", favourCount(main, "旧电池回收"));
	}

	@Test
	public void aDeedWithoutAPhotoShowsNoOtherDeedsPhoto() {
		// 旧电池回收 (deed 11) was posted without a photo.
		App.server().store().table("goodDeeds").get(10).remove("imgs");
		final Activity main = App.start();
		final ListView all = App.list(feedPage(main));
		App.waitUntil(() -> App.rows(all) == 10);

		View row = App.row(feedPage(main), "旧电池回收");
		// The row asks for no picture, so it shows the placeholder.
		assertNull(row.findViewById(R.id.good_deed_photo).getTag());
	}

	@Test
	public void theRewardedTabStillListsRewardedDeedsAfterTheScreenIsRecreated() {
		// The screen is built directly with no login. Settling lets its first load finish before
		// the screen is recreated.
		ActivityController<MainTabbedActivity> controller = Robolectric.buildActivity(MainTabbedActivity.class).setup();
		App.settle();
		// As when the device rotates.
		controller.recreate();
		final Activity main = controller.get();

		// After recreation the rewarded filter still loads four rows, the same as on a fresh
		// screen.
		main.findViewById(R.id.good_deed_donated).performClick();
		final ListView rewarded = App.list(feedPage(main));
		App.settle();
		assertEquals(4, App.rows(rewarded));
	}
}
