/*
 * Robolectric tests of the form for donating to a project's activity, reached through the
 * top-right button on a project's detail screen. form() logs on as the given user and waits for
 * the nickname and for the activity to appear on the project screen. It then follows the started
 * form and treats it as ready once the price reads "￥20 X". The tests cover whole-unit counting,
 * precise mode counted per item, refusal of unread terms and of a zero amount, the real-name popup
 * on a first donation, a paid result leading to BlankActivity, and the terms page. Orders are
 * checked on the server's orders table through lastOrder, which UrgentDonateDetailActivityTest
 * uses as well.
 */
package com.ralvelix.volunteercenter.ui.donation.want;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.ralvelix.volunteercenter.App;
import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.common.UserLoginInfo;
import com.ralvelix.volunteercenter.ui.donation.query.QueryDonateDataHelper;
import com.ralvelix.volunteercenter.ui.home.BlankActivity;
import com.ralvelix.volunteercenter.ui.position.ProjectDetailActivityTest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WantDonateActivityTest {

	@Before
	public void setUp() {
		App.reset();
	}

	/** The donation form of project 1's first activity, opened from the project's header. */
	static Activity form(String loginId, String password) {
		App.loggedIn(loginId, password);
		// The project is opened by its title through ProjectDetailActivityTest, so the form always
		// comes from the same project header.
		Activity project = ProjectDetailActivityTest.project("独居老人上门服务");
		App.waitUntil(() -> UserLoginInfo.getInstance().getNickName() != null);
		App.waitUntil(() -> App.screen(project).contains("社区老人健康讲座"));
		project.findViewById(R.id.btn_top_right).performClick();
		final Activity form = App.follow();
		// The price text shows the per-unit price followed by X, so once it appears the form has
		// loaded its activity and counting can start.
		App.waitUntil(() -> "￥20 X".equals(App.text(form, R.id.donate_price)));
		return form;
	}

	/** The order that the app created last, unpaid, as the server keeps it. */
	public static JSONObject lastOrder() {
		List<JSONObject> orders = App.server().store().table("orders");
		// Takes the last row of the orders table, which assumes the submit under test appended the
		// newest order. On an empty table, get(-1) throws IndexOutOfBoundsException.
		return orders.get(orders.size() - 1);
	}

	@Test
	public void givesTwoUnitsAndThePaymentStandInAnswersNotPaid() throws Exception {
		Activity form = form("13800000001", "123456");
		assertEquals("每份20元，用于购买讲座资料和血压计", App.text(form, R.id.want_note));
		// The count starts at 0, so two presses give 2 units. At 20 per unit, the total reads ￥40
		// (2 × 20).
		form.findViewById(R.id.want_btn_add).performClick();
		form.findViewById(R.id.want_btn_add).performClick();
		assertEquals("2", App.text(form, R.id.totalCount));
		assertEquals("￥40", App.text(form, R.id.totalMoney));

		form.findViewById(R.id.want_checkbox).performClick();
		form.findViewById(R.id.btn_buy).performClick();
		// No paid answer has been set, so the submit ends on this toast and the order remains
		// unpaid on the server.
		App.waitUntil(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject order = lastOrder();
		// The stored order names activity 5 and carries the computed total of 40.
		assertEquals(5, order.getLong("activityId"));
		assertEquals(40, order.getInt("money"));
	}

	@Test
	public void preciseModeCountsEachItem() throws Exception {
		Activity form = form("13800000001", "123456");
		final ListView items = (ListView) form.findViewById(R.id.list_donate_detail);
		// Both item rows must be laid out before getChildAt can reach them.
		App.waitUntil(() -> items.getChildCount() == 2);
		form.findViewById(R.id.want_precise_checkbox).performClick();
		// Ticking precise mode shows each row's item_right counter, which is hidden otherwise.
		assertEquals(View.VISIBLE, items.getChildAt(0).findViewById(R.id.item_right).getVisibility());
		// Two of item 0 and one of item 1 make 3 items. At 20 each, the total is ￥60.
		items.getChildAt(0).findViewById(R.id.btn_add).performClick();
		items.getChildAt(0).findViewById(R.id.btn_add).performClick();
		items.getChildAt(1).findViewById(R.id.btn_add).performClick();
		assertEquals("3", App.text(form, R.id.totalCount));
		assertEquals("￥60", App.text(form, R.id.totalMoney));
		form.findViewById(R.id.want_btn_add).performClick();
		// While precise mode is on, the whole-unit add button is refused with a toast and does not
		// change the count.
		assertEquals("已选择精确捐款", ShadowToast.getTextOfLatestToast());

		form.findViewById(R.id.want_checkbox).performClick();
		form.findViewById(R.id.btn_buy).performClick();
		App.waitUntil(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
		final String orderId = String.valueOf(lastOrder().getLong("id"));
		final QueryDonateDataHelper helper = new QueryDonateDataHelper();
		// The order's item rows are read back through QueryDonateDataHelper, the same request the
		// my-donations screen makes.
		JSONArray rows = App.reply(helper, () -> helper.sendGetDonateOrderItemRequest("1", orderId)).getJSONArray("list");
		// Item 0 was added twice, so it carries 40 (2 × 20). Item 1 was added once, so it carries
		// 20.
		assertEquals("健康手册 40", rows.getJSONObject(0).getString("itemName") + " " + rows.getJSONObject(0).getInt("money"));
		assertEquals("血压计 20", rows.getJSONObject(1).getString("itemName") + " " + rows.getJSONObject(1).getInt("money"));
	}

	@Test
	public void tickingPreciseWithNoItemCountedLeavesNothingToPay() {
		Activity form = form("13800000001", "123456");
		final ListView items = (ListView) form.findViewById(R.id.list_donate_detail);
		App.waitUntil(() -> items.getChildCount() == 2);
		// One whole unit is added before precise mode is ticked. Precise mode then ignores that
		// unit, and with no item counted the total falls to ￥0.
		form.findViewById(R.id.want_btn_add).performClick();
		form.findViewById(R.id.want_precise_checkbox).performClick();
		assertEquals("￥0", App.text(form, R.id.totalMoney));

		form.findViewById(R.id.want_checkbox).performClick();
		form.findViewById(R.id.btn_buy).performClick();
		assertEquals("捐款金额为零", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusesUnreadTermsAndANilAmount() {
		Activity form = form("13800000001", "123456");
		// The first buy has one unit but unticked terms, so the terms toast shows. The unit is
		// then removed and the terms ticked, so only the zero amount fails.
		form.findViewById(R.id.want_btn_add).performClick();
		form.findViewById(R.id.btn_buy).performClick();
		assertEquals("请阅读服务条款", ShadowToast.getTextOfLatestToast());

		form.findViewById(R.id.want_btn_minus).performClick();
		form.findViewById(R.id.want_checkbox).performClick();
		form.findViewById(R.id.btn_buy).performClick();
		assertEquals("捐款金额为零", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFirstDonationAsksForTheRealNameAndIdCard() {
		// This login has no real-name details yet, so the first buy opens the popup asking for
		// them.
		final Activity form = form("13800000004", "abc123");
		form.findViewById(R.id.want_btn_add).performClick();
		form.findViewById(R.id.want_checkbox).performClick();
		form.findViewById(R.id.btn_buy).performClick();
		App.waitUntil(() -> App.popup(form) != null);
		((EditText) App.popup(form).findViewById(R.id.popup_input)).setText("陈青");
		App.popup(form).findViewById(R.id.popup_button1).performClick();
		// Filling only the name is refused. Buy is then pressed again, and the test waits for a
		// popup before filling both fields.
		assertEquals("身份证号输入不正确", ShadowToast.getTextOfLatestToast());

		form.findViewById(R.id.btn_buy).performClick();
		App.waitUntil(() -> App.popup(form) != null);
		((EditText) App.popup(form).findViewById(R.id.popup_input)).setText("陈青");
		((EditText) App.popup(form).findViewById(R.id.popup_input2)).setText("32010219950305004X");
		App.popup(form).findViewById(R.id.popup_button1).performClick();
		// Once the details have been saved, a further buy goes on to the payment step.
		App.waitUntil(() -> "补全资料成功！".equals(ShadowToast.getTextOfLatestToast()));
		form.findViewById(R.id.btn_buy).performClick();
		App.waitUntil(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aPaidDonationShowsTheThanks() {
		Activity form = form("13800000001", "123456");
		form.findViewById(R.id.want_btn_add).performClick();
		form.findViewById(R.id.want_checkbox).performClick();
		// answerPaid(true) makes the payment report success. The finally block sets it back to
		// false, because the setting is made through a static call and would otherwise carry into
		// later tests.
		AliPay.answerPaid(true);
		try {
			form.findViewById(R.id.btn_buy).performClick();
			// A paid order starts another activity. peek leaves the Intent in place so that
			// follow() can take it.
			App.waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
			final Activity blank = App.follow();
			assertTrue(blank instanceof BlankActivity);
			App.waitUntil(() -> App.popup(blank) != null);
			// The thanks message appears in a popup on the BlankActivity, not on the form.
			assertEquals("感谢您对公益事业的支持！", ((TextView) App.popup(blank).findViewById(R.id.popup_message)).getText().toString());
		} finally {
			AliPay.answerPaid(false);
		}
	}

	@Test
	public void showsTheDonationTerms() {
		final Activity form = form("13800000001", "123456");
		// The terms open inside the same activity and change its title to the terms title.
		form.findViewById(R.id.want_donate_protocol).performClick();
		App.waitUntil(() -> "捐款条款".equals(App.text(form, R.id.title)));
		WebView terms = (WebView) form.findViewById(R.id.auth_service_agreement_content);
		// The terms page is a local asset, checked through the last URL the WebView loaded.
		assertEquals("file:///android_asset/serverProtocol/serverProtocol.htm", shadowOf(terms).getLastLoadedUrl());

		// Back returns to the form and restores its title, instead of finishing the activity.
		form.onBackPressed();
		App.waitUntil(() -> "我要捐款".equals(App.text(form, R.id.title)));
	}
}
