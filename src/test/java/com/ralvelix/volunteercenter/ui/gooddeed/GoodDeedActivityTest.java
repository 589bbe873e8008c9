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
import com.ralvelix.volunteercenter.VolunteerCenterApp;
import com.ralvelix.volunteercenter.ui.home.MainTabbedActivity;
import com.ralvelix.volunteercenter.ui.index.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The good-deed book (好事本), opened from the side menu. */
@RunWith(RobolectricTestRunner.class)
public class GoodDeedActivityTest {

	@Before
	public void setUp() {
		App.reset();
	}

	/** Opens the side menu and its good-deed book. */
	static Activity openBook(Activity main) {
		((MainTabbedActivity) main).backMain("tab_friend");
		App.currentTab(main).findViewById(R.id.btn_top_left).performClick();
		App.waitUntil(() -> VolunteerCenterApp.mainMenu.getVisibility() == View.VISIBLE);
		main.findViewById(R.id.txt_good_deed).performClick();
		return App.follow();
	}

	/** The book's "my good deeds" list. */
	static ListView myDeeds(Activity book) {
		return Screens.list(Screens.page(book, R.id.gooddeed_vpager));
	}

	@Test
	public void showsMyGoodDeedsNewestFirstAndOpensMine() {
		Activity book = openBook(Screens.startAs("13800000001", "123456", "阳光小明"));
		final ListView mine = myDeeds(book);
		App.waitUntil(() -> Screens.rows(mine) == 4);

		assertEquals("好事本", ((TextView) book.findViewById(R.id.title)).getText().toString());
		assertTrue(book.findViewById(R.id.gooddeed_mine).isSelected());
		String shown = Screens.texts(Screens.page(book, R.id.gooddeed_vpager));
		assertTrue(shown, shown.indexOf("送老人去医院") < shown.indexOf("图书馆志愿服务"));
		Screens.row(Screens.page(book, R.id.gooddeed_vpager), "送老人去医院").performClick();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MyGoodDeedDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("12", opened.getStringExtra("niceId"));
	}

	@Test
	public void loggedOutTheBookAsksToLogOn() {
		openBook(App.start());
		App.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
	}
}
