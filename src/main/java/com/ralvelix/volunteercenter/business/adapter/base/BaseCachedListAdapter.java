/*
 * Base for list adapters that hold a context and layout inflater and load row images through the
 * application's shared image loader. Each image helper passes the view, URL and placeholder
 * drawable on to a loader method. The two-argument form fills in the loading placeholder drawable.
 */
package com.ralvelix.volunteercenter.business.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.VolunteerCenterApp;

/**
 * 列表适配器(有缓存功能)基类
 */
public abstract class BaseCachedListAdapter<T> extends BaseListAdapter<T> {
	protected Context mContext;
	protected LayoutInflater mInflater;

	public BaseCachedListAdapter(Context context) {
		super();
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Clears the inherited items and drops the inflater, so a subclass must not inflate rows after
	 * this call.
	 */
	public void destory() {
		super.clear();
		mInflater = null;
	}

	public void setImage(ImageView imageView, String imageUrl) {
		setImage(imageView, imageUrl, R.drawable.product_loading);
	}

	@Override
	public void setImage(ImageView imageView, String imageUrl, int rDrawable) {
		VolunteerCenterApp.getApp().getImageLoader()
				.loadImage(imageUrl, imageView, rDrawable);
	}

	public void setImage(ImageView imageView, String imageUrl, int rDrawable,
			ViewGroup.LayoutParams params) {
		VolunteerCenterApp
				.getApp()
				.getImageLoader()
				.loadScaleImage(imageUrl, imageView, rDrawable, params);
	}

	public void setRoundImage(ImageView imageView, String imageUrl,
			int rDrawable) {
		VolunteerCenterApp.getApp().getImageLoader()
				.loadRoundImage(imageUrl, imageView, rDrawable);
	}

}
