package com.ralvelix.volunteercenter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvelix.volunteercenter.config.SprefsUserInfo;
import com.ralvelix.volunteercenter.core.net.NetDataHelper;
import com.ralvelix.volunteercenter.model.BaseBean;
import com.ralvelix.volunteercenter.ui.home.MainTabbedActivity;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** What a user's finger does on the screens: taps on texts, pulls and load-more on lists. */
public final class Taps {

	private Taps() {
	}

	/** The device holds these credentials, as after an earlier login; the app logs on by itself. */
	public static void loggedIn(String loginId, String password) {
		SprefsUserInfo prefs = new SprefsUserInfo(RuntimeEnvironment.getApplication());
		prefs.setLoginId(loginId);
		prefs.setLoginPwd(password);
	}

	/** Starts the app and opens a tab of the main screen, e.g. "tab_position"; returns the tab's activity. */
	public static Activity tab(String tag) {
		MainTabbedActivity main = (MainTabbedActivity) App.start();
		main.backMain(tag);
		return App.currentTab(main);
	}

	/** The first visible TextView of the view tree with exactly this text, or null. */
	public static TextView find(View root, String text) {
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
		App.waitUntil(() -> find(root, text) != null);
		View view = find(root, text);
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** The text of the activity's TextView with this id. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The reply of a request the test makes through one of the app's data helpers. */
	public static JSONObject reply(NetDataHelper helper, Runnable request) {
		final BaseBean[] reply = new BaseBean[1];
		helper.setListener(data -> reply[0] = data);
		request.run();
		App.waitUntil(() -> reply[0] != null);
		return reply[0].getJsonObject();
	}

	/** The view of the popup (PopupMessageDialog) the activity shows, or null. */
	public static View popup(Activity activity) {
		android.support.v4.app.Fragment popup = ((FragmentActivity) activity).getSupportFragmentManager()
				.findFragmentByTag("popup");
		return popup == null || !popup.isAdded() ? null : popup.getView();
	}

	/** Pulls the list down from its top and lets go, as to refresh it. */
	public static void pullDown(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	/** Taps the "load more" footer at the end of a pull-down list; it must be shown. */
	public static void loadMore(ListView list) {
		View footer = (View) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
				.findViewById(R.id.pulldown_footer_text).getParent();
		assertEquals("no load-more footer", View.VISIBLE, footer.getVisibility());
		footer.performClick();
	}
}
