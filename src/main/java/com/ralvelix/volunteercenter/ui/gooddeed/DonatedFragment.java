/*
 * Shows a paged, pull-to-refresh list of donation records. onActivityCreated builds a
 * DonateDataHelper and makes DonateListObser its listener. onStart and the pull-down listener call
 * sendRequest with a page number, and each reply comes back through DonateListObser.onUpdate. That
 * handler shares the refresh flag with the request side: when the flag is set, it resets the
 * inherited page counter and clears the adapter before appending the reply's "list" array. It then
 * advances the counter and tells mPullDownView that the refresh or load-more finished.
 * onDestroyView cancels pending requests and empties the adapter.
 */
package com.ralvelix.volunteercenter.ui.gooddeed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.adapter.DonateAdapter;
import com.ralvelix.volunteercenter.business.net.DonateDataHelper;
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

public class DonatedFragment extends BaseRefreshFragment {

    public static final String TAG = "DonateFragment";
    public static final int REFRESH = 0x01;
    public static final int LOADMORE = 0x02;

    private DonateDataHelper mNetDataHelper;
    private DonateAdapter adapter;

    /**
     * Set by each request path and read by onUpdate: true means the next reply replaces the rows,
     * false means it appends them.
     */
    private boolean refresh = true;
    /**
     * Rebuilt by every successful reply, only to look up the empty-state image.
     */
    private ViewHolder holder;

    private class ViewHolder {
        private ImageView donateNoData;

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_donated, container, false/*attachToRoot*/);
        interceptViewClickListener(mView);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here rather than in onStart because onStart calls sendRequest, which uses this
        // helper, and onActivityCreated runs first in the fragment lifecycle.
        mNetDataHelper = new DonateDataHelper();
        mNetDataHelper.setListener(new DonateListObser());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment starts, so coming back to the screen reloads from page 1.
        sendRequest("1",false);
    }

    @Override
    public BaseAdapter setListAdapter() {
        adapter = new DonateAdapter(getActivity());
        return adapter;
    }



    @Override
    public PullDownView.OnPullDownListener setOnPullDownListener() {
        return new PullDownView.OnPullDownListener() {
            @Override
            public void onRefresh() {
                ProgressBarDialog.dismissDialog();
                LogUtils.d(TAG, "OnPullDownListener--onRefresh");
                refresh=true;
                sendRequest("1",false);
            }

            @Override
            public void onLoadMore() {
                ProgressBarDialog.dismissDialog();
                LogUtils.d(TAG, "OnPullDownListener--onLoadMore");
                refresh=false;
                // Asks for the page the counter holds. onUpdate adds one after every success, so a
                // counter of 3 fetches page "3" and then reads 4.
                sendRequest(Integer.toString(mHasNextPage.getCurrentPage()), false);
            }
        };
    }

    /**
     * With showDialog true, a progress dialog appears, and cancelling it drops pending requests;
     * every call in this class passes false.
     */
    private void sendRequest(String currentPage, boolean showDialog) {
        if (showDialog) {
            ProgressBarDialog.show(getFragmentManager(), -1,
                    true, new DialogCancelListener() {
                @Override
                public void onCancelDialog() {
                    mNetDataHelper.cancelPendingRequests();
                }
            });
        }
        // Page "1" always means refresh, whatever the caller set, so its reply clears the list
        // first.
        if ("1".equals(currentPage)) {
            refresh=true;
        }

        mNetDataHelper.sendGetDonateListRequest(currentPage);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The helper and adapter are made in later callbacks, so either can still be null here.
        if (mNetDataHelper != null) {
            mNetDataHelper.cancelPendingRequests();
        }
        if (adapter != null) {
            adapter.clear();
        }
    }

    private class DonateListObser implements NetDataListener<BaseBean> {
        @Override
        public void onUpdate(BaseBean result) {
            ProgressBarDialog.dismissDialog();
            // A reply that arrives after the fragment left its activity is dropped; the dialog is
            // dismissed first either way.
            if (result != null && getActivity() != null) {
                if (result.isSuccess()) {
                    if (refresh) {
                        mHasNextPage.reset();
                        adapter.clear();
                    }
                    List<JSONObject> tasks = new ArrayList<JSONObject>();
                    try {
                        JSONArray jsonAry = result.getJsonObject().getJSONArray("list");
                        holder = new ViewHolder();
                        holder.donateNoData = (ImageView) mView.findViewById(R.id.donated_no_data);
                        // The image shows only when the array is empty and the counter reads 1; an
                        // empty later page keeps it hidden and adds no rows.
                        if (jsonAry.length()<= 0 && mHasNextPage.getCurrentPage() == 1) {
                            holder.donateNoData.setVisibility(View.VISIBLE);
                        } else {
                            holder.donateNoData.setVisibility(View.GONE);
                            for (int i = 0; i < jsonAry.length(); i++) {
                                tasks.add(jsonAry.getJSONObject(i));
                            }
                        }
                    } catch (JSONException e) {
                        // On a parse error, tasks keeps whatever rows were read before it,
                        // possibly none, and those are still added.
                        e.printStackTrace();
                    }

                    adapter.addAll(tasks);
                    adapter.notifyDataSetChanged();

                    // Advances even for an empty page, so the next load-more asks for the page
                    // after it.
                    mHasNextPage.setCurrentPage(mHasNextPage.getCurrentPage()+1);
                    if (refresh) {
                        // Only a refresh re-enables automatic fetching and reports the refresh as
                        // done; a load-more reports its own end instead.
                        mPullDownView.enableAutoFetchMore(true, 1);
                        mPullDownView.notifyDidRefresh(true);
                    } else {
                        mPullDownView.notifyDidLoadMore(true);
                    }
                    // Passes false when this page added no rows.
                    mPullDownView.notifyDidDataLoad(tasks.size() > 0);
                } else {
                    // A failed reply also ends the refresh or load-more, so either can be tried again.
                    mPullDownView.notifyDidDataLoad(true);
                    // "0014": user needs to log on
                    if ("0014".equals(result.getErrorCode()) && (getActivity() != null) && isResumed()) {
                        // Requires the fragment to be resumed; otherwise a log-on error opens
                        // nothing and shows no toast.
                        ActivityUtil.needLogon(getActivity());
                    } else if (!"0014".equals(result.getErrorCode())) {
                        ToastUtil.showMessage(result.getErrorMsg());
                    }
                }
            }

        }
    }


}
