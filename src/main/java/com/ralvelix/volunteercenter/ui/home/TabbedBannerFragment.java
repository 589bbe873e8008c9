/*
 * Fetches banner entries once the host activity is created and shows each one as a BannerFragment
 * page in a ViewPager, with a row of indicator dots. The reply handler builds the dots first and
 * then the pager, because the page-change listener selects dots by page index. The current page
 * index is kept in a static field, so getIndex reports the last page selected by any instance.
 * Clicking the collapse view hides a banner container in the host activity.
 */
package com.ralvelix.volunteercenter.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.net.BannerDataHelper;
import com.ralvelix.volunteercenter.common.adapter.FragmentViewPagerAdapter;
import com.ralvelix.volunteercenter.core.net.NetDataListener;
import com.ralvelix.volunteercenter.model.BaseBean;
import com.ralvelix.volunteercenter.ui.base.BaseFragment;
import com.ralvelix.volunteercenter.ui.dialog.ProgressBarDialog;
import com.ralvelix.volunteercenter.utils.ActivityUtil;
import com.ralvelix.volunteercenter.utils.JsonUtils;
import com.ralvelix.volunteercenter.utils.ToastUtil;
import com.ralvelix.volunteercenter.view.loading.DialogCancelListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabbedBannerFragment extends BaseFragment implements OnClickListener{

	private ViewPager mPager;//页卡内容
	private ArrayList<Fragment> fragmentsList;
	private TextView txtCollapse;
	private BannerFragment bannerFragment;
	/**
	 * Static, so it is shared by every instance and outlives any one fragment.
	 */
	private static int currIndex = 0;//当前页卡编号
	ArrayList<TextView> txtBanner;
	/**
	 * One size for every indicator dot: 10dp square converted by dip2px. setMargins takes raw
	 * pixels, so the 5-pixel gaps do not scale with density.
	 */
	LinearLayout.LayoutParams layoutParams; 

	
	private BannerDataHelper mNetDataHelper;
	List<JSONObject> list;
	/**
	 * The root view is kept so the network listener can build the dots and pager after
	 * onCreateView has returned.
	 */
	View v;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_tabbed_banner, container, false);
		layoutParams = new LinearLayout.LayoutParams(ActivityUtil.dip2px(getActivity(), 10), ActivityUtil.dip2px(getActivity(), 10));
		layoutParams.setMargins(5, 5, 5, 5);
		
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mNetDataHelper = new BannerDataHelper();
		mNetDataHelper.setListener(new BannerObser());
		// The first fetch shows no progress dialog.
		sendRequest(false);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	/**
	 * removeAllViews drops the dots from an earlier reply so a refetch does not duplicate them.
	 * One dot is added per banner, and txtBanner keeps them in page order. Nothing is built while
	 * list is null.
	 */
	private void initView(View v){
		if(list != null){
			txtBanner = new ArrayList<TextView>();
			LinearLayout layout =(LinearLayout)v.findViewById(R.id.four_icon_linear);
			layout.removeAllViews();
			for(int i=0;i<list.size();i++){
				TextView tv = new TextView(getActivity());
				tv.setLayoutParams(layoutParams);
				tv.setBackgroundResource(R.drawable.banner_point);
				tv.setGravity(Gravity.CENTER);
				
				layout.addView(tv);
				txtBanner.add(tv);
			}
			txtCollapse = (TextView) v.findViewById(R.id.banner_collapse);
			txtCollapse.setOnClickListener(this);
		}
	}
	
	private void initViewCardPager(View v) {
		mPager = (ViewPager) v.findViewById(R.id.banner_vpager);
		mPager.removeAllViews();
		fragmentsList = new ArrayList<Fragment>();
		// The offscreen limit equals the banner count, so the pager keeps every page alive instead
		// of recreating pages on swipe.
		mPager.setOffscreenPageLimit(list.size());
		for(int i=0;i<list.size();i++){
			bannerFragment = newInstance(list.get(i));
			fragmentsList.add(bannerFragment);
		}
		
		// The pages are hosted as child fragments of this fragment.
		mPager.setAdapter(new FragmentViewPagerAdapter(mChildFragmentManager, fragmentsList));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());//页面变化时的监听器
		// Page 0 and its dot are selected explicitly once the adapter is set.
		setCurrentItem(0);
		if(txtBanner != null && txtBanner.size() > 0){
			txtBanner.get(0).setSelected(true);
		}
	}
	
	
	private void setCurrentItem(int index){
		mPager.setCurrentItem(index);
	}
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mNetDataHelper != null) {
			mNetDataHelper.cancelPendingRequests();
		}
	}

	
	/**
	 * Maps the banner's imgSrc, type and param fields to the "imageUrl", "type" and "param"
	 * arguments of a new BannerFragment.
	 */
	private BannerFragment newInstance(JSONObject banner) {
    	BannerFragment newFragment = new BannerFragment();
    	Bundle bundle = new Bundle();
    	bundle.putString("imageUrl", JsonUtils.getString(banner, "imgSrc"));
    	bundle.putInt("type", JsonUtils.getInt(banner, "type"));
    	bundle.putString("param", JsonUtils.getString(banner, "param"));
    	newFragment.setArguments(bundle);
    	return newFragment;
	}
	
	/** 
     * 页卡切换监听 
     */  
    public class MyOnPageChangeListener implements OnPageChangeListener {    
 
        @Override  
        public void onPageScrollStateChanged(int arg0) {  
        }  
        
        @Override  
        public void onPageScrolled(int arg0, float arg1, int arg2) {  
        }  
        
        /**
         * Clears every dot and then selects the dot for the new page. With three banners, swiping
         * to page 2 leaves only dot 2 selected and currIndex at 2.
         */
        @Override  
        public void onPageSelected(int arg0) {  
        	
        	for(TextView tv : txtBanner){
        		tv.setSelected(false);
        	}
        	txtBanner.get(arg0).setSelected(true);
            currIndex = arg0;
        }  
    }  
	
	public static int getIndex(){
		return currIndex;
	}

	/**
	 * Only txtCollapse registers this listener, so any click that reaches it hides the activity's
	 * layout_banner_fragment.
	 */
	@Override
	public void onClick(View v) {
		getActivity().findViewById(R.id.layout_banner_fragment).setVisibility(View.GONE);
	}
	
	/**
	 * When dialog is true the progress dialog can be cancelled, and cancelling it cancels the
	 * pending banner request.
	 */
	private void sendRequest(boolean dialog) {
		if (dialog) {
			ProgressBarDialog.show(getFragmentManager(), 
					-1, true, new DialogCancelListener() {
				@Override
				public void onCancelDialog() {
					mNetDataHelper.cancelPendingRequests();
				}
			});
		}
		mNetDataHelper.sendGetBannersRequest();
	}
	
	private class BannerObser implements NetDataListener<BaseBean> {
		@Override
		public void onUpdate(BaseBean data) {
			
			// The dialog is dismissed before the null checks, so it closes even when the reply is
			// null.
			ProgressBarDialog.dismissDialog();
			
			if (data == null || getActivity() == null) {
				return;
			}
			if(data.isSuccess()){
				list = new ArrayList<JSONObject>();
				JSONArray array;
				try {
					// If the result array is missing or an entry is not an object, the
					// JSONException skips both view builds, and list keeps only the entries read
					// so far.
					array = data.getJsonObject().getJSONArray("result");
					for(int i=0;i<array.length();i++){
						list.add(array.getJSONObject(i));
					}
					initView(v);
					initViewCardPager(v);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if ("0014".equals( data.getErrorCode() )) {
				if (getActivity() != null && isResumed()) {
					ActivityUtil.needLogon(getActivity());
				}
			} else if (!"0014".equals( data.getErrorCode() )) {
				ToastUtil.showMessage(data.getErrorMsg());
			}
			
		}
	}
	
}
