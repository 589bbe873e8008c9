/*
 * Tests the donation tab's pages. The recommended page reuses the position page helpers and shows
 * the money raised per activity and a running total, and urgent() opens the urgent page and waits
 * for its two appeals.
 */
package com.ralvelix.volunteercenter.ui.donation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.ralvelix.volunteercenter.App;
import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.ui.donation.urgentdonate.UrgentFragment;
import com.ralvelix.volunteercenter.ui.position.PositionActivityTest;
import com.ralvelix.volunteercenter.ui.position.PositionFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DonationActivityTest {

	@Before
	public void setUp() {
		App.reset();
	}

	/** The donations tab's list of urgent appeals (its third page). */
	public static ListView urgent(Activity tab) {
		App.tap(tab, "最紧急");
		// Page index 2 of the card pager. The fragment's list is null until its view is made,
		// hence the null check in the wait.
		final UrgentFragment urgent = App.fragment(tab, R.id.card_order_vpager, 2);
		App.waitUntil(() -> urgent.mListView != null && App.rows(urgent.mListView) == 2);
		return urgent.mListView;
	}

	@Test
	public void listsTheMoneyRaisedByActivityAndTheUrgentAppeals() {
		Activity tab = App.tab("tab_donation");
		final PositionFragment recommended = PositionActivityTest.page(tab, 0);
		App.waitUntil(() -> PositionActivityTest.rows(recommended) == 10);
		ListView list = recommended.mListView;
		// Asks the adapter for item 2's view with no convert view, so the check does not depend on
		// which rows are laid out.
		View third = list.getAdapter().getView(2, null, list);
		assertEquals("秦淮河清洁日", PositionActivityTest.title(recommended, 2));
		assertNotNull(App.find(third, "已筹款："));
		assertNotNull(App.find(third, "￥120"));
		// The total is polled for separately, after the rows have arrived.
		App.waitUntil(() -> App.find(recommended.getView(), "累计捐款 ￥474") != null);

		ListView urgent = urgent(tab);
		View first = urgent.getAdapter().getView(0, null, urgent);
		assertNotNull(App.find(first, "1人"));
		assertNotNull(App.find(first, "￥200"));
	}
}
