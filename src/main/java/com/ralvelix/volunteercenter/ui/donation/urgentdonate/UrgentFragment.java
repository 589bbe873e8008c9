/*
 * Shows a paged, pull-to-refresh list of urgent donations through BaseRefreshFragment's
 * mPullDownView and mHasNextPage. The first page is requested with a progress dialog once the
 * activity is created. Pulling down asks for page "1" again, and load-more asks for the page held
 * in mHasNextPage. The refresh field records which kind of request is pending. The observer uses
 * it to clear or append the rows, then advances the page counter and reports the outcome to
 * mPullDownView. The list stays hidden until a response leaves the adapter with at least one row.
 */
package com.ralvelix.volunteercenter.ui.donation.urgentdonate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.core.net.NetDataListener;
import com.ralvelix.volunteercenter.model.BaseBean;
import com.ralvelix.volunteercenter.ui.base.BaseRefreshFragment;
import com.ralvelix.volunteercenter.ui.dialog.ProgressBarDialog;
import com.ralvelix.volunteercenter.utils.ToastUtil;
import com.ralvelix.volunteercenter.view.PullDownView;
import com.ralvelix.volunteercenter.view.loading.DialogCancelListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UrgentFragment extends BaseRefreshFragment {

    private UrgentDataHelper mNetDataHelper;

    private UrgentAdapter mAdapter;

    /**
     * Starts true so that the first response is handled as a refresh, which resets paging and
     * clears the adapter.
     */
    private boolean refresh = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_urgent, container, false);
        interceptViewClickListener(mView);
        setHeadTitle("我要捐款");

        initView(mView);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initObserver();
        // Hidden until the observer finds at least one row.
        mPullDownView.setVisibility(View.GONE);
    }

    private void initView(View v) {
    }

    private void initObserver() {
        mNetDataHelper = new UrgentDataHelper();
        mNetDataHelper.setListener(new EmergencyListObser());

        sendRequest("1", true);
    }

    @Override
    public BaseAdapter setListAdapter() {
        mAdapter = new UrgentAdapter(getActivity());
        return mAdapter;
    }

    @Override
    public PullDownView.OnPullDownListener setOnPullDownListener() {
        return new PullDownView.OnPullDownListener() {

            @Override
            public void onRefresh() {
                refresh = true;
                sendRequest("1", false);
            }

            @Override
            public void onLoadMore() {

                // getHasNo becomes true once a page comes back empty, which stops further
                // load-more requests.
                if (!mHasNextPage.getHasNo()) {
                    refresh = false;
                    // Requests the page counter that the observer advances after each successful
                    // response.
                    sendRequest(Integer.toString(mHasNextPage.getCurrentPage()), false);
                }
            }
        };
    }

    private void sendRequest(String pageNumber, boolean dialog) {

        if (dialog) {
            ProgressBarDialog.show(getFragmentManager(), -1, true, new DialogCancelListener() {

                @Override
                public void onCancelDialog() {
                    mNetDataHelper.cancelPendingRequests();
                }
            });
        }

        mNetDataHelper.sendEmergencyListRequest(pageNumber);
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // Cancels requests in flight so that no response lands in the destroyed view, then empties
        // the adapter.
        if (mNetDataHelper != null) {
            mNetDataHelper.cancelPendingRequests();
        }
        if (mAdapter != null) {
            mAdapter.clear();
        }
    }

    private class EmergencyListObser implements NetDataListener<BaseBean> {

        @Override
        public void onUpdate(BaseBean data) {

            ProgressBarDialog.dismissDialog();
            if (data != null && getActivity() != null) {

                if (data.isSuccess()) {

                    // On a refresh, paging is reset and the old rows dropped before the new page
                    // is added. On load-more, rows are appended.
                    if (refresh) {
                        mHasNextPage.reset();
                        mAdapter.clear();
                    }

                    List<JSONObject> list = new ArrayList<JSONObject>();

                    JSONArray array;
                    try {
                        array = data.getJsonObject().getJSONArray("result");
                        // An empty page marks the end of the list for onLoadMore.
                        if (array.length() <= 0) {
                            mHasNextPage.setHasNo(true);
                        }

                        for (int i = 0; i < array.length(); i++) {
                            list.add(array.getJSONObject(i));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    mAdapter.addAll(list);
                    mAdapter.notifyDataSetChanged();

                    // Advances even when the page was empty.
                    mHasNextPage.setCurrentPage(mHasNextPage.getCurrentPage() + 1);

                    if (refresh) {
                        // Auto fetch-more is re-enabled after every refresh.
                        mPullDownView.enableAutoFetchMore(true, 1);
                        mPullDownView.notifyDidRefresh(mHasNextPage.hasNext());
                    } else {
                        mPullDownView.notifyDidLoadMore(mHasNextPage.hasNext());
                    }
                    mPullDownView.notifyDidDataLoad(mHasNextPage.hasNext());

                    // An empty result hides the list again, including after a refresh that returns
                    // nothing.
                    if (mAdapter.getCount() == 0) {
                        mPullDownView.setVisibility(View.GONE);
                    } else {
                        mPullDownView.setVisibility(View.VISIBLE);
                    }

                } else {
                    ToastUtil.showMessage(data.getErrorMsg());
                }
            }
        }
    }
}
