/*
 * Covers the detail of a deed in the logged-in user's own good-deed book. setUp logs in, opens the
 * book through GoodDeedActivityTest and waits for the user's four deeds. openMine then clicks a
 * row by title in the book's pager and follows the detail it starts. The tests check the fields,
 * the share link, the public toggle, deletion and the reward total.
 */
package com.ralvelix.volunteercenter.ui.gooddeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralvelix.volunteercenter.App;
import com.ralvelix.volunteercenter.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My good deed's detail, opened from the good-deed book. */
@RunWith(RobolectricTestRunner.class)
public class MyGoodDeedDetailActivityTest {
	/**
	 * The book stays open for the whole test, so results from a detail can be handed back to it.
	 */
	private Activity book;

	@Before
	public void setUp() {
		App.reset();
		book = GoodDeedActivityTest.openBook(App.startAs("13800000001", "123456", "阳光小明"));
		final ListView mine = GoodDeedActivityTest.myDeeds(book);
		App.waitUntil(() -> App.rows(mine) == 4);
	}

	private Activity openMine(final String title) {
		App.row(App.page(book, R.id.gooddeed_vpager), title).performClick();
		final Activity detail = App.follow();
		// Waiting for the title to match ensures the detail's data has loaded before fields are
		// read.
		App.waitUntil(() -> title.equals(App.text(detail, R.id.mygooddeed_title)));
		return detail;
	}

	private static int publicIcon(Activity detail) {
		return shadowOf(((ImageView) detail.findViewById(R.id.mygooddeed_public)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsMyDeedSharesItAndMakesItPrivate() {
		Activity detail = openMine("送老人去医院");
		assertEquals("2015-03-25", App.text(detail, R.id.mygooddeed_date));
		assertEquals("南京市玄武区", App.text(detail, R.id.mygooddeed_adress));
		assertEquals("青青", App.text(detail, R.id.mygooddeed_donater_name));
		assertEquals("1元", App.text(detail, R.id.mygooddeed_donate_money));
		assertEquals("已奖励", App.text(detail, R.id.mygooddeed_donate_txt));
		// Before the toggle the icon is ico_unpub. After the toggle the detail is finished and
		// reopened, so ico_pub there shows the change was stored and was not only redrawn.
		assertEquals(R.drawable.ico_unpub, publicIcon(detail));

		detail.findViewById(R.id.btn_top_right).performClick();
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		String text = share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.endsWith("share/haoshixiangqing.htm?niceId=12"));

		detail.findViewById(R.id.mygooddeed_public).performClick();
		App.waitUntil(() -> "操作成功！".equals(ShadowToast.getTextOfLatestToast()));
		detail.finish();
		assertEquals(R.drawable.ico_pub, publicIcon(openMine("送老人去医院")));
	}

	@Test
	public void deletingMyDeedTakesItOffMyList() {
		final Activity detail = openMine("图书馆志愿服务");
		detail.findViewById(R.id.mygooddeed_delete).performClick();
		App.waitUntil(() -> detail.isFinishing());
		assertEquals("好事删除成功！", ShadowToast.getTextOfLatestToast());

		// The detail's result is not delivered to the book by itself, so it is passed along by
		// hand. The book then reloads, and its list drops from four rows to three.
		shadowOf(book).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		final ListView mine = GoodDeedActivityTest.myDeeds(book);
		App.waitUntil(() -> App.rows(mine) == 3);
		assertFalse(App.texts(App.page(book, R.id.gooddeed_vpager)).contains("图书馆志愿服务"));
	}

	@Test
	public void aDeedRewardedTwiceShowsTheSum() throws Exception {
		// A second one-yuan donation to goodId 12 makes the money field show the total: 1 + 1
		// gives 2元.
		App.server().store().table("donations").add(new JSONObject()
				.put("id", 99).put("uid", 3).put("type", "1").put("goodId", 12).put("money", 1).put("createTime", "2015-03-27 10:00:00"));
		Activity detail = openMine("送老人去医院");
		assertEquals("2元", App.text(detail, R.id.mygooddeed_donate_money));
		assertEquals("已奖励", App.text(detail, R.id.mygooddeed_donate_txt));
	}
}
