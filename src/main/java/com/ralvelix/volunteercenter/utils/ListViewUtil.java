/*
 * Sets a ListView's layout height in one of two ways: to the total height of all its rows, or to
 * the space left below the list on screen. Both paths end in setHeight, which needs the list to
 * already have LayoutParams from a parent.
 */
package com.ralvelix.volunteercenter.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView 高度工具类
 */
public class ListViewUtil {

	/**
	 * 把 ListView 的高度设为所有子项高度与分割线之和，使其全部显示。
	 * 没有数据时不改变高度
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		setHeight(listView, getChildrenHeight(listView, adapter));
	}

	/**
	 * 把 ListView 的高度设为从其顶部到屏幕底部，列表铺满剩余屏幕并自行滚动
	 * （子项展开后高度变化也能完整显示）
	 */
	public static void setListViewHeightFullScreen(ListView listView) {
		int[] location = new int[2];
		listView.getLocationOnScreen(location);
		int screenHeight = listView.getResources().getDisplayMetrics().heightPixels;
		// The list must already be laid out on screen. With its top at y=300 on a 1920-pixel
		// screen, the height becomes 1620.
		setHeight(listView, screenHeight - location[1]);
	}

	private static int getChildrenHeight(ListView listView, ListAdapter adapter) {
		// 已布局时按列表实际宽度测量，使换行的文字得到正确高度
		int width = listView.getWidth();
		int widthSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int total = 0;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			// Each row is a new view built by the adapter, measured only to read its height, and
			// then dropped.
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, heightSpec);
			total += item.getMeasuredHeight();
		}
		if (count > 1) {
			// Dividers sit only between rows: three 50 px rows with a 2 px divider total 150 + 2 ×
			// 2 = 154.
			total += listView.getDividerHeight() * (count - 1);
		}
		return total;
	}

	private static void setHeight(ListView listView, int height) {
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height;
		listView.setLayoutParams(params);
	}
}
