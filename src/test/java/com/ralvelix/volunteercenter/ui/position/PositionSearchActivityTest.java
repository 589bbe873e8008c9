/*
 * Checks the search screen reached from the positions tab's top-right button. It covers a keyword
 * search with its result count, a hot label that hands over to the category list, and the refusal
 * of an empty keyword. search() opens the screen anew after App.reset(), and the tests wait for
 * the asynchronous results before asserting.
 */
package com.ralvelix.volunteercenter.ui.position;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvelix.volunteercenter.App;
import com.ralvelix.volunteercenter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PositionSearchActivityTest {

	@Before
	public void setUp() {
		App.reset();
	}

	static Activity search() {
		// The search screen is the activity that this click starts, and it is picked up with
		// App.follow.
		App.tab("tab_position").findViewById(R.id.btn_top_right).performClick();
		return App.follow();
	}

	@Test
	public void aKeywordListsTheMatchingActivitiesWithTheirCount() {
		final Activity search = search();
		((EditText) search.findViewById(R.id.position_search_input)).setText("老人");
		search.findViewById(R.id.position_search_img_btn).performClick();

		final TextView count = (TextView) search.findViewById(R.id.position_search_resultCount);
		// The count text stays empty until the search answer arrives, so waiting for a non-empty
		// text avoids reading it too early. The keyword 老人 matches 5 activities in the server
		// data.
		App.waitUntil(() -> count.getText().length() > 0);
		assertEquals("找到5条包含 “老人” 的搜索结果", count.getText().toString());
		App.waitUntil(() -> App.screen(search).contains("独居老人上门服务"));
	}

	@Test
	public void aHotLabelOpensItsCategoryList() {
		Activity search = search();
		App.tap(search, "环保");

		final Activity results = App.follow();
		// Picking a hot label finishes the search screen and opens the category page, index 1,
		// filtered to that label with 6 rows.
		assertTrue(search.isFinishing());
		App.waitUntil(() -> PositionActivityTest.rows(PositionActivityTest.page(results, 1)) == 6);
		assertEquals("环保 ▼", ((TextView) results.findViewById(R.id.position_category_title)).getText().toString());
	}

	@Test
	public void anEmptyKeywordIsRefused() {
		Activity search = search();
		search.findViewById(R.id.position_search_img_btn).performClick();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// An empty keyword is refused with an alert dialog on the spot, so the dialog is read
		// without waiting.
		assertEquals("关键字不能为空", shadowOf(dialog).getMessage().toString());
	}
}
