package com.ralvelix.volunteercenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvelix.volunteercenter.business.common.LoginUtil;
import com.ralvelix.volunteercenter.ui.SplashActivity;
import com.ralvelix.volunteercenter.ui.home.MainTabbedActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

/**
 * Drives the app in Robolectric as a user does: from its launcher, against the stand-in server
 * (stubs/server), which the hosts setting (stubs/hosts) puts behind the app's configured host.
 */
public final class App {
	private static final Map<Class<?>, ActivityController<? extends Activity>> singleTask = new HashMap<>();

	private App() {
	}

	public static StubServer server() {
		try {
			return StubServer.start(80, new File("stubs/server/seed.json"));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The server's store and sessions as seeded, and nobody logged in on the device. */
	public static void reset() {
		try {
			server().reset();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		LoginUtil.resetUser();
		singleTask.clear();
	}

	/** Starts the launcher activity and follows it, after the splash, to the screen it opens. */
	public static Activity start() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		return follow();
	}

	/**
	 * Shows the activity that the app last asked to start. A singleTask activity that is already
	 * running gets the intent instead, as on a device.
	 */
	public static Activity follow() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("the app started no activity");
		}
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			ActivityController<? extends Activity> running = singleTask.get(type);
			if (running != null && !running.get().isFinishing()) {
				return running.newIntent(intent).get();
			}
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
			if (type.getSimpleName().equals("MainTabbedActivity")) {
				singleTask.put(type, controller);
			}
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The activity that MainTabbedActivity shows in its current tab (home has none). */
	public static Activity currentTab(Activity main) {
		try {
			Field field = main.getClass().getDeclaredField("mLocalActivityManager");
			field.setAccessible(true);
			return ((LocalActivityManager) field.get(main)).getCurrentActivity();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Opens the side menu as a user does, from the friend tab's menu button, once its reply is shown. */
	public static void openMenu(MainTabbedActivity main) {
		main.backMain("tab_friend");
		currentTab(main).findViewById(R.id.btn_top_left).performClick();
		waitUntil(() -> VolunteerCenterApp.mainMenu.getVisibility() == View.VISIBLE);
	}

	/** Runs the main looper, and gives the network threads time, until the condition holds (10 s at most). */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the main looper for a while, so that the replies of what the screen asked for arrive. */
	public static void settle() {
		long end = System.currentTimeMillis() + 1500;
		waitUntil(() -> System.currentTimeMillis() > end);
	}

	/** The texts that the activity's window shows on screen, one per line, top to bottom. */
	public static String screen(Activity activity) {
		StringBuilder out = new StringBuilder();
		collect(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0
				&& view.getGlobalVisibleRect(new Rect())) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
