/*
 * Shows three good-deed lists in a ViewPager, each page paired with a tab label that moves the
 * pager when tapped. initViewCardPager builds the three fragments through newInstance, hands them
 * to a pager adapter on the child fragment manager, and picks the opening page from status. The
 * page-change listener keeps exactly one label selected and records the page in the static
 * currIndex, which getIndex exposes. onDetach clears the child fragment manager field by
 * reflection so that a later attach starts with a new one.
 */
package com.ralvelix.volunteercenter.ui.gooddeed;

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
import com.ralvelix.volunteercenter.ui.base.BaseRefreshFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 分页的好事fragment
 */
public class TabbedGoodDeedFragment extends BaseFragment {
	public GoodDeedFragment goodDeedListFragment;
	private DonatedFragment donatedListFragment;
	private UncompleteFragment uncompleteListFragment;
	
	/**
	 * Only "1" opens on the third page; any other value, null included, opens on the first.
	 */
	public String status;
	
	private ViewPager mPager;
	private TextView tvGooddeed, tvDonated, tvUncomplete;
	private ArrayList<Fragment> fragmentsList;
	
	/**
	 * Static, so it is shared by every instance and keeps the last selected page after this
	 * fragment is gone.
	 */
	private static int currIndex = 0;
	
	/**
	 * Holds whichever fragment newInstance built last.
	 */
	private BaseRefreshFragment newFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tabbed_gooddeed_main,
				container, false);
		initView(view);
		initViewCardPager(view);
		return view;
	}
	
	/**
	 * 初始化布局
	 * @param view
	 */
	private void initView(View view){
		tvGooddeed = (TextView) view.findViewById(R.id.gooddeed_mine);
		tvDonated = (TextView) view.findViewById(R.id.gooddeed_donated);
		tvUncomplete = (TextView) view.findViewById(R.id.gooddeed_uncomplete);
		tvGooddeed.setOnClickListener(new MyOnClickListener(0));
		tvDonated.setOnClickListener(new MyOnClickListener(1));
		tvUncomplete.setOnClickListener(new MyOnClickListener(2));
	}
	
	/**
	 * 初始化view
	 * @param v
	 */
	private void initViewCardPager(View v) {
		mPager = (ViewPager) v.findViewById(R.id.gooddeed_vpager);
		
		// 初始化fragment
		fragmentsList = new ArrayList<Fragment>();
		
		// A limit of 3 with three pages keeps every page alive, so switching tabs never rebuilds a
		// list.
		mPager.setOffscreenPageLimit(3);

		// The casts rely on newInstance mapping 0, 1 and 2 to these three classes.
		goodDeedListFragment = (GoodDeedFragment) newInstance(0);
		goodDeedListFragment.setShowActivity(false);
		donatedListFragment = (DonatedFragment) newInstance(1);
		uncompleteListFragment = (UncompleteFragment) newInstance(2);
		
		fragmentsList.add(goodDeedListFragment);
		fragmentsList.add(donatedListFragment);
		fragmentsList.add(uncompleteListFragment);

		// 这里必须使用mChildFragmentManager
		mPager.setAdapter(new FragmentViewPagerAdapter(mChildFragmentManager,
				fragmentsList));
		// The listener is set before the first setCurrentItem so that opening on page 2 also moves
		// the label highlight away from the first label.
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		//默认选中我的好事
		tvGooddeed.setSelected(true);
		// status must be set before the view is created.
		if("1".equals(status)){
			//若状态未完成，则显示未完成的好事
			setCurrentItem(2);
		}else{
			setCurrentItem(0);
		}
	}

	/**
	 * 切换页面
	 * @param position
	 */
	private void setCurrentItem(int position) {
		mPager.setCurrentItem(position);
	}

	@Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // The support Fragment creates a fresh child manager when this field is null, so a
            // later attach does not reuse the one tied to the old host; without the field, a
            // RuntimeException is thrown.
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
	
	/**
	 * Any type other than 0 or 1 yields an UncompleteFragment; the type is also stored in the
	 * arguments under "fragmentType".
	 */
	BaseRefreshFragment newInstance(int fragmentType) {
		if (fragmentType == 0) {
			newFragment = new GoodDeedFragment();
		}else if(fragmentType == 1){
			newFragment = new DonatedFragment();
		}else {
			newFragment = new UncompleteFragment();
		}
		Bundle bundle = new Bundle();
		bundle.putInt("fragmentType", fragmentType);
		newFragment.setArguments(bundle);
		return newFragment;
	}
	
	public static int getIndex() {
		return currIndex;
	}

	/**
	 * 自定义的ViewPage切换监听器
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Index 0, and any index other than 1 or 2, falls to the default, which highlights the
			// first label.
			switch (arg0) {
			case 1:
				tvGooddeed.setSelected(false);
				tvDonated.setSelected(true);
				tvUncomplete.setSelected(false);
				break;
			case 2:
				tvGooddeed.setSelected(false);
				tvDonated.setSelected(false);
				tvUncomplete.setSelected(true);
				break;
			default:
				tvGooddeed.setSelected(true);
				tvDonated.setSelected(false);
				tvUncomplete.setSelected(false);
				break;
			}
			currIndex = arg0;
		}
	}

	/**
	 * Tapping a label only moves the pager; onPageSelected then updates the labels' highlight.
	 */
	public class MyOnClickListener implements View.OnClickListener {

		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			setCurrentItem(index);
		}
	}

}
