package com.ralvelix.volunteercenter.ui.donation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.ralvelix.volunteercenter.App;
import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.Taps;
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
		Taps.tap(tab, "最紧急");
		ViewPager pager = (ViewPager) tab.findViewById(R.id.card_order_vpager);
		final UrgentFragment urgent = (UrgentFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(2);
		App.waitUntil(() -> urgent.mListView != null && urgent.mListView.getCount() - urgent.mListView.getFooterViewsCount() == 2);
		return urgent.mListView;
	}

	@Test
	public void listsTheMoneyRaisedByActivityAndTheUrgentAppeals() {
		Activity tab = Taps.tab("tab_donation");
		final PositionFragment recommended = PositionActivityTest.page(tab, 0);
		App.waitUntil(() -> PositionActivityTest.rows(recommended) == 10);
		ListView list = recommended.mListView;
		View third = list.getAdapter().getView(2, null, list);
		assertEquals("秦淮河清洁日", PositionActivityTest.title(recommended, 2));
		assertNotNull(Taps.find(third, "已筹款："));
		assertNotNull(Taps.find(third, "￥120"));
		App.waitUntil(() -> Taps.find(recommended.getView(), "累计捐款 ￥474") != null);

		ListView urgent = urgent(tab);
		View first = urgent.getAdapter().getView(0, null, urgent);
		assertNotNull(Taps.find(first, "1人"));
		assertNotNull(Taps.find(first, "￥200"));
	}
}
