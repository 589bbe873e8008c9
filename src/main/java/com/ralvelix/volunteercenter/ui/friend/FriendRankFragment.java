/*
 * Shows a paged, pull-to-refresh friend ranking of the kind selected by topType, fetched through
 * FriendDataHelper. Start and pull-down request page "1" and load-more requests the page in the
 * base class's counter, each passing the current topType. The refresh flag tells the listener
 * whether to reset the counter and clear the FriendRankAdapter or to append. Each successful
 * reply's "topList" rows are added after the adapter's topType is set. The counter then moves
 * forward by one, and mPullDownView is told which load finished.
 */
package com.ralvelix.volunteercenter.ui.friend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.adapter.FriendRankAdapter;
import com.ralvelix.volunteercenter.business.net.FriendDataHelper;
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

public class FriendRankFragment extends BaseRefreshFragment{
	public static final String TAG = FriendRankFragment.class
			.getSimpleName();

	public static final int REFRESH = 1;

	public static final int LOADMORE = 2;

	private boolean refresh = true;

	private FriendDataHelper mNetDataHelper;
	private FriendRankAdapter adapter;
	/**
	 * Public and read at each request and each reply, so changing it affects the next load; it
	 * starts as "1".
	 */
	public String topType="1";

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

		mNetDataHelper = new FriendDataHelper();
		mNetDataHelper.setListener(new FriendListObser());

	}

	@Override
	public void onStart() {
		super.onStart();
		// Every start reloads page 1 for the topType in effect at that moment.
		sendRequest("1", topType, false);

	}

	@Override
	public PullDownView.OnPullDownListener setOnPullDownListener() {
		return new PullDownView.OnPullDownListener() {

			@Override
			public void onRefresh() {
				ProgressBarDialog.dismissDialog();
				LogUtils.d(TAG, "OnPullDownListener--onRefresh");

				refresh = true;
				sendRequest("1", topType, false);

			}

			@Override
			public void onLoadMore() {
				ProgressBarDialog.dismissDialog();

				LogUtils.d(TAG, "OnPullDownListener--onLoadMore");
				refresh = false;
				// Requests the counter's page, which each successful reply has advanced by one.
				sendRequest(Integer.toString(mHasNextPage.getCurrentPage()),
						topType, false);
			}
		};
	}

	@Override
	public BaseAdapter setListAdapter() {

		adapter = new FriendRankAdapter(this.getActivity());
		return adapter;
	}

	/**
	 * Public, unlike the other list fragments. The topType parameter shadows the field and is only
	 * sent with the request. A startPage of "1" forces refresh, and the optional dialog cancels
	 * pending requests.
	 */
	public void sendRequest(String startPage, String topType, boolean ifLoadDialog) {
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
		mNetDataHelper.sendGetFriendTopRequest(startPage,topType);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// The helper can still be null if the view is destroyed before onActivityCreated.
		if (null != mNetDataHelper) {
			mNetDataHelper.cancelPendingRequests();

		}

		if (null != adapter) {
			adapter.clear();
		}

	}

	private class FriendListObser implements NetDataListener<BaseBean> {

		@Override
		public void onUpdate(BaseBean result) {

			// Dismissed up front, so every reply closes the dialog.
			ProgressBarDialog.dismissDialog();

			if (null == result) {
				return;
			}

			if (getActivity() == null) {
				return;
			}

			if (result.isSuccess()) {

				if (refresh) {
					

					// The list is reset only on a successful refresh reply, so a failed refresh
					// keeps the previous ranking.
					mHasNextPage.reset();
					adapter.clear();
				}

				List<JSONObject> list = new ArrayList<JSONObject>();
				// A missing or malformed "topList" is only printed; the rows read so far are still
				// used, and the counter still advances.
				try {

					JSONArray array = result.getJsonObject().getJSONArray(
							"topList");

					for (int i = 0; i < array.length(); i++) {
						list.add(array.getJSONObject(i));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Takes the field's value at reply time, not the topType argument given to
				// sendRequest.
				adapter.topType=topType;
				adapter.addAll(list);
				adapter.notifyDataSetChanged();

				// Advances even for an empty page; for example, a counter of 2 becomes 3.
				mHasNextPage.setCurrentPage(mHasNextPage.getCurrentPage() + 1);
				if (refresh) {
					mPullDownView.enableAutoFetchMore(true, 1);
					mPullDownView.notifyDidRefresh(true);
				} else {

					mPullDownView.notifyDidLoadMore(true);
				}

				// Passes false when the reply held no rows.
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
