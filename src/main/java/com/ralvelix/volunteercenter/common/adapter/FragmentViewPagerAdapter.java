/*
 * Serves a ViewPager from a fixed list of Fragments: page i is fragments.get(i), and the page
 * count is the list size.
 */
package com.ralvelix.volunteercenter.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager适配器, 每页为给定列表中的一个Fragment
 */
public class FragmentViewPagerAdapter extends FragmentPagerAdapter {
	/**
	 * Kept as passed, not copied; a null list fails on the first getCount.
	 */
	private List<Fragment> fragments;

	public FragmentViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
