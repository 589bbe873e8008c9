/*
 * Robolectric tests of the donation form of an urgent appeal. form() logs on, opens the donations
 * tab, taps the ￥200 appeal in the list that DonationActivityTest.urgent returns, checks the
 * appeal's title, date and two images, and then clicks its donate layout. The form replaces the
 * appeal's content inside the same activity, so the tests keep using that activity. Each test
 * enters an amount, ticks the terms checkbox and presses buy. It then reads the resulting toast,
 * the real-name popup, or the order the server stored, which WantDonateActivityTest.lastOrder
 * returns.
 */
package com.ralvelix.volunteercenter.ui.donation.urgentdonate;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.ralvelix.volunteercenter.App;
import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.ui.donation.want.WantDonateActivityTest;
import com.ralvelix.volunteercenter.business.common.UserLoginInfo;
import com.ralvelix.volunteercenter.ui.donation.DonationActivityTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UrgentDonateDetailActivityTest {

	@Before
	public void setUp() {
		App.reset();
	}

	/** The donation form of the first urgent appeal of the donations tab. */
	static Activity form() {
		App.loggedIn("13800000001", "123456");
		Activity tab = App.tab("tab_donation");
		// The tab is opened first. A non-null nickname then shows the login has completed before
		// the appeal is tapped.
		App.waitUntil(() -> UserLoginInfo.getInstance().getNickName() != null);
		App.tap(DonationActivityTest.urgent(tab), "￥200");
		final Activity appeal = App.follow();
		App.waitUntil(() -> "白血病儿童小雨急需救助".equals(App.text(appeal, R.id.urgent_donation_title)));
		assertEquals("2015-03-20", App.text(appeal, R.id.urgent_donation_date));
		assertEquals(2, ((ListView) appeal.findViewById(R.id.urgent_donation_image_listview)).getCount());

		appeal.findViewById(R.id.urgent_donation_layout).performClick();
		// want_note only exists once the form has taken over the activity, so its presence is the
		// signal that the form is ready.
		App.waitUntil(() -> appeal.findViewById(R.id.want_note) != null);
		return appeal;
	}

	@Test
	public void donatesAnAmountToTheAppeal() throws Exception {
		Activity form = form();
		assertEquals("白血病儿童小雨急需救助", App.text(form, R.id.want_note));
		((EditText) form.findViewById(R.id.donate_price)).setText("50");
		form.findViewById(R.id.want_checkbox).performClick();
		form.findViewById(R.id.btn_buy).performClick();

		// This toast marks the end of the submit. By the time it shows, the order exists on the
		// server and can be read back.
		App.waitUntil(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject order = WantDonateActivityTest.lastOrder();
		// The three fields are joined into one string, so a mismatch shows all of them at once:
		// type 2, emergencyId 1 for this appeal, and money 50 as typed.
		assertEquals("2 1 50", order.getString("type") + " " + order.getString("emergencyId") + " " + order.getString("money"));
	}

	@Test
	public void aFirstDonationOfALargeAmountAsksForTheIdCardTheNameLacks() throws Exception {
		// Blanking the first user's id card number before the form opens makes the submit ask for
		// real-name details.
		App.server().store().table("users").get(0).put("idcardNo", "");
		final Activity form = form();
		((EditText) form.findViewById(R.id.donate_price)).setText("3000000000");
		form.findViewById(R.id.want_checkbox).performClick();
		form.findViewById(R.id.btn_buy).performClick();
		App.waitUntil(() -> App.popup(form) != null);
		((EditText) App.popup(form).findViewById(R.id.popup_input)).setText("王明");
		App.popup(form).findViewById(R.id.popup_button1).performClick();
		// Only the name is filled, so the empty id card field is refused with this toast.
		assertEquals("身份证号输入不正确", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusesAnEmptyOrNilAmountAndUnreadTerms() {
		Activity form = form();
		// The checks come in a fixed order. Terms are checked first, then an empty amount, then
		// zero, and each press is set up so that only the next rule fails.
		form.findViewById(R.id.btn_buy).performClick();
		assertEquals("请阅读服务条款", ShadowToast.getTextOfLatestToast());

		form.findViewById(R.id.want_checkbox).performClick();
		form.findViewById(R.id.btn_buy).performClick();
		assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.donate_price)).setText("0");
		form.findViewById(R.id.btn_buy).performClick();
		assertEquals("捐款金额为零", ShadowToast.getTextOfLatestToast());
	}
}
