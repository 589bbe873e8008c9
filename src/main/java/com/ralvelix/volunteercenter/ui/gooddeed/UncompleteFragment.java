/*
 * Loads the uncompleted list page by page from the network and shows it in a pull-to-refresh list,
 * with an image for the empty case. onActivityCreated builds the data helper and attaches the
 * inner listener, and onStart, pull-down refresh and load-more all go through sendRequest. The
 * shared refresh flag is set before each request. The listener reads that flag to decide whether
 * to reset paging and clear the adapter or to append. The listener also moves the page counter
 * forward and reports back to the pull-down view, and onDestroyView cancels pending requests and
 * empties the adapter.
 */
package com.ralvelix.volunteercenter.ui.gooddeed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.adapter.UncompleteAdapter;
import com.ralvelix.volunteercenter.business.net.UncompleteDataHelper;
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

/**
 * 未完成页
 *
 */
public class UncompleteFragment extends BaseRefreshFragment {

    public static final String TAG = "UncomppleteFragment";
    public static final int REFRESH = 1;
    public static final int LOADMORE = 2;

    private UncompleteAdapter adapter;
    private ViewHolder holder;

    /**
     * 是否是第一页(第一次进入|刷新)
     */
    private boolean refresh = true;

    private UncompleteDataHelper mNetDataHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_uncomplete, container, false);
        interceptViewClickListener(mView);

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The helper is created here rather than in onCreateView, so it exists before onStart
        // sends the first request.
        mNetDataHelper = new UncompleteDataHelper();
        mNetDataHelper.setListener(new UncompleteListObser());
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs every time the fragment becomes visible again, so each return reloads page
        // 1 and replaces the list, without a progress dialog.
        sendRequest("1", false);
    }

    @Override
    public BaseAdapter setListAdapter() {
        adapter = new UncompleteAdapter(getActivity());
        return adapter;
    }

    @Override
    public PullDownView.OnPullDownListener setOnPullDownListener() {
        return new PullDownView.OnPullDownListener() {
            @Override
            public void onRefresh() {
                // Any progress dialog still showing is dismissed so it does not sit on top of the
                // pull gesture.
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
                // Load-more asks for whatever page the counter holds; after page 1 succeeds the
                // counter reads 2, so this sends "2".
                sendRequest(Integer.toString(mHasNextPage.getCurrentPage()), false);
            }
        };
    }

    /**
     * 发送网络获取未完成列表请求
     *
     * @param pageNumer 当前请求网络页数
     */
    private void sendRequest(String pageNumer, boolean showDialog) {
        if (showDialog) {
            // Cancelling the dialog drops the helper's pending requests, so no response arrives
            // for a load the user abandoned.
            ProgressBarDialog.show(getFragmentManager(), -1, true, new DialogCancelListener() {
                @Override
                public void onCancelDialog() {
                    mNetDataHelper.cancelPendingRequests();
                }
            });
        }
        // A page "1" request always counts as a refresh, even when sent from onStart, so the first
        // page replaces the list instead of appending to it.
        if ("1".equals(pageNumer)) {
            refresh = true;
        }
        mNetDataHelper.sendGetUncompleteListRequest(pageNumer);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != mNetDataHelper) {
            mNetDataHelper.cancelPendingRequests();
        }
        if (adapter != null) {
            adapter.clear();
        }
    }

    private class UncompleteListObser implements NetDataListener<BaseBean> {

        @Override
        public void onUpdate(BaseBean data) {
            // 取消进度条显示
            ProgressBarDialog.dismissDialog();
            // The dialog is dismissed first so it never stays open, then a missing response or a
            // detached fragment is ignored.
            if (null == data || getActivity() == null) {
                return;
            }
            if (data.isSuccess()) {
                // On a refresh, paging is reset and old rows are cleared before the new page is
                // added.
                if (refresh) {
                    mHasNextPage.reset();
                    adapter.clear();
                }
                List<JSONObject> list = new ArrayList<JSONObject>();
                try {
                    JSONArray listJson = data.getJsonObject().getJSONArray("list");

                    // A new holder is made for each response and finds the empty-state image
                    // inside the inflated view.
                    holder = new ViewHolder();
                    holder.uncompleteNoData = (ImageView) mView.findViewById(R.id.uncomplete_no_data);

                    // The empty image is shown only when the array is empty and the counter still
                    // reads 1. An empty page 3 hides it and adds nothing, so the rows already
                    // shown stay on screen.
                    if (listJson.length() > 0 || mHasNextPage.getCurrentPage() != 1) {

                        holder.uncompleteNoData.setVisibility(View.GONE);

                        for (int i = 0; i < listJson.length(); i++) {
                            list.add(listJson.getJSONObject(i));
                        }
                    } else {
                        holder.uncompleteNoData.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                adapter.addAll(list);
                adapter.notifyDataSetChanged();
                // The counter advances after each successful response, whatever the page size, so
                // the next load-more requests the following page.
                mHasNextPage.setCurrentPage(mHasNextPage.getCurrentPage() + 1);

                if (refresh) {
                    mPullDownView.enableAutoFetchMore(true, 1);
                    mPullDownView.notifyDidRefresh(true);
                } else {
                    mPullDownView.notifyDidLoadMore(true);
                }

                // This is true only when this response contributed at least one row.
                mPullDownView.notifyDidDataLoad(list.size() > 0);

            } else {
                // For this error code the login flow is opened only while the fragment is attached
                // and resumed. Any other code shows the server's message as a toast.
                if ("0014".equals(data.getErrorCode())) {
                    if (getActivity() != null && isResumed()) {
                        // 登录失效
                        ActivityUtil.needLogon(getActivity());
                    }
                } else if (!"0014".equals(data.getErrorCode())) {
                    // 展示出错代码
                    ToastUtil.showMessage(data.getErrorMsg());
                }

            }

        }

    }

    private class ViewHolder {
        private ImageView uncompleteNoData;

    }

}
