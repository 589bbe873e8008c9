/*
 * Tests the hero ranking screen, opened from a project's detail. It is a pager of HeroRankFragment
 * pages, with donors on page 0 and volunteers on page 1, each loading its list asynchronously.
 */
package com.ralvelix.volunteercenter.ui.position;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.ralvelix.volunteercenter.App;
import com.ralvelix.volunteercenter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeroRankActivityTest {

	@Before
	public void setUp() {
		App.reset();
	}

	static HeroRankFragment page(Activity ranks, int index) {
		// Returns the fragment at that index of the card_order_vpager pager, looked up through
		// App.fragment.
		return App.fragment(ranks, R.id.card_order_vpager, index);
	}

	@Test
	public void ranksTheProjectsDonorsAndVolunteers() {
		App.tap(ProjectDetailActivityTest.project("独居老人上门服务"), "英雄榜");
		final Activity ranks = App.follow();
		final View donors = page(ranks, 0).getView();
		// The top amount appearing shows that the donor list has loaded, and the first place must
		// then show the gold mark.
		App.waitUntil(() -> App.find(donors, "￥110") != null);
		assertTrue(App.find(donors, "阳光小明") != null && App.find(donors, "￥40") != null);
		assertEquals(View.VISIBLE, donors.findViewById(R.id.hero_rank_gold).getVisibility());

		// Switching to the volunteers page by its tab text also selects the partake-count tab.
		App.tap(ranks, "参与英雄");
		final View volunteers = page(ranks, 1).getView();
		App.waitUntil(() -> App.find(volunteers, "老张") != null);
		assertTrue(App.find(volunteers, "阳光小明") != null && App.find(volunteers, "1 次") != null);
		assertTrue(ranks.findViewById(R.id.hero_rank_partake_count).isSelected());
	}
}
