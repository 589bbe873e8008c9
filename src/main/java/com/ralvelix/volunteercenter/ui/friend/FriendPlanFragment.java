/*
 * Shows a paged, pull-to-refresh list of another user's plans, with the user given by the "userId"
 * argument, fetched through ActivityDataHelper's to-do request. Start and pull-down ask for page
 * "1" and load-more asks for the page in the base class's counter. The refresh flag carries the
 * kind of request over to the listener. On success the listener either replaces or extends the
 * HisPlanAdapter rows from the reply's "list" array, advances the counter and reports the finished
 * load to mPullDownView.
 */
package com.ralvelix.volunteercenter.ui.friend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.adapter.HisPlanAdapter;
import com.ralvelix.volunteercenter.business.net.ActivityDataHelper;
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

public class FriendPlanFragment extends BaseRefreshFragment{
	public static final String TAG = FriendPlanFragment.class
			.getSimpleName();

	/**
	 * Its text form "1" is the page sendRequest treats as a refresh.
	 */
	public static final int REFRESH = 1;

	public static final int LOADMORE = 2;

	/**
	 * Shared between the request side and the listener. It must be set before sendRequest so the
	 * reply is applied the right way.
	 */
	private boolean refresh = true;

	private ActivityDataHelper mNetDataHelper;
	
	private HisPlanAdapter adapter;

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

		// Made after the activity exists and before onStart's first request, which depends on it.
		mNetDataHelper = new ActivityDataHelper();
	
		mNetDataHelper.setListener(new FriendGetToDoObser());

	}

	@Override
	public void onStart() {
		super.onStart();
		// Any restart of the fragment reloads from page 1 and discards the loaded pages.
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
				// Uses the counter as the listener left it, which is one higher after each
				// successful page.
				sendRequest(Integer.toString(mHasNextPage.getCurrentPage()),
						false);
			}
		};
	}

	@Override
	public BaseAdapter setListAdapter() {

		adapter = new HisPlanAdapter(this.getActivity());
		return adapter;
	}

	/**
	 * A startPage equal to "1" always sets refresh, so every first-page request clears the list on
	 * success. The optional dialog cancels pending requests when it is dismissed by the user. The
	 * method requires the "userId" argument.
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
		mNetDataHelper.sendGetTodoRequest(startPage,
				this.getArguments().getString("userId"));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Null checks cover a view destroyed before onActivityCreated created the helper.
		if (null != mNetDataHelper) {
			mNetDataHelper.cancelPendingRequests();

		}

		if (null != adapter) {
			adapter.clear();
		}

	}

	private class FriendGetToDoObser implements NetDataListener<BaseBean> {

		@Override
		public void onUpdate(BaseBean result) {

			// Closed first so that no reply path leaves the dialog open.
			ProgressBarDialog.dismissDialog();

			if (null == result) {
				return;
			}

			if (getActivity() == null) {
				return;
			}

			if (result.isSuccess()) {

				if (refresh) {
					

					// Clearing waits for a successful reply, so a failed refresh keeps the old
					// rows.
					mHasNextPage.reset();
					adapter.clear();
				}

				List<JSONObject> list = new ArrayList<JSONObject>();
				// A JSON error is only printed; whatever rows were collected are still shown, and
				// the page still counts as loaded.
				try {

					JSONArray array = result.getJsonObject().getJSONArray(
							"list");

					for (int i = 0; i < array.length(); i++) {
						list.add(array.getJSONObject(i));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				adapter.addAll(list);
				adapter.notifyDataSetChanged();

				// The counter moves on even when the page was empty.
				mHasNextPage.setCurrentPage(mHasNextPage.getCurrentPage() + 1);
				if (refresh) {
					// After a refresh, fetching more is enabled again, and the view's refresh
					// state is completed.
					mPullDownView.enableAutoFetchMore(true, 1);
					mPullDownView.notifyDidRefresh(true);
				} else {

					mPullDownView.notifyDidLoadMore(true);
				}

				// True only when this page had at least one row.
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
