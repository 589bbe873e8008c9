/*
 * Drives the good-deed detail screen through the home feed. Each test resets shared App state,
 * opens the feed, clicks a row by title, follows the activity that click starts, then checks the
 * rendered fields and what further clicks start. Rows seeded into the server store decide the
 * outcomes, so donations added before the feed loads change what the detail shows. Started intents
 * are taken from the application shadow's queue one at a time, in start order. Where the list must
 * refresh after the detail closes, its lifecycle calls are made by hand.
 */
package com.ralvelix.volunteercenter.ui.gooddeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ralvelix.volunteercenter.App;
import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.ui.friend.FriendDetailActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A good deed's detail, opened from its row in the home feed. */
@RunWith(RobolectricTestRunner.class)
public class GoodDeedDetailActivityTest {

	@Before
	public void setUp() {
		// Resetting before every test keeps store edits and logins from one test out of the next.
		App.reset();
	}

	/** Opens the detail of the feed's row with this title. */
	private static Activity openDetail(Activity main, String title) {
		// Waits for the first page of ten rows before clicking, because the row is found by title
		// among loaded rows. It then follows the started detail and waits until its title matches,
		// which shows the detail's data has arrived before anything is asserted.
		final ListView feed = App.list(App.page(main, R.id.good_deed_vpager));
		App.waitUntil(() -> App.rows(feed) == 10);
		App.row(App.page(main, R.id.good_deed_vpager), title).performClick();
		final Activity detail = App.follow();
		App.waitUntil(() -> title.equals(App.text(detail, R.id.gooddeeddetail_title)));
		return detail;
	}

	private static int image(Activity activity, int id) {
		// Gives the drawable resource id the ImageView's image was built from, so icons can be
		// compared with R.drawable constants.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static Intent nextStarted() {
		// Takes the oldest intent not yet taken, so calls must follow the order of the clicks that
		// started activities.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void showsTheDeedWithItsRewardAndShares() {
		Activity detail = openDetail(App.start(), "送老人去医院");

		assertEquals("2015-03-25", App.text(detail, R.id.gooddeeddetail_date));
		assertEquals("阳光小明", App.text(detail, R.id.gooddeeddetail_person));
		assertEquals("2", App.text(detail, R.id.gooddeeddetail_favour_count));
		// This deed already has a donation, so the not-rewarded panel is hidden and the rewarder's
		// name is shown instead.
		assertEquals(View.GONE, detail.findViewById(R.id.gooddeeddetail_notdonate_layout).getVisibility());
		assertEquals("青青", App.text(detail, R.id.gooddeeddetail_already_name));
		assertEquals(1, ((ListView) detail.findViewById(R.id.gooddeeddetail_image_listview)).getCount());

		detail.findViewById(R.id.btn_top_right).performClick();
		// The share button starts a chooser, and the actual send intent is wrapped in
		// EXTRA_INTENT. Its text ends with the share link carrying this deed's niceId, 12.
		String shared = nextStarted().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(shared, shared.endsWith("share/haoshixiangqing.htm?niceId=12"));

		// Tapping the author's name opens the friend screen, passing the author's id as a string
		// extra.
		detail.findViewById(R.id.gooddeeddetail_person).performClick();
		Intent author = nextStarted();
		assertEquals(FriendDetailActivity.class.getName(), author.getComponent().getClassName());
		assertEquals("1", author.getStringExtra("userId"));
	}

	@Test
	public void aDeedRewardedTwiceShowsItsRewarders() throws Exception {
		// A second donation for goodId 12 is stored before the feed loads, so the detail fetches
		// both. The rewarder names are then joined with a comma, giving two names where there was
		// one.
		App.server().store().table("donations").add(new JSONObject()
				.put("id", 99).put("uid", 3).put("type", "1").put("goodId", 12).put("money", 1).put("createTime", "2015-03-27 10:00:00"));
		Activity detail = openDetail(App.start(), "送老人去医院");
		assertEquals(View.GONE, detail.findViewById(R.id.gooddeeddetail_notdonate_layout).getVisibility());
		assertEquals("青青,老张", App.text(detail, R.id.gooddeeddetail_already_name));
	}

