/*
 * Shows a paged, pull-to-refresh list of the good deeds of the user named by the "userId"
 * argument. Every onStart and every pull-down requests page 1, and load-more requests the page
 * held by the base class's mHasNextPage counter. The refresh flag is set before each request and
 * read by the listener when the reply arrives, which decides whether to clear the adapter and
 * reset the counter or to append. Each successful reply adds its "nices" array to the adapter,
 * advances the counter by one and tells mPullDownView which kind of load finished.
 */
package com.ralvelix.volunteercenter.ui.friend;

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

public class FriendGoodDeedFragment extends BaseRefreshFragment{
	public static final String TAG = FriendGoodDeedFragment.class
			.getSimpleName();

	/**
	 * Compared as the string "1", so this value is also the first page number.
	 */
	public static final int REFRESH = 1;

	public static final int LOADMORE = 2;

	/**
	 * Written by the latest request and read by the listener. True means the next successful reply
	 * replaces the list rather than extending it.
	 */
	private boolean refresh = true;

	private GoodDeedDataHelper mNetDataHelper;
	private GoodDeedAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_friend, container, false);
		interceptViewClickListener(mView);

		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Created here so that it exists before onStart sends the first request.
		mNetDataHelper = new GoodDeedDataHelper();
		mNetDataHelper.setListener(new FriendGoodDeedListObser());

	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so coming back to this screen reloads page 1 and replaces the list.
		sendRequest(REFRESH + "", false);

	}

	@Override
	public PullDownView.OnPullDownListener setOnPullDownListener() {
		return new PullDownView.OnPullDownListener() {

			@Override
			public void onRefresh() {
				ProgressBarDialog.dismissDialog();
				LogUtils.d(TAG, "OnPullDownListener--onRefresh");

				refresh = true;
				sendRequest(REFRESH + "", false);

			}

			@Override
			public void onLoadMore() {
				ProgressBarDialog.dismissDialog();

				LogUtils.d(TAG, "OnPullDownListener--onLoadMore");
				refresh = false;
				// The listener adds one to the counter after each successful reply, so repeated
				// load-mores ask for consecutive pages.
				sendRequest(Integer.toString(mHasNextPage.getCurrentPage()),
						false);
			}
		};
	}

	@Override
	public BaseAdapter setListAdapter() {

		adapter = new GoodDeedAdapter(this.getActivity());
		adapter.setShowActivity(true);
		return adapter;
	}

	/**
	 * startPage is a page number in text form, and "1" forces refresh mode even if the caller did
	 * not set it. If ifLoadDialog is true, a progress dialog is shown whose cancel drops the
	 * pending request. The "userId" argument must be present, because getArguments() is
	 * dereferenced directly.
	 */
	private void sendRequest(String startPage, boolean ifLoadDialog) {
		if (ifLoadDialog) {
			ProgressBarDialog.show(getFragmentManager(), -1, true,
					new DialogCancelListener() {

						@Override
						public void onCancelDialog() {
							mNetDataHelper.cancelPendingRequests();
						}
					});
		}

		if ((REFRESH + "").equals(startPage)) {

			refresh = true;
		}
		mNetDataHelper.sendNiceFriendsActivitiesRequest(startPage,this.getArguments().getString(
				"userId"));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Requests are cancelled and the adapter is emptied when the view is destroyed; onUpdate
		// also returns early once the fragment has no activity.
		if (null != mNetDataHelper) {
			mNetDataHelper.cancelPendingRequests();

		}

		if (null != adapter) {
			adapter.clear();
		}

	}

	private class FriendGoodDeedListObser implements NetDataListener<BaseBean> {

		@Override
		public void onUpdate(BaseBean result) {

			// Dismissed first, so the dialog closes on every reply, including null and failed
			// ones.
			ProgressBarDialog.dismissDialog();

			if (null == result) {
				return;
			}

			if (getActivity() == null) {
				return;
			}

			if (result.isSuccess()) {

				if (refresh) {
					

					// The old list is cleared only when new data arrives, not when the request is
					// sent, so it stays on screen while the request is in flight.
					mHasNextPage.reset();
					adapter.clear();
				}

				List<JSONObject> list = new ArrayList<JSONObject>();
				// A missing or malformed "nices" array is only logged. The rows read before the
				// error are still added, and the counter still advances.
				try {

					JSONArray array = result.getJsonObject().getJSONArray(
							"nices");

					for (int i = 0; i < array.length(); i++) {
						list.add(array.getJSONObject(i));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				adapter.addAll(list);
				adapter.notifyDataSetChanged();

				mHasNextPage.setCurrentPage(mHasNextPage.getCurrentPage() + 1);
				if (refresh) {
					// After a refresh, fetching more is enabled again for the new list.
					mPullDownView.enableAutoFetchMore(true, 1);
					mPullDownView.notifyDidRefresh(true);
				} else {

					mPullDownView.notifyDidLoadMore(true);
				}

				// A page with no items passes false, for example when the array has length 0.
				mPullDownView.notifyDidDataLoad(list.size() > 0);

			} else if ("0014".equals(result.getErrorCode())
					&& getActivity() != null && isResumed()) {
				ActivityUtil.needLogon(getActivity());
			} else {

				if (!"0014".equals(result.getErrorCode())) {
					ToastUtil.showMessage(result.getErrorMsg());
				}
			}

		}
	}

}
