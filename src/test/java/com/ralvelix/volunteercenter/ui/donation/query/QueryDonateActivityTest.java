/*
 * Robolectric tests of the my-donations screen, reached by tapping the top-left button of the tab
 * named "tab_position" and then the donation entry of the shared main menu. Each test starts from
 * App.reset() and then logs on, or stays logged out. Screens fill from server replies that arrive
 * later, so every check of loaded content is preceded by App.waitUntil. The tests walk from the
 * order list to one order's items, then to one item's four-step progress list, and they also cover
 * an order with no items and the redirect to LoginActivity when nobody is logged on.
 */
package com.ralvelix.volunteercenter.ui.donation.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.ralvelix.volunteercenter.App;
import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.VolunteerCenterApp;
import com.ralvelix.volunteercenter.ui.index.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QueryDonateActivityTest {

	@Before
	public void setUp() {
		// Runs before every test, so each one starts from App.reset() rather than from whatever an
		// earlier test left behind.
		App.reset();
	}

	/** "My donations", opened from the side menu. */
	static Activity myDonations() {
		Activity tab = App.tab("tab_position");
		tab.findViewById(R.id.btn_top_left).performClick();
		// The top-left click has to come first. The donation entry is then clicked on the static
		// VolunteerCenterApp.mainMenu view, not on the tab activity.
		VolunteerCenterApp.mainMenu.findViewById(R.id.txt_donation).performClick();
		// Returns the activity that the menu click started. Callers still have to poll it, because
		// its lists and totals load after it opens.
		return App.follow();
	}

	@Test
	public void tracksAnOrderToItsItemsAndTheirProgressEvidence() {
		App.startAs("13800000001", "123456", "阳光小明");
		final Activity orders = myDonations();
		// Polls until the total reads 110, so the donated count below is only read once the
		// summary has arrived.
		App.waitUntil(() -> "110".equals(App.text(orders, R.id.donation_total)));
		assertEquals("2", App.text(orders, R.id.donation_donated));

		App.tap(orders, "社区老人健康讲座");
		final Activity items = App.follow();
		App.waitUntil(() -> App.screen(items).contains("健康手册"));
		assertEquals("25关注", App.text(items, R.id.focus_count));
		App.tap(items, "健康手册");
		// The date view may not exist until the tapped item's detail is shown, so the poll yields
		// null instead of reading a view that is missing.
		App.waitUntil(() -> "2015-03-15".equals(items.findViewById(R.id.mygooddeed_date) == null ? null : App.text(items, R.id.mygooddeed_date)));
		assertEquals("￥40", App.text(items, R.id.mygooddeed_money));

		final ListView steps = (ListView) items.findViewById(R.id.donation_progress);
		// The progress list fills on its own schedule, so the test waits for all four steps before
		// building any row.
		App.waitUntil(() -> steps.getCount() == 4);
		String[] labels = { "捐款", "采购", "执行", "完成" };
		for (int i = 0; i < 4; i++) {
			// Each row is built straight from the adapter with a null convertView, so every step
			// is checked whether or not it is on screen. The label doubles as the assertion
			// message.
			assertNotNull(labels[i], App.find(steps.getAdapter().getView(i, null, steps), labels[i]));
		}
		// Row 1 is the purchase step, and it carries its own evidence text as well as its label.
		assertNotNull(App.find(steps.getAdapter().getView(1, null, steps), "已采购健康手册200本。"));
	}

	@Test
	public void anOrderWithoutItemsShowsItsSummary() {
		App.startAs("13800000001", "123456", "阳光小明");
		App.tap(myDonations(), "敬老院重阳陪伴");
		final Activity items = App.follow();
		// An order without items shows no_datalayout in place of a list, and the summary fills
		// that layout.
		App.waitUntil(() -> items.findViewById(R.id.no_datalayout).getVisibility() == View.VISIBLE);
		assertEquals("￥50", App.text(items, R.id.donation_followup_money));
		// The arrow is INVISIBLE rather than GONE, so it keeps its place in the layout but is not
		// drawn for an order that has nothing to open.
		assertEquals(View.INVISIBLE, items.findViewById(R.id.donation_followup_right_arrow).getVisibility());
	}

	@Test
	public void loggedOutItAsksToLogIn() {
		myDonations();
		// With nobody logged on, the screen answers with this toast, and the next started activity
		// must be LoginActivity.
		App.waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity().getComponent().getClassName());
	}
}
