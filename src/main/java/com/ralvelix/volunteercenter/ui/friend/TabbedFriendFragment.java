/*
 * Hosts three friend pages (rank, attention, recommend) in a ViewPager under three tab labels,
 * plus a drop-down menu that chooses which ranking the rank page shows. onCreateView builds the
 * tab and menu views first, then the pager, which marks the rank tab as selected. Tab clicks only
 * move the pager, and onPageSelected keeps the tab highlight, header title, arrow icon and the
 * static currIndex in step. Menu item clicks set the title and highlight, pass a type code to
 * rankFriendFragment and ask it for page 1. onDetach clears the support Fragment's child fragment
 * manager field.
 */
package com.ralvelix.volunteercenter.ui.friend;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.common.adapter.FragmentViewPagerAdapter;
import com.ralvelix.volunteercenter.ui.base.BaseFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class TabbedFriendFragment extends BaseFragment implements
		View.OnClickListener {

	public static final String TAG = "TabbedFriendFragment";

	/**
	 * This is static, so all instances share it and it outlives this fragment. Outside code reads
	 * it through getIndex(). onPageSelected writes it, and a new pager resets it to the rank tab.
	 */
	private static int currIndex = 0;

	private ViewPager mPager;// 页卡内容

	private ArrayList<Fragment> fragmentsList;

	private FriendRankFragment rankFriendFragment;

	private FriendAttentionFragment attentionFriendFragment;

	private FriendRecommendFragment recommendFriendFragment;

	/**
	 * Public and static, so the last created instance's menu view is reachable from outside;
	 * dismissFriendTopMenu guards against null.
	 */
	public static FrameLayout friendTopMenu;

	private TextView txtRank;

	private TextView txtAttention;
	
	private TextView txtRecommand;

	private TextView txtGooddeedTop;

	private TextView txtDonationTop;

	private TextView txtTimeTop;

	private TextView txtStarTop;

	/**
	 * Header title for the rank tab; shown again on returning to tab 0 or opening the menu, and
	 * replaced by each menu choice.
	 */
	private String curSortStr = "益友榜单";

	private Drawable selectMark;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_tabbed_friend, container,
				false);
		// initView must come first because initViewCardPager sets the selected state on txtRank.
		initView(v);
		initViewCardPager(v);
		return v;
	}

	private void initView(View v) {
		txtRank = (TextView) v.findViewById(R.id.friend_rank);
		txtAttention = (TextView) v.findViewById(R.id.friend_attention);
		txtRecommand = (TextView) v.findViewById(R.id.friend_recommend);
		txtRank.setOnClickListener(new MyOnClickListener(0));
		txtAttention.setOnClickListener(new MyOnClickListener(1));
		txtRecommand.setOnClickListener(new MyOnClickListener(2));

		// The rank tab is shown first, so the header starts with the sort title and the drop-down
		// arrow.
		setHeadTitle(curSortStr);
		setHeadTitleRightIcon(R.drawable.ico_arrow_down_white);

		friendTopMenu = (FrameLayout) v.findViewById(R.id.friend_top_menu);
		FrameLayout mask = (FrameLayout) friendTopMenu
				.findViewById(R.id.friend_top_menu_mask);

		txtGooddeedTop = (TextView) friendTopMenu
				.findViewById(R.id.gooddeed_top);
		txtDonationTop = (TextView) friendTopMenu
				.findViewById(R.id.donation_top);
		txtTimeTop = (TextView) friendTopMenu.findViewById(R.id.time_top);
		txtStarTop = (TextView) friendTopMenu.findViewById(R.id.star_top);

		txtGooddeedTop.setOnClickListener(this);
		txtDonationTop.setOnClickListener(this);
		txtTimeTop.setOnClickListener(this);
		txtStarTop.setOnClickListener(this);
		mask.setOnClickListener(this);

		selectMark = this.getResources().getDrawable(
				R.drawable.pop_ico_done);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set here to its
		// minimum size; without this the check mark would have zero size.
		selectMark.setBounds(0, 0, selectMark.getMinimumWidth(),
				selectMark.getMinimumHeight());

		this.setHeadTitleClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The menu opens only on the rank tab; header clicks on the other two tabs do
				// nothing.
				if (currIndex == 0) {
					setHeadTitle(curSortStr);
					friendTopMenu.setVisibility(View.VISIBLE);
				}
			}

		});
	}

	private void initViewCardPager(View v) {
		mPager = (ViewPager) v.findViewById(R.id.card_order_vpager);
		fragmentsList = new ArrayList<Fragment>();

		// With three pages and a limit of 3, every page stays created, so rankFriendFragment
		// exists whenever a menu item calls its sendRequest.
		mPager.setOffscreenPageLimit(3);

		rankFriendFragment = new FriendRankFragment();
		attentionFriendFragment = new FriendAttentionFragment();
		recommendFriendFragment = new FriendRecommendFragment();

		fragmentsList.add(rankFriendFragment);
		fragmentsList.add(attentionFriendFragment);
		fragmentsList.add(recommendFriendFragment);

		mPager.setAdapter(new FragmentViewPagerAdapter(mChildFragmentManager,
				fragmentsList));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// Tab highlight and index are set directly below instead of depending on onPageSelected
		// for the first page.
		setCurrentItem(0);

		txtRank.setSelected(true);
		currIndex = 0;
	}

	private void setCurrentItem(int item) {
		mPager.setCurrentItem(item);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Reset the support Fragment's private child fragment manager via reflection
		java.lang.reflect.Field childFragmentManager = null;
		boolean isAccess = false;
		// Sets the private mChildFragmentManager field declared on the support Fragment class to
		// null through reflection; a missing field or denied access is rethrown unchecked.
		try {
			childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			isAccess = childFragmentManager.isAccessible();
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} finally {
			// Restores the field's accessibility flag to what it was before setAccessible(true).
			childFragmentManager.setAccessible(isAccess);
		}
	}

	/**
	 * 0-Rank 1-Attention 2-Recommend
	 */
	public static int getIndex() {
		return currIndex;
	}

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int tabIndex) {
			index = tabIndex;
		}

		@Override
		public void onClick(View v) {
			// Only moves the pager; highlight, title and index are then updated by onPageSelected.
			setCurrentItem(index);
		}
	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int index) {
			switch (index) {
			case 1:
				txtRank.setSelected(false);
				txtAttention.setSelected(true);
				txtRecommand.setSelected(false);
				dismissHeadTitleRightIcon();
				break;
			case 2:
				txtRank.setSelected(false);
				txtAttention.setSelected(false);
				txtRecommand.setSelected(true);
				dismissHeadTitleRightIcon();
				break;
			// Covers page 0 and any other index; only this branch shows the arrow, since only the
			// rank tab has the menu.
			default:
				txtRank.setSelected(true);
				setHeadTitleRightIcon(R.drawable.ico_arrow_down_white);
				txtAttention.setSelected(false);
				txtRecommand.setSelected(false);
				break;
			}

			// Stored before the title is chosen, so getIndex and the header click listener see the
			// new page.
			currIndex = index;
			if (currIndex == 0) {
				setHeadTitle(curSortStr);
			} else if (currIndex == 1) {
				setHeadTitle("关注列表");
			} else if (currIndex == 2) {
				setHeadTitle("发现益友");
			}
		}

	}

	@Override
	public void onClick(View v) {
		// The mask click only closes the menu; each ranking item sets curSortStr and the title,
		// highlights itself and clears the other three, then passes its type code both to topType
		// and to sendRequest with page "1" before closing the menu.
		switch (v.getId()) {
		case R.id.friend_top_menu_mask:
			dismissFriendTopMenu();
			break;
		case R.id.gooddeed_top:
			curSortStr = "好事排行榜";
			setHeadTitle("好事排行榜");
			setTopSelect(txtGooddeedTop, true);
			setTopSelect(txtDonationTop, false);
			setTopSelect(txtTimeTop, false);
			setTopSelect(txtStarTop, false);
			rankFriendFragment.topType = "1";
			rankFriendFragment.sendRequest("1", "1", true);
			dismissFriendTopMenu();
			break;
		case R.id.time_top:
			curSortStr = "志愿时排行榜";
			setHeadTitle("志愿时排行榜");
			setTopSelect(txtGooddeedTop, false);
			setTopSelect(txtDonationTop, false);
			setTopSelect(txtTimeTop, true);
			setTopSelect(txtStarTop, false);
			rankFriendFragment.topType = "2";
			rankFriendFragment.sendRequest("1", "2", true);
			dismissFriendTopMenu();
			break;
		case R.id.donation_top:
			curSortStr = "捐款排行榜";
			setHeadTitle("捐款排行榜");
			setTopSelect(txtGooddeedTop, false);
			setTopSelect(txtDonationTop, true);
			setTopSelect(txtTimeTop, false);
			setTopSelect(txtStarTop, false);
			rankFriendFragment.topType = "0";
			rankFriendFragment.sendRequest("1", "0", true);
			dismissFriendTopMenu();
			break;
		case R.id.star_top:
			curSortStr = "明星公益排行榜";
			setHeadTitle("明星公益排行榜");
			setTopSelect(txtGooddeedTop, false);
			setTopSelect(txtDonationTop, false);
			setTopSelect(txtTimeTop, false);
			setTopSelect(txtStarTop, true);
			rankFriendFragment.topType = "3";
			rankFriendFragment.sendRequest("1", "3", true);
			dismissFriendTopMenu();
			break;

		default:
			break;
		}
	}

	/**
	 * Selected items get the blue color and the check mark on the right; unselected ones get the
	 * default color and no drawable.
	 */
	private void setTopSelect(TextView tv, boolean isSelect) {
		if (isSelect) {
			tv.setTextColor(getResources().getColor(R.color.vc_blue));
			tv.setCompoundDrawables(null, null, selectMark, null);
		} else {
			tv.setTextColor(getResources().getColor(R.color.first_lever_item));
			tv.setCompoundDrawables(null, null, null, null);
		}
	}

	private void dismissFriendTopMenu() {
		if (friendTopMenu != null) {
			friendTopMenu.setVisibility(View.GONE);
		}
	}
}
