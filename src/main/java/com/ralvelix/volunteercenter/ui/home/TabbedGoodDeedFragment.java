/*
 * Hosts three GoodDeedFragment list pages in a ViewPager, one each for all, donated and
 * not-donated deeds, with a text label above each page. Clicking a label moves the pager to that
 * label's page. The page listener then marks that label selected, clears the others and records
 * the page in the static currIndex. onCreateView wires the labels before it builds the pager,
 * because the pager setup selects the first label directly.
 */
package com.ralvelix.volunteercenter.ui.home;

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
import com.ralvelix.volunteercenter.ui.gooddeed.GoodDeedFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class TabbedGoodDeedFragment extends BaseFragment {

	private ViewPager mPager;

	private ArrayList<Fragment> fragmentsList;
	/**
	 * Static, so every instance shares it, and getIndex returns the page last selected in any of
	 * them.
	 */
	private static int currIndex = 0;

	private GoodDeedFragment allGoodDeedListFragment;
	private GoodDeedFragment donatedGoodDeedListFragment;
	private GoodDeedFragment notDotnateGoodDeedListFragment;

	private TextView txtAll ;
	private TextView txtDonated ;
	private TextView txtNotDonate ;
	
	@Override
	public View onCreateView(final LayoutInflater inflater,final ViewGroup container,
			final Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_tabbed_good_deed, container, false);

		initView(v);
		
		initViewCardPager(v);

		return v;
	}

	private void initView(View v) {
		
		txtAll = ((TextView) v.findViewById(R.id.good_deed_all));
		txtDonated = ((TextView) v.findViewById(R.id.good_deed_donated));
		txtNotDonate = ((TextView) v.findViewById(R.id.good_deed_not_donate));

		txtAll.setOnClickListener(new MyOnClickListener(0));
		txtDonated.setOnClickListener(new MyOnClickListener(1));
		txtNotDonate.setOnClickListener(new MyOnClickListener(2));
	}

	private void initViewCardPager(final View v) {

		mPager = (ViewPager) v.findViewById(R.id.good_deed_vpager);
		
		fragmentsList = new ArrayList<Fragment>();
		// There are only three pages, so a limit of 3 keeps all of them alive instead of
		// recreating the lists when they are swiped away.
		mPager.setOffscreenPageLimit(3);

		// The filter values passed to GoodDeedFragment are -1 for all, 1 for donated and 0 for not
		// donated; the order of the add calls below sets pages 0, 1 and 2.
		allGoodDeedListFragment = newInstance(-1);
		donatedGoodDeedListFragment = newInstance(1);
		notDotnateGoodDeedListFragment = newInstance(0);

		fragmentsList.add(allGoodDeedListFragment);
		fragmentsList.add(donatedGoodDeedListFragment);
		fragmentsList.add(notDotnateGoodDeedListFragment);

		mPager.setAdapter(new FragmentViewPagerAdapter(mChildFragmentManager,fragmentsList));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		setCurrentItem(0);
		
		// Set directly because the pager already starts at page 0, so setCurrentItem(0) reports no
		// page change to the listener.
		txtAll.setSelected(true);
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
  
        try {  
            // Clears the support Fragment's private child-manager field after detaching, so the
            // old child manager is not carried into a later attach. If the field cannot be found
            // or set, the failure is rethrown unchecked out of onDetach.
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

	GoodDeedFragment newInstance(int isRewarded) {

		return new GoodDeedFragment(isRewarded);
	}

	public static int getIndex() {

		return currIndex;
	}

	public class MyOnClickListener implements View.OnClickListener {

		private int index = 0;

		public MyOnClickListener(final int i) {

			// The page index this label opens, in the same order as fragmentsList.
			index = i;
		}

		@Override
		public void onClick(final View v) {
			
			setCurrentItem(index);
		}
	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(final int position, final float positionOffset,
				final int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(final int state) {

		}

		@SuppressWarnings("deprecation")
		@Override
		public void onPageSelected(final int position) {

			// default comes first but still covers position 0 and any value other than 1 or 2,
			// selecting the All label. For example, swiping to page 1 selects only Donated and
			// sets currIndex to 1.
			switch (position) {
			default:
				txtAll.setSelected(true);
				txtDonated.setSelected(false);
				txtNotDonate.setSelected(false);
				break;
			case 1:
				txtAll.setSelected(false);
				txtDonated.setSelected(true);
				txtNotDonate.setSelected(false);
				break;
				
			case 2:
				txtAll.setSelected(false);
				txtDonated.setSelected(false);
				txtNotDonate.setSelected(true);
				break;
			}
			currIndex = position;
		}
	}

}
