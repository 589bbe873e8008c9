/*
 * Test helpers that run the app under Robolectric the way a user does. server() and reset() bring
 * up and reseed the local server, start() and follow() build each activity the app asks to open,
 * and the view helpers find, read and tap what a screen shows. Replies come back on network
 * threads and are posted to the main looper, so waiting means draining that looper in a loop until
 * a condition holds. singleTask keeps the running MainTabbedActivity so that later starts hand it
 * a new intent, and reset() must run before each test to clear it along with the server store and
 * the logged-in user.
 */
package com.ralvelix.volunteercenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvelix.volunteercenter.business.common.LoginUtil;
import com.ralvelix.volunteercenter.business.common.UserLoginInfo;
import com.ralvelix.volunteercenter.config.SprefsUserInfo;
import com.ralvelix.volunteercenter.core.net.NetDataHelper;
import com.ralvelix.volunteercenter.model.BaseBean;
import com.ralvelix.volunteercenter.ui.SplashActivity;
import com.ralvelix.volunteercenter.ui.base.BaseRefreshFragment;
import com.ralvelix.volunteercenter.ui.home.MainTabbedActivity;
import com.ralvelix.volunteercenter.view.PullDownView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

/**
 * Drives the app in Robolectric as a user does: from its launcher, against the stand-in server
 * (stubs/server), which the hosts setting (stubs/hosts) puts behind the app's configured host; and
 * what a user's finger does and sees on the screens: taps on texts, lists, their pulls and load-more,
 * pagers.
 */
public final class App {
	/**
	 * Activities treated as already running by follow(); only MainTabbedActivity is ever put here,
	 * and reset() empties the map.
	 */
	private static final Map<Class<?>, ActivityController<? extends Activity>> singleTask = new HashMap<>();

	private App() {
	}

	public static StubServer server() {
		try {
			// Any failure to start the server on port 80 from the seed file becomes an
			// AssertionError, so the test fails at once without a checked exception.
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
		// Clears the device-side user too, so a test never inherits the previous test's login.
		LoginUtil.resetUser();
		singleTask.clear();
	}

	/** Starts the launcher activity and follows it, after the splash, to the screen it opens. */
	public static Activity start() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		// Moves the looper's clock on by 2.5 seconds, so work the splash posted with a delay up to
		// that long runs before follow() reads what it started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		return follow();
	}

