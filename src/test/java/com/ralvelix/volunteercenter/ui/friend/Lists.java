package com.ralvelix.volunteercenter.ui.friend;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvelix.volunteercenter.ui.base.BaseRefreshFragment;

/** The friend screens' refresh lists, as a user sees and pulls them. */
final class Lists {
	private Lists() {
	}

	/** The list of page N of the pager with this id. */
	static ListView page(Activity activity, int pagerId, int page) {
		ViewPager pager = (ViewPager) activity.findViewById(pagerId);
		return ((BaseRefreshFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page)).mListView;
	}

	/** Number of rows, without the list's header and footer. */
	static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The view of row i, as laid out. */
	static View row(ListView list, int i) {
		return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
	}

	static String text(ListView list, int i, int id) {
		return ((TextView) row(list, i).findViewById(id)).getText().toString();
	}

	/** Pulls the list down past its header and lets go, as to refresh it. */
	static void pullDown(ListView list) {
		long t = SystemClock.uptimeMillis();
		int[] ys = { 100, 120, 400, 400 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			MotionEvent event = MotionEvent.obtain(t, t + i * 50, actions[i], 50, ys[i], 0);
			list.dispatchTouchEvent(event);
			event.recycle();
		}
	}
}