	@Test
	public void theRewardTipsTellTheFixedAmount() {
		Activity detail = openDetail(App.start(), "旧电池回收");
		// This deed has no reward yet, so the panel holding the rule and reward buttons is
		// visible.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.gooddeeddetail_notdonate_layout).getVisibility());

		detail.findViewById(R.id.gooddeeddetail_rule).performClick();
		// Settling lets the tips dialog appear before it is read as the latest dialog.
		App.settle();
		Dialog tips = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) tips.findViewById(R.id.popup_message)).getText().toString().contains("奖励金额固定为1元"));
		tips.findViewById(R.id.popup_button1).performClick();
		App.settle();
		assertFalse(tips.isShowing());

		detail.findViewById(R.id.mygooddeed_public).performClick();
		// With no login, the reward button only prompts the user to log in.
		App.waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theRewardOfOneYuanMeetsThePaymentStandInAndTheDeedStaysUnrewarded() {
		Activity main = App.startAs("13800000001", "123456", "阳光小明");
		Activity detail = openDetail(main, "旧电池回收");
		detail.findViewById(R.id.mygooddeed_public).performClick();
		// The one-yuan reward reaches payment, which reports it unfinished. Finishing and
		// reopening from the same main screen fetches the deed again, and the panel is still
		// visible, so no donation was stored.
		App.waitUntil(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
		detail.finish();
		detail = openDetail(main, "旧电池回收");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.gooddeeddetail_notdonate_layout).getVisibility());
	}

	@Test
	public void praisingTheDeedCountsOnceAndTheListAgrees() {
		Activity main = App.startAs("13800000001", "123456", "阳光小明");
		final Activity detail = openDetail(main, "旧电池回收");
		assertEquals("1", App.text(detail, R.id.gooddeeddetail_favour_count));
		// As on a device, the list's screen is stopped while the detail covers it.
		InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);

		// The first praise raises the count from 1 to 2 and swaps the icon to the selected
		// drawable. A second tap gets a failure toast and leaves the count at 2, so each user
		// counts once.
		detail.findViewById(R.id.gooddeeddetail_not_favour).performClick();
		App.waitUntil(() -> "谢谢您的点赞。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2", App.text(detail, R.id.gooddeeddetail_favour_count));
		assertEquals(R.drawable.ico_fav_sel, image(detail, R.id.gooddeeddetail_not_favour));
		detail.findViewById(R.id.gooddeeddetail_not_favour).performClick();
		App.waitUntil(() -> "点赞失败！请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2", App.text(detail, R.id.gooddeeddetail_favour_count));

		detail.finish();
		// Restarting and starting the list screen by hand, as returning from the detail would, is
		// what makes it reload. Settling lets that reload finish, so the row shows 2.
		InstrumentationRegistry.getInstrumentation().callActivityOnRestart(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnStart(main);
		App.settle();
		View row = App.row(App.page(main, R.id.good_deed_vpager), "旧电池回收");
		assertEquals("2", ((TextView) row.findViewById(R.id.good_deed_favour_count)).getText().toString());
		row.findViewById(R.id.good_deed_not_favour).performClick();
		// The toast is read right after the click with no wait, so the row refuses a repeat praise
		// by itself.
		assertEquals("对不起，你已为这件好事点过赞了，不能重复点赞。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theCampaignLinkListsTheGoodDeedsOfEveryCategory() {
		Activity detail = openDetail(App.start(), "送老人去医院");

		// The campaign link opens a list of good deeds from every category.
		detail.findViewById(R.id.gooddeeddetail_show_detail).performClick();
		Activity nanjing = App.follow();
		assertTrue(nanjing instanceof NanjingGoodDeedActivity);
		final ListView list = App.list(nanjing.findViewById(R.id.layout_fragment));
		App.waitUntil(() -> App.rows(list) == 10);
		// Scrolling to the tenth row brings the load-more footer into view so it can be tapped.
		// The next page adds one row, taking the list from 10 to 11.
		App.scrollTo(list, 9);
		App.tap(nanjing.findViewById(R.id.layout_fragment), "点击加载更多");
		App.waitUntil(() -> App.rows(list) == 11);
		assertEquals("为南京做20万件好事", App.text(nanjing, R.id.title));
	}
}
