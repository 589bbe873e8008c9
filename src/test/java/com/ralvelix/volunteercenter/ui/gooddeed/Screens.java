package com.ralvelix.volunteercenter.ui.gooddeed;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvelix.volunteercenter.App;
import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.common.UserLoginInfo;
import com.ralvelix.volunteercenter.config.SprefsUserInfo;
import com.ralvelix.volunteercenter.view.PullDownView;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * What the good-deed tests share: starting logged on, and finding what a screen or a pager's
 * current page shows.
 */
public final class Screens {
	private Screens() {
	}

	/** Starts the app with the user's stored credentials and waits until it has logged on. */
	public static Activity startAs(String loginId, String password, String nickName) {
		SprefsUserInfo prefs = new SprefsUserInfo(RuntimeEnvironment.getApplication());
		prefs.setLoginId(loginId);
		prefs.setLoginPwd(password);
		Activity main = App.start();
		App.waitUntil(() -> nickName.equals(UserLoginInfo.getInstance().getNickName()));
		return main;
	}

	/** The page the pager shows (its selected item; Robolectric does not draw its scrolling). */
	public static View page(Activity activity, int pagerId) {
		ViewPager pager = (ViewPager) activity.findViewById(pagerId);
		for (int i = 0; i < pager.getChildCount(); i++) {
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

	/** The number of rows the list holds (without its footer). */
	public static int rows(ListView list) {
		return list.getCount() - list.getFooterViewsCount();
	}

	/** Scrolls the list to the row, as a user does, and lets it lay out. */
	public static void scrollTo(ListView list, int position) {
		list.setSelection(position);
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The texts shown under the view, one per line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** The TextView under the view showing exactly this text. */
	public static TextView text(View view, String text) {
		TextView found = find(view, text);
		if (found == null) {
			throw new AssertionError("no \"" + text + "\" in\n" + texts(view));
		}
		return found;
	}

	private static TextView find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The list row under the view that shows this text. */
	public static View row(View view, String text) {
		View row = text(view, text);
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		return row;
	}
}
