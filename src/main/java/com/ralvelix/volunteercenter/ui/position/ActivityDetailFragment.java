/*
 * Shows the details of one activity. When the fragment starts, it requests the activity by id and
 * fills in the date, title, description and location. It then builds an image pager with one
 * indicator dot per image and requests the activity's position list into a list adapter. Both
 * requests share one PositionDataHelper whose listener is replaced before each send, so the detail
 * response leads on to the position request. Set the activity id and apply flag through the
 * setters before the view is created, because init reads canApply once and each request reads
 * activityId.
 */
package com.ralvelix.volunteercenter.ui.position;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.adapter.ActivityDetailAdapter;
import com.ralvelix.volunteercenter.business.net.PositionDataHelper;
import com.ralvelix.volunteercenter.common.adapter.FragmentViewPagerAdapter;
import com.ralvelix.volunteercenter.core.net.NetDataListener;
import com.ralvelix.volunteercenter.model.BaseBean;
import com.ralvelix.volunteercenter.ui.base.BaseFragment;
import com.ralvelix.volunteercenter.ui.dialog.ProgressBarDialog;
import com.ralvelix.volunteercenter.ui.donation.want.WantDonateActivity;
import com.ralvelix.volunteercenter.ui.home.BannerFragment;
import com.ralvelix.volunteercenter.utils.ActivityUtil;
import com.ralvelix.volunteercenter.utils.ToastUtil;
import com.ralvelix.volunteercenter.view.loading.DialogCancelListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDetailFragment extends BaseFragment {

	public static final String TAG = "ActivityDetailFragment";
	
	/**
	 * Holds the position rows. It is cleared on start and on view destruction, so a restart does
	 * not append the same rows twice.
	 */
	private ActivityDetailAdapter adapter;
	private ListViewForScrollView listView;
	/**
	 * Shared by both requests, with a single listener that is replaced before each send, so the
	 * listener set last receives the response.
	 */
	private PositionDataHelper mNetDataHelper;
	/**
	 * Set this before onStart, because both requests send it and the donation screen receives it.
	 */
	private long activityId;
	/**
	 * Only init reads this, so changing it after the view exists does not change what is visible.
	 */
	private boolean canApply;
	
	private ViewPager viewPager;
	/**
	 * Image entries from the detail response; each one must carry an "imgPath" string.
	 */
	private JSONArray imgList;
	private View view;
	/**
	 * Size and margins for each indicator dot, built in onCreateView before any response uses
	 * them.
	 */
	LinearLayout.LayoutParams layoutParams;
	/**
	 * One dot per image in pager order, so a page index is also an index into this list.
	 */
	ArrayList<TextView> txtBanner;
	private List<Fragment> fragmentList;
	private BannerFragment bannerFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_activity_detail,
				container, false);
		interceptViewClickListener(view);
		ScrollView sv=(ScrollView) view.findViewById(R.id.activity_detail_scroll);
		sv.smoothScrollTo(0, 0);
		// Each dot is 10dp square, converted to pixels for the screen density, while the margins
		// are raw pixels: 5 left and right, 10 above and below.
		layoutParams = new LinearLayout.LayoutParams(ActivityUtil.dip2px(getActivity(),10), ActivityUtil.dip2px(getActivity(),10));
		layoutParams.setMargins(5,10, 5, 10);
		init();
		return view;

	}

	/**
	 * When canApply is false, both the donation area and the position list are set to GONE, so
	 * they take no layout space; otherwise both are shown.
	 */
	private void init() {

		adapter = new ActivityDetailAdapter(getActivity());
		adapter.setCanApply(canApply);
		listView = (ListViewForScrollView) view.findViewById(R.id.position_list);
		listView.setAdapter(adapter);
		RelativeLayout donationRelativeLayout =  (RelativeLayout) this.view.findViewById(R.id.activity_donation_layout);
		if(!canApply){
			donationRelativeLayout.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
		}else{
			donationRelativeLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
		}
		TextView activityDonation = (TextView) this.view.findViewById(R.id.activity_donation);
		ImageView activityDonationImage = (ImageView) this.view.findViewById(R.id.activity_donation_image);
		addDonationBtnListener(activityDonation);
		addDonationBtnListener(activityDonationImage);
	}

	/**
	 * The donation text and its icon both open the donation screen. activityId is read at click
	 * time, not when the listener is attached.
	 */
	private void addDonationBtnListener(View v) {
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), WantDonateActivity.class);
				intent.putExtra("activityId", activityId);
				getActivity().startActivity(intent);
				Log.d("activityDonation", "跳转至捐款页面");
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created once the host activity exists; onStart and the send methods reuse this helper.
		mNetDataHelper = new PositionDataHelper();
		mNetDataHelper.setListener(new  ActivityDetailObser());
	}
	
	@Override
	public void onStart(){
		super.onStart();
		// Cancelling in-flight requests and emptying the list before fetching means each return to
		// the screen reloads the detail and positions from scratch.
		if (mNetDataHelper != null) {
			mNetDataHelper.cancelPendingRequests();
		}
		if (adapter != null) {
			adapter.clear();
		}
		sendGetActivityDetailRequest(false);
	}
	
	/**
	 * With isFirst true, this also shows a cancellable progress dialog whose cancel aborts pending
	 * requests; onStart passes false, so no dialog appears on start.
	 */
	private void sendGetActivityDetailRequest(boolean isFirst) {
		if (mNetDataHelper == null) {
			mNetDataHelper = new PositionDataHelper();
		}
		mNetDataHelper.setListener(new ActivityDetailObser());
		if (isFirst) {
			ProgressBarDialog.show(getFragmentManager(), -1,
					true, new DialogCancelListener() {

						@Override
						public void onCancelDialog() {
							mNetDataHelper.cancelPendingRequests();
						}
					});
		}
		mNetDataHelper.sendGetActivityDetail(activityId);
	}

	/**
	 * Same pattern as the detail request, but the response goes to PositionListObser; it is called
	 * after the detail has been shown.
	 */
	private void sendGetPositionListRequest(boolean isFirst) {
		if (mNetDataHelper == null) {
			mNetDataHelper = new PositionDataHelper();
		}
		mNetDataHelper.setListener(new PositionListObser());
		if (isFirst) {
			ProgressBarDialog.show(getFragmentManager(), -1,
					true, new DialogCancelListener() {

						@Override
						public void onCancelDialog() {
							mNetDataHelper.cancelPendingRequests();
						}
					});
		}
		mNetDataHelper.sendGetPositionList(activityId);
	}

	private class ActivityDetailObser implements
	NetDataListener<com.ralvelix.volunteercenter.model.BaseBean> {

		@Override
		public void onUpdate(BaseBean data) {
			ProgressBarDialog.dismissDialog();
			// Returning when getActivity() is null keeps a detached fragment from touching its
			// views.
			if (data == null || getActivity() == null) {
				return;
			}
			if (data.isSuccess()) {
				try {
					// A missing key throws JSONException, which skips the remaining view updates
					// but still reaches the position request below.
					JSONObject activity = data.getJsonObject().getJSONObject("activity");
					TextView activityDate = (TextView) view.findViewById(R.id.activity_date);
					TextView activityTitle = (TextView) view.findViewById(R.id.activity_title);
					TextView activityDescription = (TextView) view.findViewById(R.id.activity_description);
					TextView activityLocation = (TextView) view.findViewById(R.id.activity_location);
					
					// Keeps the text before the first space, so "<day> <time>" becomes "<day>"; a
					// value with no space is kept whole.
					String date = activity.getString("createTime").split(" ")[0];
					activityDate.setText(date);
					activityTitle.setText(activity.getString("title"));
					activityDescription.setText(activity.getString("detail"));
					activityLocation.setText(activity.getString("position"));
					
					// initView must run before initViewCardPager, because the pager marks its
					// first dot from txtBanner.
					imgList = data.getJsonObject().getJSONArray("imgList");
					initView(view);
					initViewCardPager(view);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Sent even when parsing failed, so the position list still loads.
				sendGetPositionListRequest(false);
				
			} else {
				// "0014": the session is no longer valid
				if ("0014".equals(data.getErrorCode())
						&& getActivity() != null && isResumed()) {
					// Redirects to login only while the fragment is resumed; if it is not resumed,
					// this code shows nothing.
					ActivityUtil.needLogon(getActivity());
					return;
				} else if (!"0014".equals(data.getErrorCode())) {
					ToastUtil.showMessage(data.getErrorMsg());
				}
			}
		}
	}

	/**
	 * Each element of the "list" array becomes one adapter row, appended after any rows already
	 * present.
	 */
	private class PositionListObser implements
	NetDataListener<com.ralvelix.volunteercenter.model.BaseBean> {

		@Override
		public void onUpdate(BaseBean data) {
			ProgressBarDialog.dismissDialog();
			if (data == null || getActivity() == null) {
				return;
			}
			if (data.isSuccess()) {

				List<JSONObject> list = new ArrayList<JSONObject>();
				try {
					JSONArray array = data.getJsonObject().getJSONArray("list");
					int len = array.length();
					for (int i = 0; i < len; i++) {
						list.add(array.getJSONObject(i));
					}
					
					adapter.addAll(list);
					adapter.notifyDataSetChanged();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				
				// Error code handling matches the detail listener: "0014" leads to login only
				// while resumed, and any other code shows its message as a toast.
				if ("0014".equals(data.getErrorCode())
						&& getActivity() != null && isResumed()) {
					ActivityUtil.needLogon(getActivity());
					return;
				} else if (!"0014".equals(data.getErrorCode())) {
					ToastUtil.showMessage(data.getErrorMsg());
				}
			}
		}

	}
	
	/**
	 * Returns early on an absent or empty image list, leaving the old dots in place; otherwise it
	 * replaces them with one dot per image, so three images give dots 0 to 2.
	 */
	private void initView(View v) {
		if (imgList == null || imgList.length() == 0) {
			return;
		}
		txtBanner = new ArrayList<TextView>();
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.four_icon_linear);
		layout.removeAllViews();
		for (int i = 0; i < imgList.length(); i++) {
			TextView tv = new TextView(getActivity());
			tv.setLayoutParams(layoutParams);
			tv.setBackgroundResource(R.drawable.banner_point);
			tv.setGravity(Gravity.CENTER);
			layout.addView(tv);
			txtBanner.add(tv);
		}
	}

	/**
	 * Builds one BannerFragment per image on the child fragment manager. The offscreen limit
	 * equals the image count, so every page stays loaded. An entry without "imgPath" throws to the
	 * caller's catch.
	 */
	private void initViewCardPager(View v) throws JSONException {
		viewPager = (ViewPager) view.findViewById(R.id.activity_image);
		fragmentList = new ArrayList<Fragment>();
		viewPager.setOffscreenPageLimit(imgList.length());
		int length = imgList.length();
		for (int i = 0; i < length; i++) {
			bannerFragment = newInstance(((JSONObject) imgList.get(i)).getString("imgPath"));
			fragmentList.add(bannerFragment);
		}
		viewPager.setAdapter(new FragmentViewPagerAdapter(mChildFragmentManager,
				fragmentList));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setCurrentItem(0);
		if (txtBanner != null && txtBanner.size() > 0) {
			txtBanner.get(0).setSelected(true);
		}
	}

	/**
	 * On each selection it clears every dot, selects the dot at the new index and records that
	 * index in the static currIndex.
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
			for (TextView view : txtBanner) {
				view.setSelected(false);
			}
			txtBanner.get(arg0).setSelected(true);
			currIndex = arg0;
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mNetDataHelper != null) {
			mNetDataHelper.cancelPendingRequests();
		}
		if (adapter != null) {
			adapter.clear();
		}
	}
	
	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}
	
	public void setCanApply(boolean canApply) {
		this.canApply = canApply;
	}

	/**
	 * The URL travels as the "imageUrl" argument, so the framework restores it when it re-creates
	 * the fragment.
	 */
	private BannerFragment newInstance(String imageUrl) {
		BannerFragment newFragment = new BannerFragment();
		Bundle bundle = new Bundle();
		bundle.putString("imageUrl", imageUrl);
		newFragment.setArguments(bundle);
		return newFragment;
	}
	/**
	 * Static, so it is shared by all instances and readable through getIndex; it holds the page
	 * selected last in any instance.
	 */
	private static int currIndex = 0;

	public static int getIndex() {
		return ActivityDetailFragment.currIndex;
	}


}
