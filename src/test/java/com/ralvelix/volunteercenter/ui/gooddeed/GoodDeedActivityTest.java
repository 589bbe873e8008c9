/*
 * Robolectric tests of the good-deed book's mine, donated and unfinished tabs, which share one
 * pager whose current page App.page returns. openBook opens the side menu on MainTabbedActivity
 * and follows the started book, and myDeeds takes the list on the current page. The tests check
 * row order and which detail each row opens, judged by the Intent's class and extras. They also
 * check that recycled donated rows reset for each order type, that a plan's reminder toggles on
 * the server, that a logged-out user is redirected, and that failed refreshes and load-mores end
 * their loading state.
 */
package com.ralvelix.volunteercenter.ui.gooddeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvelix.volunteercenter.App;
import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.ui.donation.query.QueryDonateDetailActivity;
import com.ralvelix.volunteercenter.ui.home.MainTabbedActivity;
import com.ralvelix.volunteercenter.ui.index.LoginActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The good-deed book (好事本), opened from the side menu. */
@RunWith(RobolectricTestRunner.class)
public class GoodDeedActivityTest {

	@Before
	public void setUp() {
		App.reset();
	}

	/** Opens the side menu and its good-deed book. */
	static Activity openBook(Activity main) {
		App.openMenu((MainTabbedActivity) main);
		main.findViewById(R.id.txt_good_deed).performClick();
		return App.follow();
	}

	/** The book's "my good deeds" list. */
	static ListView myDeeds(Activity book) {
		// App.page returns the pager's current page, so this is the list of whichever tab is
		// selected. Right after the book opens, that is the mine tab.
		return App.list(App.page(book, R.id.gooddeed_vpager));
	}

