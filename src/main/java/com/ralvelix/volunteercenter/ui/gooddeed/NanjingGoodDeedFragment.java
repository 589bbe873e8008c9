/*
 * Lists good deeds page by page in a pull-down list, using one data helper whose replies all go to
 * GoodDeedListObser. onStart and pull-to-refresh request page "1", and load-more asks for the page
 * held by the base class's counter. The refresh flag, set before each request, tells the reply
 * whether to reset the counter and clear the adapter or to append. Pending requests are cancelled
 * and the adapter emptied when the view is destroyed.
 */
package com.ralvelix.volunteercenter.ui.gooddeed;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.adapter.GoodDeedAdapter;
import com.ralvelix.volunteercenter.business.net.GoodDeedDataHelper;
import com.ralvelix.volunteercenter.core.net.NetDataListener;
import com.ralvelix.volunteercenter.model.BaseBean;
import com.ralvelix.volunteercenter.ui.base.BaseRefreshFragment;
import com.ralvelix.volunteercenter.ui.dialog.ProgressBarDialog;
import com.ralvelix.volunteercenter.utils.ToastUtil;
import com.ralvelix.volunteercenter.utils.log.LogUtils;
import com.ralvelix.volunteercenter.view.PullDownView;
import com.ralvelix.volunteercenter.view.loading.DialogCancelListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 南京好事列表fragment
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class NanjingGoodDeedFragment extends BaseRefreshFragment {

	public static final String TAG = "FriendFragment";
	public static final int REFRESH = 0x01;
	public static final int LOADMORE = 0x02;

	private GoodDeedDataHelper mNetDataHelper;
	private GoodDeedAdapter adapter;

	// refresh decides replace-or-append for the next reply; showActivity is handed to the adapter.
	private boolean refresh = true,showActivity=true;
	
	// Only takes effect if called before setListAdapter creates the adapter, since the value is
	// copied there.
	public void setShowActivity(boolean showActivity) {
		this.showActivity = showActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.fragment_gooddeed, container, false);
		interceptViewClickListener(mView);      
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mNetDataHelper = new GoodDeedDataHelper();
		mNetDataHelper.setListener(new GoodDeedListObser());
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so returning to the screen reloads from the first page.
		sendRequest("1",false);
	}

	@Override
	public PullDownView.OnPullDownListener setOnPullDownListener() {
		return new PullDownView.OnPullDownListener() {

			@Override
			public void onRefresh() {
				ProgressBarDialog.dismissDialog();
				LogUtils.d(TAG, "OnPullDownListener--onRefresh");
				refresh = true;
				sendRequest("1",false);
			}

			@Override
			public void onLoadMore() {
				ProgressBarDialog.dismissDialog();
				LogUtils.d(TAG, "OnPullDownListener--onLoadMore");
				refresh = false;
				// Asks for the counter's current page; each successful reply adds one to it, so a
				// counter at 3 requests page "3" and then becomes 4.
				sendRequest(Integer.toString(mHasNextPage.getCurrentPage()),false);
			}
		};
	}

	@Override
	public BaseAdapter setListAdapter() {
		adapter = new GoodDeedAdapter(getActivity());
		adapter.setShowActivity(showActivity);
		return adapter;
	}

	private void sendRequest(String pageNumber, boolean dialog) {
		if (dialog) {
			ProgressBarDialog.show(
					getFragmentManager(), -1,
					true, new DialogCancelListener() {

						@Override
						public void onCancelDialog() {
							mNetDataHelper.cancelPendingRequests();
						}
					});
		}
		// Page "1" always counts as a refresh, even when reached through load-more.
		if ("1".equals(pageNumber)) {
			refresh = true;
		}
		mNetDataHelper.sendCategoryNicesRequest(pageNumber);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The null checks cover a view destroyed before onActivityCreated or setListAdapter ran.
		if (mNetDataHelper != null) {
			mNetDataHelper.cancelPendingRequests();
		}
		if(adapter != null){
			adapter.clear();
		}
	}

	private class GoodDeedListObser implements NetDataListener<BaseBean> {

		@Override
		public void onUpdate(BaseBean data) {

			ProgressBarDialog.dismissDialog();
			if (data == null || getActivity() == null) {
				return;
			}
			if (data.isSuccess()) {
				// On refresh the counter is reset and old rows dropped before the new page is
				// added.
				if (refresh) {
					mHasNextPage.reset();
					adapter.clear();
				}
				List<JSONObject> list = new ArrayList<JSONObject>();
				try {
					JSONArray array = data.getJsonObject().getJSONArray("result");
					// A missing result array leaves the list empty, yet the reply is still handled
					// as a success.
					for (int i = 0; i < array.length(); i++) {
						list.add(array.getJSONObject(i));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter.addAll(list);
				adapter.notifyDataSetChanged();
				mHasNextPage.setCurrentPage(mHasNextPage.getCurrentPage()+1);
				
				if (refresh) {
					// After a refresh, automatic fetching of more rows is switched back on.
					mPullDownView.enableAutoFetchMore(true, 1);
					mPullDownView.notifyDidRefresh(true);
				} else {
					mPullDownView.notifyDidLoadMore(true);
				}
				// Passes true only when this page returned at least one row.
				mPullDownView.notifyDidDataLoad(list.size() > 0 ? true : false);
			} else {
				// A failed reply also ends the refresh or load-more, so either can be tried again.
				mPullDownView.notifyDidDataLoad(true);
				ToastUtil.showMessage(data.getErrorMsg());
			}
		}
	}

}
