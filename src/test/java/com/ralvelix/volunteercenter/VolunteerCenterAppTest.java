/*
 * Tests the application's push message handling and its location callback on a started app.
 * deliver() clears earlier notifications and returns the first one posted for a message, so each
 * check sees only its own result. The location test feeds a good location and then a failed one
 * through the app's location client, and expects the stored values to remain those of the good
 * one.
 */
package com.ralvelix.volunteercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.ralvelix.volunteercenter.business.common.LocationInfo;
import com.ralvelix.volunteercenter.config.SprefsUserInfo;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Push messages reaching the started app through the handlers it registers. */
@RunWith(RobolectricTestRunner.class)
public class VolunteerCenterAppTest {
	private Application app;

	@Before
	public void setUp() {
		App.reset();
		App.start();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Title and text are fixed; custom and builder id choose which path the push handler takes in
	 * the test below.
	 */
	private static UMessage message(String custom, int builderId) {
		UMessage msg = new UMessage();
		msg.custom = custom;
		msg.title = "活动提醒";
		msg.text = "秦淮河清洁日明天开始";
		msg.builder_id = builderId;
		return msg;
	}

	/** Hands the message to the push service and returns the notification it posted, if any. */
	private Notification deliver(UMessage msg) {
		NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
		manager.cancelAll();
		PushAgent.getInstance(app).deliver(app, msg);
		shadowOf(Looper.getMainLooper()).idle();
		// Null when the handler posted nothing, as for a message shown only as a toast.
		return shadowOf(manager).size() == 0 ? null : shadowOf(manager).getAllNotifications().get(0);
	}

	@Test
	public void pushMessagesGiveAToastTheCustomNotificationOrTheDefaultOne() {
		// A message with custom text gives a toast of that text and no notification.
		assertEquals(null, deliver(message("新的志愿活动上线了", 0)));
		assertEquals("新的志愿活动上线了", ShadowToast.getTextOfLatestToast());

		Notification custom = deliver(message(null, 1));
		assertEquals(R.layout.notification_view, custom.contentView.getLayoutId());
		assertNotNull("Android refuses a notification without a small icon", custom.getSmallIcon());

		SprefsUserInfo prefs = new SprefsUserInfo(app);
		// With the voice setting off, the default notification is expected to vibrate only.
		prefs.setVoicePoint(false);
		Notification plain = deliver(message(null, 0));
		assertEquals("活动提醒", plain.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(Notification.DEFAULT_VIBRATE, plain.defaults);
	}

	@Test
	public void aFailedLocationRequestKeepsTheLastFix() {
		VolunteerCenterApp.getApp().mLocationClient.onLocation(new BDLocation(32.04, 118.78, "南京市玄武区中山路1号"));
		// The failed result is marked only by its network-exception location type and carries no
		// address.
		BDLocation failed = new BDLocation(4.9E-324, 4.9E-324, null);
		failed.setLocType(BDLocation.TypeNetWorkException);
		VolunteerCenterApp.getApp().mLocationClient.onLocation(failed);

		assertEquals(32.04, LocationInfo.getInstance().getLatitude(), 0);
		assertEquals(118.78, LocationInfo.getInstance().getLongitude(), 0);
		assertEquals("南京市玄武区中山路1号", LocationInfo.getInstance().getAddress());
	}
}
