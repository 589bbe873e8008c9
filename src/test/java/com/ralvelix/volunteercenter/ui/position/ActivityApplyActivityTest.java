package com.ralvelix.volunteercenter.ui.position;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvelix.volunteercenter.App;
import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.common.UserLoginInfo;
import com.ralvelix.volunteercenter.business.net.UncompleteDataHelper;
import com.ralvelix.volunteercenter.ui.home.MainTabbedActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityApplyActivityTest {

	@Before
	public void setUp() {
		App.reset();
	}

	/** The form of position 讲座引导员, as the logged-in user opens it, once its dates have come. */
	static Activity form(String loginId, String password) {
		App.loggedIn(loginId, password);
		Activity activity = ActivityDetailActivityTest.activity("社区老人健康讲座");
		App.waitUntil(() -> UserLoginInfo.getInstance().getNickName() != null);
		App.tap(activity, "讲座引导员");
		final Activity form = App.follow();
		App.waitUntil(() -> "2030-06-08".equals(App.text(form, R.id.position_select_date)));
		return form;
	}


	/** The session user's to-do list (activity/getTodo.do, page 1), through the app's helper. */
	public static JSONArray todoList() {
		final UncompleteDataHelper helper = new UncompleteDataHelper();
		// Only the list array of the reply is used.
		return App.reply(helper, () -> helper.sendGetUncompleteListRequest("1")).optJSONArray("list");
	}

	/** The to-do list as "activity date" lines. */
	static List<String> todo() {
		List<String> dates = new ArrayList<String>();
		JSONArray list = todoList();
		for (int i = 0; i < list.length(); i++) {
			// Each line joins the activity name and the position date with a single space, which
			// is the form the tests compare against.
			dates.add(list.optJSONObject(i).optString("activityName") + " " + list.optJSONObject(i).optString("positionDate"));
		}
		return dates;
	}

	@Test
	public void appliesForTwoDatesAndGoesBackToThePositions() {
		final Activity form = form("13800000001", "123456");
		assertEquals("讲座引导员", App.text(form, R.id.position_name));
		assertEquals("南京市玄武区长江路88号", App.text(form, R.id.position_location));

		// Opening the date list and tapping another date appends it after the preselected one.
		// Tapping the finish entry then hides the list.
		form.findViewById(R.id.position_select_date).performClick();
		View dates = form.findViewById(R.id.position_arrangement_date_list);
		App.tap(dates, "2030-06-01");
		App.tap(dates, "完  成");
		// Dates are kept in the order they were chosen, separated by commas.
		assertEquals("2030-06-08,2030-06-01", App.text(form, R.id.position_select_date));
		assertEquals(View.GONE, form.findViewById(R.id.position_arrangement_date_list).getVisibility());

		form.findViewById(R.id.position_terms_of_service_link).performClick();
		App.waitUntil(() -> "活动报名服务条款".equals(App.text(form, R.id.title)));
		WebView terms = (WebView) form.findViewById(R.id.auth_service_agreement_content);
		// The terms come from a page bundled in the app's assets, checked through the shadow
		// WebView's last loaded URL.
		assertEquals("file:///android_asset/positionService/positionService.htm", shadowOf(terms).getLastLoadedUrl());
		// Back from the terms returns to the form instead of closing it.
		form.onBackPressed();
		App.waitUntil(() -> "活动报名".equals(App.text(form, R.id.title)));

		((EditText) form.findViewById(R.id.position_comment)).setText("周末有空");
		form.findViewById(R.id.position_confirm_apply_btn).performClick();
		App.waitUntil(() -> App.popup(form) != null);
		assertEquals("进入活动列表", ((TextView) App.popup(form).findViewById(R.id.popup_button2)).getText().toString());
		// Both chosen dates now appear on the to-do list, next to the entry the user already had.
		assertEquals(List.of("社区老人健康讲座 2030-06-08 09:00:00", "社区老人健康讲座 2030-06-01 09:00:00",
				"独居老人上门服务 2015-04-12 09:00:00"), todo());

		App.popup(form).findViewById(R.id.popup_button2).performClick();
		// The popup's second button finishes the form and brings back the main screen on the
		// positions tab.
		assertTrue(form.isFinishing());
		MainTabbedActivity main = (MainTabbedActivity) App.follow();
		assertTrue(App.currentTab(main) instanceof PositionActivity);
	}

	@Test
	public void aFirstApplicationAsksForTheRealNameAndIdCardFirst() {
		// This user has not yet given a real name and ID number, so the first apply opens a popup
		// asking for them.
		final Activity form = form("13800000004", "abc123");
		form.findViewById(R.id.position_confirm_apply_btn).performClick();
		App.waitUntil(() -> App.popup(form) != null);

		((EditText) App.popup(form).findViewById(R.id.popup_input)).setText("陈青");
		((EditText) App.popup(form).findViewById(R.id.popup_input2)).setText("32010219950305004X");
		App.popup(form).findViewById(R.id.popup_button1).performClick();
		// Once the identity is accepted, the application goes through and the success popup
		// replaces the input popup.
		App.waitUntil(() -> App.popup(form) != null && "报名信息可进入好事本进行查看。".equals(((TextView) App.popup(form)
				.findViewById(R.id.popup_message)).getText().toString()));
		assertEquals(List.of("社区老人健康讲座 2030-06-08 09:00:00"), todo());
	}

	@Test
	public void theIdentityChecksRefuseAMissingIdCardOrANumericName() {
		final Activity form = form("13800000004", "abc123");
		// Each pair of name and ID inputs is matched by index with the toast it must raise: first
		// an empty ID, then a name made of digits.
		String[][] inputs = { { "陈青", "" }, { "12345", "32010219950305004X" } };
		String[] toasts = { "身份证号输入不正确", "姓名不能为数字" };
		for (int i = 0; i < inputs.length; i++) {
			form.findViewById(R.id.position_confirm_apply_btn).performClick();
			App.waitUntil(() -> App.popup(form) != null);
			((EditText) App.popup(form).findViewById(R.id.popup_input)).setText(inputs[i][0]);
			((EditText) App.popup(form).findViewById(R.id.popup_input2)).setText(inputs[i][1]);
			App.popup(form).findViewById(R.id.popup_button1).performClick();
			// The toast is checked at once. The test then waits for the popup to close, so the
			// next round opens a fresh one.
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			App.waitUntil(() -> App.popup(form) == null);
		}
		// Neither attempt got through, so the user's to-do list is empty.
		assertEquals(List.of(), todo());
	}

	@Test
	public void comingBackToTheFormAppliesOnceForItsDate() {
		App.loggedIn("13800000001", "123456");
		Activity activity = ActivityDetailActivityTest.activity("社区老人健康讲座");
		App.waitUntil(() -> UserLoginInfo.getInstance().getNickName() != null);
		App.tap(activity, "讲座引导员");
		// The form is built from the intent that the tap started, so the test holds its controller
		// and can drive its lifecycle.
		ActivityController<ActivityApplyActivity> controller = Robolectric.buildActivity(ActivityApplyActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		final Activity form = controller.get();
		App.waitUntil(() -> "2030-06-08".equals(App.text(form, R.id.position_select_date)));

		// A full pause-to-resume cycle must not add the preselected date a second time. The to-do
		// list must then show that date only once.
		controller.pause().stop().restart().resume();
		App.settle();
		form.findViewById(R.id.position_confirm_apply_btn).performClick();
		App.waitUntil(() -> App.popup(form) != null);
		assertEquals(List.of("社区老人健康讲座 2030-06-08 09:00:00", "独居老人上门服务 2015-04-12 09:00:00"), todo());
	}

	@Test
	public void theLastDateCannotBeDeselected() {
		Activity form = form("13800000001", "123456");
		form.findViewById(R.id.position_select_date).performClick();
		// Tapping the only chosen date would leave none selected, so an alert appears and the date
		// stays.
		App.tap(form.findViewById(R.id.position_arrangement_date_list), "2030-06-08");

		assertEquals("至少选择一个活动安排时间", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("2030-06-08", App.text(form, R.id.position_select_date));
	}

	@Test
	public void twoTimesOnOneDateAreEachAppliedFor() throws Exception {
		// This adds a second arrangement at another hour on the same day, so two list rows show
		// that day.
		App.server().store().table("arrangements").add(new JSONObject().put("id", 6).put("positionId", 1)
				.put("arrangementTime", "2030-06-08 14:00:00"));
		final Activity form = form("13800000001", "123456");
		form.findViewById(R.id.position_select_date).performClick();
		ListView dates = (ListView) form.findViewById(R.id.position_arrangement_date_list);
		App.tap(dates, "2030-06-01");
		// By text, the two times of that day look alike, so this row is picked by its index.
		App.row(dates, 1).performClick();
		// The field shows only the day, so that day appears twice.
		assertEquals("2030-06-08,2030-06-01,2030-06-08", App.text(form, R.id.position_select_date));

		form.findViewById(R.id.position_confirm_apply_btn).performClick();
		App.waitUntil(() -> App.popup(form) != null);
		// Each time is applied for separately, which puts both times of that day on the to-do
		// list.
		assertEquals(List.of("社区老人健康讲座 2030-06-08 14:00:00", "社区老人健康讲座 2030-06-08 09:00:00",
				"社区老人健康讲座 2030-06-01 09:00:00", "独居老人上门服务 2015-04-12 09:00:00"), todo());
	}
}
