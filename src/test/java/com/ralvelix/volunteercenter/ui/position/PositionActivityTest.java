/*
 * Drives the positions tab under Robolectric and checks its four list pages against the data the
 * server answers with. It covers paging, pull-to-refresh, the nearby list after a location is
 * given, category filtering, and opening on a page named by the intent. Each test reaches a page
 * through page() and waits with App.waitUntil for an expected row count before it reads titles,
 * because the lists fill asynchronously. The static helpers page, rows and title are also used by
 * the search test in this package.
 */
package com.ralvelix.volunteercenter.ui.position;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.ralvelix.volunteercenter.App;
import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.VolunteerCenterApp;
import com.ralvelix.volunteercenter.business.adapter.PositionAdapter;
import com.ralvelix.volunteercenter.ui.home.MainTabbedActivity;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PositionActivityTest {

	@Before
	public void setUp() {
		// Runs before every test so that each test starts from the same state as the others. The
		// row counts and titles below assume that state.
		App.reset();
	}

	/** The list of the tab's page (0 recommended, 1 category, 2 most urgent, 3 nearby). */
	public static PositionFragment page(Activity tab, int index) {
		return App.fragment(tab, R.id.card_order_vpager, index);
	}

	public static int rows(PositionFragment page) {
		// Gives -1 while the fragment's list view has not been made yet. A waitUntil on a row
		// count then keeps waiting instead of throwing a NullPointerException.
		return page.mListView == null ? -1 : App.rows(page.mListView);
	}

	public static String title(PositionFragment page, int row) {
		// Rows are JSONObject items. optString gives an empty string for a row with no title, so a
		// missing field fails the assertEquals instead of throwing.
		return ((JSONObject) page.mListView.getItemAtPosition(row)).optString("title");
	}

	@Test
	public void recommendedPagesWithLoadMoreAndPullToRefreshThenMostUrgent() {
		Activity tab = App.tab("tab_position");
		final PositionFragment recommended = page(tab, 0);
		// The first load gives one page of 10 rows, and load more adds an 11th.
		App.waitUntil(() -> rows(recommended) == 10);
		assertEquals("紫金山植树", title(recommended, 0));

		App.loadMore(recommended.mListView);
		App.waitUntil(() -> rows(recommended) == 11);
		assertEquals("校园环保课堂", title(recommended, 10));

		// A pull-down reloads only the first page, so the count drops from 11 back to 10. This
		// shows that refresh replaces the list rather than appending to it.
		App.pullDown(recommended.mListView);
		App.waitUntil(() -> rows(recommended) == 10);

		// Tapping the label switches the pager to index 2, the most urgent page, which holds a
		// single row.
		App.tap(tab, "最紧急");
		final PositionFragment urgent = page(tab, 2);
		App.waitUntil(() -> rows(urgent) == 1);
		assertEquals("社区老人健康讲座", title(urgent, 0));
	}

	@Test
	public void nearbyListsWhatIsCloseToTheLocationFix() {
		MainTabbedActivity main = (MainTabbedActivity) App.start();
		// Hands a fixed location straight to the location client before the tab opens, so the
		// nearby page has a position to work from. The order of the first two titles and the 1km
		// label in a row both depend on this position.
		VolunteerCenterApp.getApp().mLocationClient.onLocation(new BDLocation(32.0603, 118.7969, "南京市玄武区"));
		main.backMain("tab_position");
		Activity tab = App.currentTab(main);

		App.tap(tab, "最近");
		final PositionFragment nearby = page(tab, 3);
		App.waitUntil(() -> rows(nearby) == 5);
		assertEquals("敬老院重阳陪伴", title(nearby, 0));
		assertEquals("社区老人健康讲座", title(nearby, 1));
		App.waitUntil(() -> App.find(nearby.mListView, "1km内") != null);
	}

	@Test
	public void categoryLabelsFilterTheListAndTheTodayHeaderCloses() {
		Activity tab = App.tab("tab_position");
		App.tap(tab, "分类 ▼");
		// The category label panel is shown on tapping the category header. Once a label is
		// picked, the panel is hidden again and the header shows the label's name with the arrow.
		View labels = tab.findViewById(R.id.list_item_position_category);
		assertEquals(View.VISIBLE, labels.getVisibility());

		App.tap(labels, "环保");
		App.waitUntil(() -> "环保 ▼".equals(App.text(tab, R.id.position_category_title)));
		final PositionFragment category = page(tab, 1);
		App.waitUntil(() -> rows(category) == 6);
		assertEquals(View.GONE, labels.getVisibility());

		final PositionFragment recommended = page(tab, 0);
		// The today header on the recommended page shows a recruiting count of 2. Its cancel
		// button closes the floating title layout on all four pages, not only on the page tapped,
		// as the loop checks.
		App.waitUntil(() -> "正在招募的活动 2 个".equals(((TextView) recommended.getView().findViewById(R.id.position_today_reading1)).getText().toString()));
		recommended.getView().findViewById(R.id.position_cancel_btn).performClick();
		for (int i = 0; i < 4; i++) {
			assertEquals(View.GONE, page(tab, i).getView().findViewById(R.id.floating_title_layout).getVisibility());
		}
	}

	@Test
	public void aRowWithAnEmptyStarterNumberIsStillShown() throws Exception {
		Activity tab = App.tab("tab_position");
		final PositionFragment recommended = page(tab, 0);
		App.waitUntil(() -> rows(recommended) == 10);
		// Copies the first row through its JSON text, so setting startupNo does not change the
		// list's own row. The copy is then bound in a fresh adapter, and its title must still show
		// when the starter number is empty.
		JSONObject row = new JSONObject(recommended.mListView.getItemAtPosition(0).toString());
		row.put("startupNo", "");
		PositionAdapter adapter = new PositionAdapter(tab);
		adapter.addAll(Collections.singletonList(row));

		View view = adapter.getView(0, null, recommended.mListView);
		assertEquals("紫金山植树", ((TextView) view.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void opensOnTheMostUrgentTabThatItsIntentNames() {
		// positionType 3 selects the most urgent tab, which is pager index 2, so the extra and the
		// page index are different numbers.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PositionActivity.class).putExtra("positionType", 3);
		Activity positions = Robolectric.buildActivity(PositionActivity.class, intent).setup().get();
		assertTrue(positions.findViewById(R.id.position_most_urgent).isSelected());
		final PositionFragment urgent = page(positions, 2);
		App.waitUntil(() -> rows(urgent) == 1);
		assertEquals("社区老人健康讲座", title(urgent, 0));
	}
}