	/**
	 * Shows the activity that the app last asked to start. A singleTask activity that is already
	 * running gets the intent instead, as on a device.
	 */
	public static Activity follow() {
		// Takes the next recorded start, so each call consumes one started activity; a call with
		// nothing new recorded fails.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("the app started no activity");
		}
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			ActivityController<? extends Activity> running = singleTask.get(type);
			// An instance that is finishing is not reused; a fresh one is built in its place.
			if (running != null && !running.get().isFinishing()) {
				return running.newIntent(intent).get();
			}
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
			// Matched by simple name, so only the main tabbed screen gets the singleTask
			// treatment.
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
			// Reads the activity's private LocalActivityManager by reflection; the field name has
			// to match the one MainTabbedActivity declares.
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
		// The click only asks for the menu, so this polls the app-wide menu view until it turns
		// visible.
		waitUntil(() -> VolunteerCenterApp.mainMenu.getVisibility() == View.VISIBLE);
	}

	/** Runs the main looper, and gives the network threads time, until the condition holds (10 s at most). */
	public static void waitUntil(BooleanSupplier condition) {
		// Uses a wall-clock deadline, because the network threads run in real time while the
		// looper is only drained by hand.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Draining first means a condition that pending messages make true returns without any
			// sleep.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				// The 20 ms pause gives the network threads time to progress before the looper is
				// drained again.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the main looper for a while, so that the replies of what the screen asked for arrive. */
	public static void settle() {
		long end = System.currentTimeMillis() + 1500;
		// Reuses waitUntil with a condition that becomes true only after 1.5 s, so the looper
		// keeps being drained for that whole span, well inside the 10 s limit.
		waitUntil(() -> System.currentTimeMillis() > end);
	}

	/** The texts that the activity's window shows on screen, one per line, top to bottom. */
	public static String screen(Activity activity) {
		StringBuilder out = new StringBuilder();
		// With onScreen true, only text views whose global visible rect is non-empty are kept.
		collect(activity.getWindow().getDecorView(), true, out);
		return out.toString();
	}

	/** The texts shown under the view, one per line, also those scrolled out of its window. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, false, out);
		return out.toString();
	}

	private static void collect(View view, boolean onScreen, StringBuilder out) {
		// A view that is not visible hides its whole subtree, so its children are not visited.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0
				&& (!onScreen || view.getGlobalVisibleRect(new Rect()))) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), onScreen, out);
			}
		}
	}

	/**
	 * The device holds these credentials, as after an earlier login; the app logs on by itself.
	 * Returns the stored preferences.
	 */
	public static SprefsUserInfo loggedIn(String loginId, String password) {
		// Writes the credentials into the app's preferences before start(), so the splash finds
		// them as if they had been saved by an earlier login.
		SprefsUserInfo prefs = new SprefsUserInfo(RuntimeEnvironment.getApplication());
		prefs.setLoginId(loginId);
		prefs.setLoginPwd(password);
		return prefs;
	}

	/** Starts the app with the user's stored credentials and waits until it has logged on. */
	public static Activity startAs(String loginId, String password, String nickName) {
		loggedIn(loginId, password);
		Activity main = start();
		// Logon counts as done once the user info carries the expected nick name; wrong
		// credentials make this time out after 10 s.
		waitUntil(() -> nickName.equals(UserLoginInfo.getInstance().getNickName()));
		return main;
	}

	/** Starts the app and opens a tab of the main screen, e.g. "tab_position"; returns the tab's activity. */
	public static Activity tab(String tag) {
		MainTabbedActivity main = (MainTabbedActivity) start();
		// backMain switches the tab by its tag, and the embedded activity of that tab is then what
		// currentTab returns.
		main.backMain(tag);
		return currentTab(main);
	}

	/** The first visible TextView of the view tree with exactly this text, or null. */
	public static TextView find(View root, String text) {
		// The search is depth-first with children in order, so the first match in tree order wins
		// and hidden subtrees are skipped.
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits until the activity shows this text, then taps it. */
	public static void tap(Activity activity, String text) {
		tap(activity.getWindow().getDecorView(), text);
	}

	/** Waits until the views show this text, then taps it: the tap goes to the first clickable view holding it. */
	public static void tap(final View root, final String text) {
		waitUntil(() -> find(root, text) != null);
		// The view is looked up again because waitUntil returns nothing. If no ancestor is
		// clickable, the topmost view reached gets the click.
		View view = find(root, text);
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** The text of the activity's TextView with this id. */
	public static String text(Activity activity, int id) {
		// Fails with a ClassCastException or NullPointerException when the id is not a TextView in
		// this activity.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Types the text into the activity's EditText with this id. */
	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Taps the view with this id, which asks for a picture, and picks the photo (stubs/server/img) in the gallery. */
	public static void pickPhoto(Activity activity, int id, String name) throws Exception {
		activity.findViewById(id).performClick();
		// The click must have started an ACTION_GET_CONTENT activity. The photo is then served
		// from a content URI backed by the file's bytes and returned as that activity's result.
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/" + name);
		shadowOf(activity.getContentResolver()).registerInputStream(photo,
				new ByteArrayInputStream(Files.readAllBytes(Paths.get("stubs/server/img/" + name))));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
	}

	/** The reply of a request the test makes through one of the app's data helpers. */
	public static JSONObject reply(NetDataHelper helper, Runnable request) {
		final BaseBean[] reply = new BaseBean[1];
		// Replaces the helper's listener, so only this call sees the reply; the one-element array
		// lets the lambda store it.
		helper.setListener(data -> reply[0] = data);
		request.run();
		waitUntil(() -> reply[0] != null);
		return reply[0].getJsonObject();
	}

	/** The view of the popup (PopupMessageDialog) the activity shows, or null. */
	public static View popup(Activity activity) {
		Fragment popup = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("popup");
		// A fragment that is not added counts as no popup.
		return popup == null || !popup.isAdded() ? null : popup.getView();
	}

	/** The fragment of page N of the pager with this id. */
	@SuppressWarnings("unchecked")
	public static <T extends Fragment> T fragment(Activity activity, int pagerId, int page) {
		ViewPager pager = (ViewPager) activity.findViewById(pagerId);
		return (T) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
	}

	/** The page the pager shows (its selected item; Robolectric does not draw its scrolling). */
	public static View page(Activity activity, int pagerId) {
		ViewPager pager = (ViewPager) activity.findViewById(pagerId);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The page for item n is laid out at left n × pager width; for example, item 2 of a
			// 480-wide pager sits at left 960.
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page " + pager.getCurrentItem());
	}

	/** The list of a refresh list screen (fragment_base_refresh) under the view. */
	public static ListView list(View view) {
		return ((PullDownView) view.findViewById(R.id.refresh_listview)).getListView();
	}

	/** The list of page N (a refresh list fragment) of the pager with this id. */
	public static ListView list(Activity activity, int pagerId, int page) {
		return App.<BaseRefreshFragment>fragment(activity, pagerId, page).mListView;
	}

	/** The number of rows the list holds, without its header and footer. */
	public static int rows(ListView list) {
		// For example, a getCount of 12 with one header and one footer gives 10 rows.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The view of row i, as laid out. */
	public static View row(ListView list, int i) {
		// Only laid-out rows are children, so row i must be on screen: with one header and first
		// visible position 3, row 5 is child 1 + 5 − 3 = 3.
		return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
	}

	/** The list row under the view that shows this text. */
	public static View row(View view, String text) {
		View row = find(view, text);
		if (row == null) {
			throw new AssertionError("no \"" + text + "\" in\n" + texts(view));
		}
		// Climbs parents to the direct child of a ListView, which is the row; text outside any
		// list ends in a cast failure at the root.
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		return row;
	}

	/** The text of the TextView with this id in row i. */
	public static String text(ListView list, int i, int id) {
		return ((TextView) row(list, i).findViewById(id)).getText().toString();
	}

	/** Scrolls the list to the row, as a user does, and lets it lay out. */
	public static void scrollTo(ListView list, int position) {
		// The 100 ms idle lets the posted layout run, so row() can see the new rows afterwards.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Pulls the list down from its top and lets go, as to refresh it. */
	public static void pullDown(ListView list) {
		long t = SystemClock.uptimeMillis();
		// Down at y 10, a move to y 400 and release there: a 390-pixel pull down within 200 ms.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	/** Taps the "load more" footer at the end of a pull-down list; it must be shown. */
	public static void loadMore(ListView list) {
		// The footer is taken as the adapter's last item; the click goes to the parent of its text
		// view.
		View footer = (View) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
				.findViewById(R.id.pulldown_footer_text).getParent();
		assertEquals("no load-more footer", View.VISIBLE, footer.getVisibility());
		footer.performClick();
	}
}
