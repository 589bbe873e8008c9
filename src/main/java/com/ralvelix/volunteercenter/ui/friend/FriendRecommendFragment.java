/*
 * Shows a paged list of recommended friends that is filled from FriendDataHelper responses, with
 * pull-to-refresh and load-more wired in through the base refresh fragment. onActivityCreated
 * creates the helper and registers FriendListObser before onStart sends the first request. Each
 * response goes to the observer, which uses the shared refresh flag to decide whether to replace
 * or append rows. It then advances the page counter and reports completion to the pull-down view.
 */
package com.ralvelix.volunteercenter.ui.friend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.adapter.FriendAttRecoAdapter;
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

public class FriendRecommendFragment extends BaseRefreshFragment {

	public static final String TAG = "FriendFragment";

	public static final int REFRESH = 1;

	public static final int LOADMORE = 2;

	/**
	 * True means the next successful response replaces the list instead of appending to it; the
	 * pull listener sets it, sendRequest forces it for page "1", and onUpdate reads it.
	 */
	private boolean refresh = true;

	private FriendDataHelper mNetDataHelper;

	private FriendAttRecoAdapter adapter;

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
		// Runs on every start, so returning to this fragment reloads page 1 and replaces the
		// current rows.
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
				// The page number comes from mHasNextPage, which onUpdate increments by one after
				// each successful response.
				sendRequest(Integer.toString(mHasNextPage.getCurrentPage()),
						false);
			}
		};
	}
	
	@Override
	public BaseAdapter setListAdapter() {
		adapter = new FriendAttRecoAdapter(getActivity());
		return adapter;
	}

	private void sendRequest(String pageNumber, boolean dialog) {
		if (dialog) {
			ProgressBarDialog.show(getFragmentManager(), -1, true, new DialogCancelListener() {
				@Override
				public void onCancelDialog() {
					// Cancelling the progress dialog also drops any request still in flight.
					mNetDataHelper.cancelPendingRequests();
				}
				
			});
		}
		// Only page "1" forces refresh; other pages keep the flag the pull listener just set.
		if ("1".equals(pageNumber)) {
			refresh = true;
		}
		mNetDataHelper.sendGetFriendTopRequest(pageNumber, "4");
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
	
	private class FriendListObser implements NetDataListener<BaseBean> {

		@Override
		public void onUpdate(BaseBean data) {
			ProgressBarDialog.dismissDialog();
			if (data != null && getActivity() != null) {
				if (data.isSuccess()) {
					// Paging state and old rows are cleared before the new rows are added, so a
					// page-1 response replaces the list instead of duplicating it.
					if (refresh) {
						mHasNextPage.reset();
						adapter.clear();
					}

					String jsonKey = "topList";
					List<JSONObject> list = new ArrayList<JSONObject>();
					// If parsing fails partway, the rows read before the exception are still added
					// and the page counter still advances.
					try {
						JSONArray array = data.getJsonObject()
								.getJSONArray(jsonKey);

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
						mPullDownView.enableAutoFetchMore(true, 1);
						mPullDownView.notifyDidRefresh(true);
					} else {
						mPullDownView.notifyDidLoadMore(true);
					}
					// Reports whether this page had any rows, e.g. an empty "topList" passes
					// false.
					mPullDownView
							.notifyDidDataLoad(list.size() > 0 ? true : false);
				} else {
					// Error "0014" sends the user to log on only while this fragment is resumed;
					// otherwise it is ignored, and every other error code is shown as a toast.
					if ("0014".equals(data.getErrorCode()) && getActivity() != null && isResumed()) {
						ActivityUtil.needLogon(getActivity());
					} else if (!"0014".equals(data.getErrorCode())) {
						ToastUtil.showMessage(data.getErrorMsg());
					}
				}
			}
		}
	}
}
