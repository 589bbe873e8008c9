/*
 * Shows a two-page hero ranking screen: a ViewPager holds one HeroRankFragment per ranking kind,
 * and two header labels act as tabs above it. Clicking a label moves the pager. The page-change
 * listener then keeps the labels' selected state and the static currIndex in step with the shown
 * page. Each page gets its ranking kind and the current projectId as arguments when the view is
 * built, so setProjectId has to be called before onCreateView.
 */
package com.ralvelix.volunteercenter.ui.position;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.common.adapter.FragmentViewPagerAdapter;
import com.ralvelix.volunteercenter.ui.base.BaseFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 
 *英雄榜
 */
public class TabbedHeroRankFragment extends BaseFragment {

	public static final String TAG = TabbedHeroRankFragment.class
			.getSimpleName();

	/**
	 * Static, so it is shared by every instance of this fragment; it holds the last page reported
	 * by onPageSelected and is read through getIndex.
	 */
	private static int currIndex = 0;
	/**
	 * Read only when the pages are created in initViewCardPager; setting it later does not reach
	 * pages that already exist.
	 */
	private long projectId;
	private TextView txtDonationsCount;
	private TextView txtPartakeCount;

	private ViewPager mPager;// 页卡内容

	private ArrayList<Fragment> fragmentsList;// 存放Fragment的集合

	private HeroRankFragment donationsCountFragment;//捐赠英雄
	private HeroRankFragment partakeCountFragment;//参与英雄



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_tabbed_hero_rank,
				container, false);

		initView(v);
		initViewCardPager(v);
		return v;
	}

	private void initView(View v) {
		txtDonationsCount = (TextView) v.findViewById(R.id.hero_rank_donations_count);
		txtPartakeCount = (TextView) v.findViewById(R.id.hero_rank_partake_count);

		txtDonationsCount.setOnClickListener(new MyOnClickListener(HeroRankType.DONATIONS_COUNT));
		txtPartakeCount.setOnClickListener(new MyOnClickListener(HeroRankType.PARTAKE_COUNT));

		setHeadTitle("英雄榜");

	}

	private void initViewCardPager(View v) {
		mPager = (ViewPager) v.findViewById(R.id.card_order_vpager);

		fragmentsList = new ArrayList<Fragment>();

		// With two pages and a limit of 2, both pages stay alive, so switching tabs does not
		// rebuild them.
		mPager.setOffscreenPageLimit(2);

		donationsCountFragment = newInstance(HeroRankType.DONATIONS_COUNT.getValue());

		partakeCountFragment = newInstance(HeroRankType.PARTAKE_COUNT.getValue());

		fragmentsList.add(donationsCountFragment);

		fragmentsList.add(partakeCountFragment);


		mPager.setAdapter(new FragmentViewPagerAdapter(mChildFragmentManager,
				fragmentsList));

		mPager.setOnPageChangeListener(new MyOnPageChangeListener());

		setCurrentItem(0);

		// Highlights the donations label to match page 0, the page set just above.
		txtDonationsCount.setSelected(true);

	}

	private void setCurrentItem(int index) {
		mPager.setCurrentItem(index);
	}



	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * 头标点击监听 根据当前点击的ID来确定跳转的页卡
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(HeroRankType heroRankType) {
			// The enum value is used directly as the pager index, so it must match the order in
			// which initViewCardPager adds the pages.
			index = heroRankType.getValue();
		}

		public void onClick(View v) {
			setCurrentItem(index);

		}
	};

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {

			// Index 1 highlights the participation label; index 0 and any other index fall to the
			// default branch and highlight the donations label.
			switch (arg0) {
				case 1:
					txtDonationsCount.setSelected(false); // 捐赠英雄

					txtPartakeCount.setSelected(true);

					break;

				default:
					txtDonationsCount.setSelected(true); // 捐赠英雄

					txtPartakeCount.setSelected(false);

					break;
			}

			currIndex = arg0;
		}

	}

	@Override
	public void onDetach() {
		super.onDetach();

		// 清除子FragmentManager，避免再次attach时状态异常
		Field field = null;
		boolean isAccess = false;
		try {
			// Looks up the field declared on the support Fragment class, not on this subclass, and
			// saves its prior accessibility so the finally block can restore it.
			field = Fragment.class.getDeclaredField("mChildFragmentManager");

			isAccess = field.isAccessible();

			field.setAccessible(true);
			field.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} finally {
			field.setAccessible(isAccess);
		}
	}

	HeroRankFragment newInstance(Integer heroRankType) {
		HeroRankFragment newFragment = new HeroRankFragment();

		Bundle bundle = new Bundle();

		// The page fragment reads its ranking kind and project from these two argument keys.
		bundle.putInt("topType", heroRankType);

		bundle.putLong("projectId", projectId);

		newFragment.setArguments(bundle);

		return newFragment;
	}

	public static int getIndex() {
		return currIndex;
	}


	public void setProjectId(long projectId){
		this.projectId=projectId;
	}

}
