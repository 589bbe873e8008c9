/*
 * Shows a paged hero ranking list for one project, with pull-down refresh and load-more. init
 * reads the rank kind and project id from the arguments. onActivityCreated wires
 * HeroRankDataHelper to the inner listener, and onStart asks for page 1. sendRequest maps the rank
 * kind to a query value, and HeroRankListObser turns each reply's "topList" into adapter rows. The
 * refresh flag is shared by the request and the callback and decides whether a reply replaces the
 * list or is appended, alongside the inherited mHasNextPage and mPullDownView.
 */
package com.ralvelix.volunteercenter.ui.position;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.adapter.HeroRankAdapter;
import com.ralvelix.volunteercenter.business.net.HeroRankDataHelper;
import com.ralvelix.volunteercenter.core.net.NetDataListener;
import com.ralvelix.volunteercenter.model.BaseBean;
import com.ralvelix.volunteercenter.ui.base.BaseRefreshFragment;
import com.ralvelix.volunteercenter.ui.dialog.ProgressBarDialog;
import com.ralvelix.volunteercenter.utils.ActivityUtil;
import com.ralvelix.volunteercenter.utils.ToastUtil;
import com.ralvelix.volunteercenter.utils.log.LogUtils;
import com.ralvelix.volunteercenter.view.PullDownView;
import com.ralvelix.volunteercenter.view.loading.DialogCancelListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeroRankFragment extends BaseRefreshFragment{
	public static final String TAG=HeroRankFragment.class.getSimpleName();
	private HeroRankDataHelper mNetDataHelper;
	/**
	 * True when the next reply should replace the list instead of appending to it.
	 */
	private boolean refresh = true;//是否刷新
	public static final int REFRESH = 1;
	public static final int LOADMORE = 2;
	private HeroRankAdapter adapter; 
	private Integer rankType;
	private long projectId;
	
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
	   Bundle savedInstanceState) {
		 mView = inflater.inflate(R.layout.fragment_hero_rank, container,
		     false);
		 this.interceptViewClickListener(mView);
		 init();
		 return mView;
	 }
	 
	 private void init(){
		 Bundle bundle = getArguments();
		 // The arguments must be set before the view is created; a missing "topType" reads as 0,
		 // which selects the donations query.
		 rankType = bundle.getInt("topType");
		 projectId = bundle.getLong("projectId");
	 }
	 
	 @Override
	 public void onActivityCreated(Bundle savedInstanceState) {
		  super.onActivityCreated(savedInstanceState);
		  mNetDataHelper = new HeroRankDataHelper();
		  mNetDataHelper.setListener(new HeroRankListObser());
	 }
	
	@Override
	public void onStart() {
		super.onStart();
		if(adapter !=null){
			adapter.clear();
		}
		// Each start empties the list and reloads from page 1 without a progress dialog, and
		// sendRequest then sets refresh to true.
		sendRequest("1", false);
	}

	@Override
	public PullDownView.OnPullDownListener setOnPullDownListener() {
		return new PullDownView.OnPullDownListener() {
			@Override
			public void onRefresh() {
				ProgressBarDialog.dismissDialog();
					LogUtils.d(TAG, "OnPullDownListener--onRefresh");
					refresh = true;
					sendRequest("1", false);
			}

			@Override
			public void onLoadMore() {
				ProgressBarDialog.dismissDialog();
				LogUtils.d(TAG, "OnPullDownListener--onLoadMore");
				refresh = false;
				// Asks for the page number mHasNextPage reports as current; refresh is false so
				// the callback appends.
				sendRequest(Integer.toString(mHasNextPage.getCurrentPage()), false);
			}
		};
	}

	@Override
	public BaseAdapter setListAdapter(){
		adapter = new HeroRankAdapter(getActivity());
		// Uses rankType, so init must have run before the adapter is built.
		adapter.setHeroRankType(rankType);
		return adapter;
	}
	
	private void sendRequest(String pageNumber, boolean isShowProgress) {
		if (isShowProgress) {
			ProgressBarDialog.show(getFragmentManager(), -1, true,
					new DialogCancelListener() {

				@Override
				public void onCancelDialog() {
					mNetDataHelper.cancelPendingRequests();
				}
			});
		}
		
		// Any page-1 request counts as a refresh, even one made from onLoadMore.
		if("1".equals(pageNumber)){
			refresh = true;
		}
		
		// Unboxes rankType: 0 sends DONATIONS_COUNT (0), 1 sends PARTAKE_COUNT (1), and any other
		// value sends DEFAULT (0).
		switch(rankType){
		case 0:
			mNetDataHelper.sendHeroRankQueryRequest(pageNumber,HeroRankType.DONATIONS_COUNT.getValue(),projectId);
			break;
		case 1:
			mNetDataHelper.sendHeroRankQueryRequest(pageNumber, HeroRankType.PARTAKE_COUNT.getValue(),projectId);
			break;
		default:
			mNetDataHelper.sendHeroRankQueryRequest(pageNumber, HeroRankType.DEFAULT.getValue(),projectId);
		}
	}
	
	 @Override
	 public void onDestroyView() {
		  super.onDestroyView();
		  // Cancels requests still pending and empties the list when the view is torn down.
		  if (mNetDataHelper != null) {
		   mNetDataHelper.cancelPendingRequests();
		  }
		  if (adapter != null) {
		   adapter.clear();
		  }
	 }
	
	private class HeroRankListObser implements NetDataListener<BaseBean>{
		@Override
		public void onUpdate(BaseBean data) {
			// The dialog is dismissed before the null checks, so it closes even when the reply is
			// ignored.
			ProgressBarDialog.dismissDialog();
			// A detached fragment has no activity, so late replies are dropped.
			if (data == null || getActivity() == null) {
				return;
			}
			if (data.isSuccess()) {
				if (refresh) {
					// On refresh, paging state and rows are reset before the new page is added.
					mHasNextPage.reset();
					adapter.clear();
				}
				
				List<JSONObject> list = new ArrayList<JSONObject>();
				// If parsing stops partway, the objects already read are still added below.
				try {
					JSONArray topList = data.getJsonObject().getJSONArray("topList");
					for (int i = 0; i < topList.length(); i++) {
						list.add(topList.getJSONObject(i));
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				adapter.addAll(list);
				adapter.notifyDataSetChanged();
				try {
					int totalCount = data.getJsonObject().getInt("totalCount");
					// A total of zero or less leaves the paging total unchanged; a missing
					// "totalCount" throws and skips the notifications in this block.
					if (totalCount > 0) {
						mHasNextPage.setTotalCount(totalCount);
					}
					
					if (refresh) {//判断是否刷新
						mPullDownView.enableAutoFetchMore(true, 1);
						mPullDownView.notifyDidRefresh(mHasNextPage.hasNext());
					} else {
						mPullDownView.notifyDidLoadMore(mHasNextPage.hasNext());
					}
					mPullDownView.notifyDidDataLoad(mHasNextPage.hasNext());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (refresh) {
					mPullDownView.enableAutoFetchMore(true, 1);
					mPullDownView.notifyDidRefresh(true);
				} else {
					mPullDownView.notifyDidLoadMore(true);
				}
				// Marks data as loaded only when this page produced at least one row.
				mPullDownView.notifyDidDataLoad(list.size() > 0);

			} else if ("0014".equals(data
					.getErrorCode())) {
				// Error code "0014" sends the user to log on, but only while this fragment is
				// resumed.
				if (getActivity()!= null && isResumed()) {
					ActivityUtil.needLogon(getActivity());
				}
			} else {
				// 不是未登录的error错误
				if (!"0014".equals(data
						.getErrorCode())) {
				 ToastUtil.showMessage(data.getErrorMsg());
				}
			}

			// Runs for every non-null reply, errors included.
			mPullDownView.notifyDidDataLoad(mHasNextPage.hasNext());
		}
	}
}
