/*
 * Keeps an adapter's rows in one ArrayList that subclasses read through getItem, and redraws the
 * list after each bulk change, so a subclass only has to supply getView.
 */
package com.ralvelix.volunteercenter.business.adapter.base;

import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralvelix.volunteercenter.VolunteerCenterApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类, 数据保存在list中
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected List<T> list = new ArrayList<T>();

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	/**
	 * Row ids are just positions, so an id does not follow its row once rows are added or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the live list, not a copy; changes made through it show only after
	 * notifyDataSetChanged.
	 */
	public List<T> getList() {
		return list;
	}

	public void addAll(List<T> items) {
		list.addAll(items);
		notifyDataSetChanged();
	}

	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}

	public void setImage(ImageView imageView, String imageUrl, int rDrawable) {
		VolunteerCenterApp.getApp().getImageLoader().loadImage(imageUrl, imageView, rDrawable);
	}
}
