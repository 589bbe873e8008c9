/*
 * Tests the activity detail screen, opened by tapping an activity's row in a project's detail. The
 * helper activity is also how the position tests get in. An open activity shows its date, place,
 * two pictures and its positions, and it starts the donation and apply screens with its ids. A
 * finished activity hides both the donation area and the position list.
 */
package com.ralvelix.volunteercenter.ui.position;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvelix.volunteercenter.App;
import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.ui.donation.want.WantDonateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityDetailActivityTest {

	@Before
	public void setUp() {
		App.reset();
	}

	/** An activity of project 1, opened from its row in the project's detail. */
	static Activity activity(String title) {
		// Relies on ProjectDetailActivityTest.project to open the project, then follows the screen
		// that the tap started.
		App.tap(ProjectDetailActivityTest.project("独居老人上门服务"), title);
		return App.follow();
	}

	@Test
	public void showsTheActivityWithItsPicturesAndPositions() {
		final Activity activity = activity("社区老人健康讲座");
		// A position name appearing on screen shows that the detail has loaded.
		App.waitUntil(() -> App.screen(activity).contains("血压测量助手"));
		assertEquals("2030-06-01", App.text(activity, R.id.activity_date));
		assertEquals("南京市玄武区长江路88号", App.text(activity, R.id.activity_location));
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.activity_image)).getAdapter().getCount());
		assertEquals(2, ((LinearLayout) activity.findViewById(R.id.four_icon_linear)).getChildCount());

		activity.findViewById(R.id.activity_donation).performClick();
		// Donating starts the donation screen for activity 5. The intent is only read here, never
		// run.
		Intent donate = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WantDonateActivity.class.getName(), donate.getComponent().getClassName());
		assertEquals(5L, donate.getLongExtra("activityId", 0));

		App.tap(activity, "讲座引导员");
		Intent apply = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ActivityApplyActivity.class.getName(), apply.getComponent().getClassName());
		// Tapping a position starts the apply form for position 1.
		assertEquals(1L, apply.getLongExtra("positionId", 0));
	}

	@Test
	public void aFinishedActivityOffersNoPositionsNorDonating() {
		final Activity activity = activity("敬老院重阳陪伴");
		// The description appearing marks this finished activity as loaded before its hidden parts
		// are checked.
		App.waitUntil(() -> App.screen(activity).contains("到玄武区敬老院陪老人聊天、表演节目。"));
		assertEquals(View.GONE, activity.findViewById(R.id.activity_donation_layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.position_list).getVisibility());
	}
}
