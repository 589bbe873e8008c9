/*
 * Tests the picture viewer opened from an activity row in the home feed. The feed is scrolled so
 * the activity row is built, the row is clicked, then the counters, the page indicator, the share
 * text and the title click are checked. The second test removes activity 3 from the store after
 * the feed loads, so the viewer's request fails. It checks that sharing still builds the link from
 * the id.
 */
package com.ralvelix.volunteercenter.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvelix.volunteercenter.App;
import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.ui.position.ActivityDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** An activity's pictures, opened from its row in the home feed. */
@RunWith(RobolectricTestRunner.class)
public class BigPictureActivityTest {

	@Before
	public void setUp() {
		App.reset();
	}

	@Test
	public void showsThePicturesSharesAndOpensTheActivity() {
		Activity main = App.start();
		final ListView feed = App.list(App.page(main, R.id.good_deed_vpager));
		App.waitUntil(() -> App.rows(feed) == 10);
		// Scrolling to row 8 makes the list build the activity row, so it can be found by title.
		App.scrollTo(feed, 8);
		App.row(App.page(main, R.id.good_deed_vpager), "秦淮河清洁日").performClick();
		final Activity pictures = App.follow();
		final TextView page = (TextView) pictures.findViewById(R.id.picture_page);
		// The indicator shows a one-based current page over the total. Item 0 of three shows 1/3,
		// and moving to item 1 shows 2/3.
		App.waitUntil(() -> "1/3".equals(page.getText().toString()));

		assertEquals("15/30", ((TextView) pictures.findViewById(R.id.picture_applied)).getText().toString());
		assertEquals("2", ((TextView) pictures.findViewById(R.id.picture_donated)).getText().toString());
		((ViewPager) pictures.findViewById(R.id.big_picture_vpager)).setCurrentItem(1);
		assertEquals("2/3", page.getText().toString());

		pictures.findViewById(R.id.big_picture_share).performClick();
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		String text = share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
		// Share text starts with the activity title and ends with a link carrying activityId 3.
		assertTrue(text, text.startsWith("秦淮河清洁日") && text.endsWith("share/huodongjieshao.htm?activityId=3"));

		pictures.findViewById(R.id.picture_title).performClick();
		// Tapping the title opens the activity detail, with the id as a long extra, and closes the
		// viewer.
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ActivityDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(3L, detail.getLongExtra("activityId", 0));
		assertTrue(pictures.isFinishing());
	}

	@Test
	public void sharingAnActivityWhoseDetailFailedSharesItsLink() {
		Activity main = App.start();
		final ListView feed = App.list(App.page(main, R.id.good_deed_vpager));
		App.waitUntil(() -> App.rows(feed) == 10);
		App.scrollTo(feed, 8);
		// The activity is removed after the feed has loaded, so its row is still there to click
		// but its details cannot be found.
		App.server().store().table("activities").removeIf(activity -> activity.optLong("id") == 3);
		App.row(App.page(main, R.id.good_deed_vpager), "秦淮河清洁日").performClick();
		Activity pictures = App.follow();
		App.waitUntil(() -> "活动不存在".equals(ShadowToast.getTextOfLatestToast()));

		pictures.findViewById(R.id.big_picture_share).performClick();
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		String text = share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
		// Only the link is checked, since the failed request left no title to put first.
		assertTrue(text, text.endsWith("share/huodongjieshao.htm?activityId=3"));
	}
}
