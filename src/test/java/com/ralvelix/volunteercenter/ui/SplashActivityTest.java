/*
 * Covers the splash's logon and its back handling. The first test logs on with stored credentials,
 * then wipes the server sessions and the device user and runs AutoLogonService's timer task by
 * hand to see it log on again. The second checks that leaving the splash before its delay ends
 * starts no activity.
 */
package com.ralvelix.volunteercenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ralvelix.volunteercenter.App;
import com.ralvelix.volunteercenter.business.common.AutoLogonService;
import com.ralvelix.volunteercenter.business.common.LoginUtil;
import com.ralvelix.volunteercenter.business.common.UserLoginInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Before
	public void setUp() {
		App.reset();
	}

	@Test
	public void logsOnWithTheStoredCredentialsAndAutoLogonServiceLogsOnAgain() throws Exception {
		App.loggedIn("13800000003", "654321");
		App.start();
		// The logon has finished once the user is logged on and no longer in the automatic logon
		// state; the service start is read only after that.
		App.waitUntil(() -> LoginUtil.isLogon() && !LoginUtil.isAutoLogon());
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(AutoLogonService.class.getName(), started.getComponent().getClassName());

		// the server forgets the session, as after a restart; the service's 15-minute task runs
		App.server().reset();
		LoginUtil.resetUser();
		ServiceController<AutoLogonService> service = Robolectric.buildService(AutoLogonService.class, started).create();
		// The timer task is read by reflection and run on the test thread, instead of waiting for
		// its schedule.
		Field task = AutoLogonService.class.getDeclaredField("mAutoLogonTask");
		task.setAccessible(true);
		((TimerTask) task.get(service.get())).run();
		App.waitUntil(() -> LoginUtil.isLogon() && !LoginUtil.isAutoLogon());
		service.destroy();

		assertEquals("老张", UserLoginInfo.getInstance().getNickName());
	}

	@Test
	public void backOnTheSplashOpensNoHomeScreenAfterwards() {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		splash.get().onBackPressed();
		splash.pause().stop().destroy();
		// Idles for the same 2.5 s that App.start() waits, so any start still scheduled by the
		// splash would now be recorded.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));

		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
