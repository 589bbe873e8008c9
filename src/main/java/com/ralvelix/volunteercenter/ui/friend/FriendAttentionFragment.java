/*
 * Shows a paged list of followed users. onStart and pull-to-refresh request page "1", and
 * load-more requests the page number held in mHasNextPage. Every reply goes from the one
 * FriendDataHelper to FriendListObser. The shared refresh flag tells that listener whether to
 * clear the adapter and reset paging, or to append. Each successful reply adds the "users" array
 * to the adapter, advances the page counter by one and reports the outcome to mPullDownView.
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
 * 关注
 * 
 *
 */
public class FriendAttentionFragment extends BaseRefreshFragment {

	public static final String TAG = "FriendFragment";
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

	/**
	 * Created in onActivityCreated, so no request can be sent before then; onStart comes later in
	 * the lifecycle, so its first request finds the helper set.
	 */
	private FriendDataHelper mNetDataHelper;

	private FriendAttRecoAdapter adapter;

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
		mNetDataHelper = new FriendDataHelper();
		mNetDataHelper.setListener(new FriendListObser());
	}

	@Override
	public void onStart() {
		super.onStart();

		// Runs on every start, so returning to this fragment reloads from the first page and
		// replaces the list.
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
				// Requests the counter's current value; the counter is advanced by one after each
				// successful reply, so it names the page after the last one loaded.
				sendRequest(Integer.toString(mHasNextPage.getCurrentPage()), false);
			}
		};
	}

	@Override
	public BaseAdapter setListAdapter() {
		adapter = new FriendAttRecoAdapter(getActivity());
		return adapter;
	}

	private void sendRequest(final String pageNumber, final boolean dialog) {
		if (dialog) {
			ProgressBarDialog.show(getFragmentManager(), -1, true, new DialogCancelListener() {

				@Override
				public void onCancelDialog() {
					mNetDataHelper.cancelPendingRequests();
				}

			});
		}
		
		// Page "1" always means a reload, so the listener clears the adapter and resets paging
		// whichever path called this.
		if ("1".equals(pageNumber)) {
			refresh = true;
		}
		//分页显示
		mNetDataHelper.sendGetMyFollowUserRequest(pageNumber);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The null checks cover a view torn down before onActivityCreated or setListAdapter ran.
		if (mNetDataHelper != null) {
			mNetDataHelper.cancelPendingRequests();
		}
		if (adapter != null) {
			adapter.clear();
		}
	}

	//-----------------监听器 ------------------------//
	private class FriendListObser implements NetDataListener<BaseBean> {

		@Override
		public void onUpdate(final BaseBean data) {
			ProgressBarDialog.dismissDialog();
			// Replies that arrive after the fragment has left its activity are dropped.
			if (data != null && getActivity() != null) {
				if (data.isSuccess()) {
					if (refresh) {
						mHasNextPage.reset();
						adapter.clear();
					}

					final List<JSONObject> list = new ArrayList<JSONObject>();
					// If parsing fails midway, the objects read before the failure are still added
					// and the page counter still advances; a missing "users" key adds nothing.
					try {
						final JSONObject json = data.getJsonObject();
						final String jsonKey = "users";
						
						final JSONArray array = json.getJSONArray(jsonKey);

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
					
					// Passes whether this reply held any rows.
					mPullDownView.notifyDidDataLoad(list.size() > 0 ? true : false);
				} else if (!"0014".equals(data.getErrorCode())) {
					ToastUtil.showMessage(data.getErrorMsg());
				}
			}
		}
	}
}
