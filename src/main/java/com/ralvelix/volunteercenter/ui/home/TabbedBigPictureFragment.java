/*
 * Shows one activity as a swipeable gallery of its images, along with its title, description,
 * applied and total counts and donation count, and offers back, share and detail actions. The host
 * must set the activity and project ids before the fragment's activity is created, because
 * onActivityCreated sends the detail request with them. When a successful reply arrives,
 * ActivityObser fills the text views and builds one BannerFragment page per image URL. The page
 * listener then keeps the page counter and the static currIndex in step with the image on screen.
 */
package com.ralvelix.volunteercenter.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.net.ActivityDataHelper;
import com.ralvelix.volunteercenter.business.util.VCUtil;
import com.ralvelix.volunteercenter.common.adapter.FragmentViewPagerAdapter;
import com.ralvelix.volunteercenter.core.net.NetDataListener;
import com.ralvelix.volunteercenter.model.BaseBean;
import com.ralvelix.volunteercenter.ui.base.BaseFragment;
import com.ralvelix.volunteercenter.ui.dialog.ProgressBarDialog;
import com.ralvelix.volunteercenter.ui.position.ActivityDetailActivity;
import com.ralvelix.volunteercenter.utils.ActivityUtil;
import com.ralvelix.volunteercenter.utils.ToastUtil;
import com.ralvelix.volunteercenter.view.loading.DialogCancelListener;
import com.ralvelix.volunteercenter.wxapi.share.ShareHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabbedBigPictureFragment extends BaseFragment 
	implements View.OnClickListener {

	private ViewPager mPager;

	private ArrayList<Fragment> fragmentsList;
	/**
	 * Static, so every instance shares it, and getIndex returns the page last selected in any
	 * gallery; nothing here resets it when a new gallery opens.
	 */
	private static int currIndex = 0;

	private BannerFragment bannerFragment ;
	
	TextView pictureTitle ;
	TextView picturePage ;
	TextView pictureDescription ;
	TextView pictureApplied ;
	TextView pictureDonated ;
	
	private String activityId ;
	private String projectBizId ;
	private ActivityDataHelper mNetDataHelper ;
	
	/**
	 * Image URLs from the reply's imgList, in order; null until a successful reply is handled, so
	 * the pager and page counter exist only after that.
	 */
	List<String> list ;
	JSONObject activityJSON ;
	
	View v ;

	LinearLayout.LayoutParams layoutParams ;
	
	/**
	 * Must be called before the fragment's activity is created, since onActivityCreated sends the
	 * request with this id; the detail action also parses it as a long, so it must hold a decimal
	 * number.
	 */
	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public void setProjectBizId(String projectBizId) {
		this.projectBizId = projectBizId;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		
		v = inflater.inflate(R.layout.fragment_tabbed_big_picture, container, false);
	
		layoutParams = new LinearLayout.LayoutParams(
				ActivityUtil.dip2px(getActivity(), 10),
				ActivityUtil.dip2px(getActivity(), 10));
		layoutParams.setMargins(5, 5, 5, 5);
		
		dismissHeadTitle();
		
		Button btnBack = (Button) v.findViewById(R.id.big_picture_go_back);
		Button btnShare = (Button) v.findViewById(R.id.big_picture_share);
		TextView txtShowDetail = (TextView) v.findViewById(R.id.activity_show_detail);
		TextView txtPictureTitle = (TextView) v.findViewById(R.id.picture_title);
		pictureTitle = txtPictureTitle;
		pictureDescription = (TextView) v.findViewById(R.id.picture_description);
		
		btnBack.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		v.findViewById(R.id.activity_title).setOnClickListener(this);
		txtShowDetail.setOnClickListener(this);
		txtPictureTitle.setOnClickListener(this);

		
		return v;
	}
	

	
	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
	
		super.onActivityCreated(savedInstanceState);	
		// The helper and its listener are created here, after onCreateView has inflated the views
		// that the reply fills; this first request shows no loading dialog.
		mNetDataHelper = new ActivityDataHelper() ;
		mNetDataHelper.setListener(new ActivityObser());
        sendRequest(false);

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	private void initViewCardPager(final View v) {
		
		mPager = (ViewPager) v.findViewById(R.id.big_picture_vpager);
		
		fragmentsList = new ArrayList<Fragment>();
		// Keeps every image page alive instead of recreating it when it is swiped away; with an
		// empty list, ViewPager raises a limit of 0 to its minimum of 1.
		mPager.setOffscreenPageLimit(list.size());
		
		for(int i=0;i<list.size();i++){
			bannerFragment = newInstance(list.get(i));
			fragmentsList.add(bannerFragment);
		}
		
		mPager.setAdapter(new FragmentViewPagerAdapter(mChildFragmentManager,fragmentsList));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		setCurrentItem(0);
	}

	private void InitView() {
		
		// These views are looked up through the host activity, whose hierarchy holds this
		// fragment's view once it is attached.
		pictureTitle = (TextView) getActivity().findViewById(R.id.picture_title);
		picturePage = (TextView) getActivity().findViewById(R.id.picture_page);
		pictureDescription = (TextView) getActivity().findViewById(R.id.picture_description);
		pictureApplied = (TextView) getActivity().findViewById(R.id.picture_applied);
		pictureDonated = (TextView) getActivity().findViewById(R.id.picture_donated);

		// The fields are set in order, so a missing key skips the rest; the exception is caught
		// here, so the pager is still built. For example, without totalPeople both the applied and
		// donated texts stay unset.
		try {
			pictureTitle.setText(activityJSON.getString("title"));
			picturePage.setText("1/" + String.valueOf(list.size()));
			pictureDescription.setText(activityJSON.getString("detail"));
			pictureApplied.setText(activityJSON.getString("applyedPeople") + "/" + activityJSON.getString("totalPeople"));
			pictureDonated.setText(activityJSON.getString("donateCount"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void setCurrentItem(int item) {
		
		mPager.setCurrentItem(item);
	}
	

	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Cancels a request still in flight so that its reply is not handled after the view is
		// gone; onUpdate also checks getActivity() before it touches any views.
		if (mNetDataHelper != null) {
			mNetDataHelper.cancelPendingRequests();
		}
	}

	private BannerFragment newInstance(String item) {

			
	    BannerFragment newFragment = new BannerFragment() ;
	    
	    Bundle bundle = new Bundle();
	    bundle.putString("imageUrl", item);
	    newFragment.setArguments(bundle);
	    return newFragment;
	}
	
	public static int getIndex() {
		
		return currIndex;
	}

	@Override
	public void onClick(View v) {
		
		if(v.getId() == R.id.big_picture_go_back) {
			getActivity().finish();
		} else if (v.getId() == R.id.big_picture_share) {
			// Title and description are read back from the views filled by InitView. Before the
			// response has been handled they are empty, and only the link is shared.
			ShareHandler.getInstance().shareContent(
					getActivity(), 
					pictureTitle.getText().toString(), 
					pictureDescription.getText().toString(), 
					VCUtil.getSharePrefix() + "huodongjieshao.htm?activityId=" + activityId);
		} else if (v.getId() == R.id.activity_show_detail
				|| v.getId() == R.id.picture_title
				|| v.getId() == R.id.activity_title) {
			Intent intent = new Intent(getActivity(), ActivityDetailActivity.class);
			// Long.parseLong throws if activityId is null or not a decimal number. The host
			// activity is finished after the detail screen starts, so going back skips this
			// gallery.
			intent.putExtra("activityId", Long.parseLong(activityId));
			startActivity(intent);
			getActivity().finish();
		}
		
	}
	
	private void sendRequest(boolean showLoader) {
		if (showLoader) {
			ProgressBarDialog.show(getFragmentManager(),
					-1, true, new DialogCancelListener() {
						@Override
						public void onCancelDialog() {
							mNetDataHelper.cancelPendingRequests();
						}
					});
		}
		mNetDataHelper.sendGetActivityDetailRequest(activityId, projectBizId);
	}
	
	/**
	 * 处理活动详情请求返回的数据
	 */
	private class ActivityObser implements NetDataListener<BaseBean> {
		
		@Override
		public void onUpdate(final BaseBean data) {

			// The dialog is dismissed before any checks, so a null or failed reply also clears a
			// loader shown by sendRequest(true).
			ProgressBarDialog.dismissDialog();
			if (data != null && getActivity() != null) {
				if (data.isSuccess()) {
					list = new ArrayList<String>();
					try {
						// If imgList or activity is missing, neither InitView nor the pager setup
						// runs, and the gallery stays empty.
						JSONArray array = data.getJsonObject().getJSONArray("imgList");
						activityJSON = data.getJsonObject().getJSONObject("activity");
						for(int i=0; i<array.length(); i++) {
							list.add(array.getString(i));
						}
						InitView();
						initViewCardPager(v);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// Error 0014 opens the login prompt only while the fragment is resumed;
					// otherwise the reply is dropped without a toast, because the else-if excludes
					// 0014.
					if ("0014".equals(data.getErrorCode())
							&& getActivity() != null && isResumed()) {
						ActivityUtil.needLogon(getActivity());
					} else if (!"0014".equals(data.getErrorCode())) {
						ToastUtil.showMessage(data.getErrorMsg());
					}
				}
			}
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(final int state) {

		}

		@Override
		public void onPageSelected(final int position) {
	
			// Positions are zero-based but the counter is one-based: with 3 images, selecting
			// position 2 shows 3/3 and sets currIndex to 2.
			picturePage.setText(String.valueOf(position + 1) + "/" + String.valueOf(list.size()));
			
			currIndex = position;
		}
	}
}
