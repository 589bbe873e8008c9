/*
 * Shows another user's donation records page by page, taking the user from the "userId" argument
 * that FriendDetailFragment passes on. onStart and pull-to-refresh ask for page "1", and load-more
 * asks for the page held in mHasNextPage. FriendDonationObser clears or appends according to the
 * shared refresh flag. Each row of the reply's "list" array is wrapped in a HisDonationOrderBean
 * before it reaches HisDonateOrderAdapter.
 */
package com.ralvelix.volunteercenter.ui.friend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.adapter.HisDonateOrderAdapter;
import com.ralvelix.volunteercenter.business.net.DonateDataHelper;
import com.ralvelix.volunteercenter.core.net.NetDataListener;
import com.ralvelix.volunteercenter.model.BaseBean;
import com.ralvelix.volunteercenter.model.HisDonationOrderBean;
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

/**
 * 善款证书 3发现好友善款证书
 * 
 *
 */
public class FriendDonationFragment extends BaseRefreshFragment {

	public static final String TAG = "FriendDonationFragment";
	/**
	 * 刷新
	 */
	public static final int REFRESH = 1;
	/**
	 * 加载更多
	 */
	public static final int LOADMORE = 2;
	/**
	 * 刷新/加载更多的标识
	 */
	private boolean refresh = true;

	private DonateDataHelper mNetDataHelper;

	private HisDonateOrderAdapter adapter;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup parent, final Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.fragment_friend, parent, false);
		interceptViewClickListener(mView);
		
		return mView;
	}
	
	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		//初始化网络请求对象
		mNetDataHelper = new DonateDataHelper();
		mNetDataHelper.setListener(new FriendDonationObser());
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Each start reloads page one, replacing the rows shown before.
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
				// The counter is advanced after each successful reply, so this asks for the page
				// after the last one loaded.
				sendRequest(Integer.toString(mHasNextPage.getCurrentPage()), false);
			}
		};
	}

	@Override
	public BaseAdapter setListAdapter() {

		adapter = new HisDonateOrderAdapter(getActivity());
		return adapter;
	}

	private void sendRequest(final String pageNumber, final boolean dialog) {
		// With dialog true, a cancellable progress dialog appears, and cancelling it asks the
		// helper to cancel pending requests; every call shown passes false.
		if (dialog) {
			ProgressBarDialog.show(getFragmentManager(), -1, true, new DialogCancelListener() {

				@Override
				public void onCancelDialog() {
					mNetDataHelper.cancelPendingRequests();
				}

			});
		}

		//分页显示
		if ("1".equals(pageNumber)) {
			refresh = true;
		}
		
		// Arguments must hold "userId"; FriendDetailFragment hands its own arguments to this
		// fragment when it builds the pager.
		mNetDataHelper.sendGetUserDonateOrderListRequest(pageNumber, getArguments().getString("userId"));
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

	//-----------------监听器 ------------------------//
	private class FriendDonationObser implements NetDataListener<BaseBean> {

		@Override
		public void onUpdate(final BaseBean data) {
			ProgressBarDialog.dismissDialog();
			
			if (data != null && getActivity() != null) {
				if (data.isSuccess()) {
					// A page-one reply resets paging and empties the adapter before the new rows
					// go in, so a refresh never repeats rows.
					if (refresh) {
						mHasNextPage.reset();
						adapter.clear();
					}
					final List<HisDonationOrderBean> list = new ArrayList<HisDonationOrderBean>();
					// A JSONException stops the loop, but rows built before it are still added and
					// the page counter still advances.
					try {
						final JSONObject json = data.getJsonObject();
						final String jsonKey = "list";

						final JSONArray array = json.getJSONArray(jsonKey);

						for (int i = 0; i < array.length(); i++) {
							list.add(new HisDonationOrderBean(array.getJSONObject(i)));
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

					// Reports whether this reply added any rows.
					mPullDownView.notifyDidDataLoad(list.size() > 0 ? true : false);
				} else {
					// Error "0014" opens the logon prompt only while the fragment is resumed; any
					// other failure toasts the server message.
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