	@Test
	public void showsMyGoodDeedsNewestFirstAndOpensMine() {
		Activity book = openBook(App.startAs("13800000001", "123456", "阳光小明"));
		final ListView mine = myDeeds(book);
		// The logged-on user has 4 deeds.
		App.waitUntil(() -> App.rows(mine) == 4);

		assertEquals("好事本", ((TextView) book.findViewById(R.id.title)).getText().toString());
		assertTrue(book.findViewById(R.id.gooddeed_mine).isSelected());
		String shown = App.texts(App.page(book, R.id.gooddeed_vpager));
		// Newest first means the first deed's text appears earlier in the page text than the
		// second's. The whole page text serves as the failure message.
		assertTrue(shown, shown.indexOf("送老人去医院") < shown.indexOf("图书馆志愿服务"));
		App.row(App.page(book, R.id.gooddeed_vpager), "送老人去医院").performClick();
		// getNextStartedActivity takes the Intent from the application's queue without running the
		// activity, so its extras can be checked directly.
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MyGoodDeedDetailActivity.class.getName(), opened.getComponent().getClassName());
		// niceId is passed as a string extra.
		assertEquals("12", opened.getStringExtra("niceId"));
	}

	@Test
	public void theDonatedTabOpensEachOrdersDetailByItsType() {
		Activity book = openBook(App.startAs("13800000001", "123456", "阳光小明"));
		book.findViewById(R.id.gooddeed_donated).performClick();
		final View page = App.page(book, R.id.gooddeed_vpager);
		App.waitUntil(() -> App.rows(App.list(page)) == 3);

		// A reward row shows the donor's name and opens GoodDeedDetailActivity by niceId. A
		// project order opens QueryDonateDetailActivity by orderId.
		View reward = App.row(page, "义卖筹款");
		assertEquals("爱心小红", ((TextView) reward.findViewById(R.id.donated_name)).getText().toString());
		reward.performClick();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(GoodDeedDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("9", opened.getStringExtra("niceId"));
		App.row(page, "社区老人健康讲座").performClick();
		opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(QueryDonateDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("8", opened.getStringExtra("orderId"));
	}

	@Test
	public void aRowThatShowedAProjectDonationShowsARewardOrAnAppealWhole() throws Exception {
		// Adds a type "2" appeal donation for user 1, so the donated tab holds 4 rows, one of them
		// an appeal.
		App.server().store().table("donations").add(new JSONObject()
				.put("id", 11).put("uid", 1).put("type", "2").put("emergencyId", 1).put("money", 30).put("createTime", "2015-03-25 10:00:00"));
		Activity book = openBook(App.startAs("13800000001", "123456", "阳光小明"));
		book.findViewById(R.id.gooddeed_donated).performClick();
		final View page = App.page(book, R.id.gooddeed_vpager);
		final ListView list = App.list(page);
		App.waitUntil(() -> App.rows(list) == 4);

		// The reward row is built over the project row's view, reusing it as convertView. Anything
		// the project layout set must therefore be reset for a reward.
		View reward = list.getAdapter().getView(list.getPositionForView(App.row(page, "义卖筹款")), App.row(page, "社区老人健康讲座"), list);
		assertEquals(View.VISIBLE, reward.findViewById(R.id.donated_name).getVisibility());
		// A reward row shows the donor's name and reads 已奖励.
		assertEquals("已奖励", ((TextView) reward.findViewById(R.id.donate_txt)).getText().toString());
		// The appeal row is built over another order's view, so it must drop that row's progress
		// section.
		View appeal = list.getAdapter().getView(list.getPositionForView(App.row(page, "白血病儿童小雨急需救助")), App.row(page, "敬老院重阳陪伴"), list);
		assertEquals(View.GONE, appeal.findViewById(R.id.progress_layout).getVisibility());
		assertEquals(View.VISIBLE, appeal.findViewById(R.id.donated_name).getVisibility());
	}

	@Test
	public void theUnfinishedTabTogglesAPlansReminderAndOpensItsQA() throws Exception {
		// User 2 has one unfinished plan with its reminder on, so the button offers 取消.
		Activity book = openBook(App.startAs("13800000002", "123456", "爱心小红"));
		book.findViewById(R.id.gooddeed_uncomplete).performClick();
		final View page = App.page(book, R.id.gooddeed_vpager);
		App.waitUntil(() -> App.rows(App.list(page)) == 1);
		assertEquals("宣传员", ((TextView) page.findViewById(R.id.positionContent)).getText().toString());
		assertEquals("取消", ((TextView) page.findViewById(R.id.uncomplete_wakeup)).getText().toString());

		page.findViewById(R.id.wakeup_photo).performClick();
		App.waitUntil(() -> "提醒状态更改成功".equals(ShadowToast.getTextOfLatestToast()));
		// participations row 1 is this plan's record. needRemind "0" shows the reminder was
		// switched off on the server.
		assertEquals("0", App.server().store().table("participations").get(1).getString("needRemind"));
		// settle lets the list refresh before the button text is checked again.
		App.settle();
		assertEquals("提醒", ((TextView) page.findViewById(R.id.uncomplete_wakeup)).getText().toString());

		page.findViewById(R.id.uncomplete_qa_textView_wait).performClick();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(GoodDeedQAActivity.class.getName(), opened.getComponent().getClassName());
		// The QA screen receives the plan's project id, 2, as a string extra.
		assertEquals("2", opened.getStringExtra("projectId"));
	}

	@Test
	public void loggedOutTheBookAsksToLogOn() {
		openBook(App.start());
		// With nobody logged on, the book starts the login screen. peek waits without removing the
		// Intent that is read below.
		App.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void aRefreshOfMyDeedsThatFailsEndsTheRefresh() throws Exception {
		Activity book = openBook(App.startAs("13800000001", "123456", "阳光小明"));
		final ListView mine = myDeeds(book);
		App.waitUntil(() -> App.rows(mine) == 4);
		// The server drops the session, as when it expires.
		App.server().reset();

		// The refresh now fails with the login toast, and the header's loading view must end GONE
		// rather than stay shown.
		App.pullDown(mine);
		App.waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		App.settle();
		assertEquals(View.GONE, App.page(book, R.id.gooddeed_vpager).findViewById(R.id.pulldown_header_loading).getVisibility());
	}

	@Test
	public void aLoadMoreOfTheDonatedTabThatFailsEndsTheLoading() throws Exception {
		Activity book = openBook(App.startAs("13800000001", "123456", "阳光小明"));
		book.findViewById(R.id.gooddeed_donated).performClick();
		final View page = App.page(book, R.id.gooddeed_vpager);
		App.waitUntil(() -> App.rows(App.list(page)) == 3);
		// The server drops the session, as when it expires.
		App.server().reset();

		// The load-more fails the same way. The footer text returning to 点击加载更多 shows that the
		// loading was ended.
		App.loadMore(App.list(page));
		App.waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		App.settle();
		assertEquals("点击加载更多", ((TextView) page.findViewById(R.id.pulldown_footer_text)).getText().toString());
	}
}
