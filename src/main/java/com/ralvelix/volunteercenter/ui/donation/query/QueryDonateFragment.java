/*
 * Shows the logged-in user's donation orders as a paged pull-down list under a header with the
 * user's nickname, round avatar, donation count and donated total. When the activity is created,
 * initObserver builds a QueryDonateDataHelper, attaches DonateListObser as its only listener and
 * requests page 1 behind a progress dialog. Pull-to-refresh asks for page 1 again, and load-more
 * asks for the page that mHasNextPage reports. Every response goes through the one listener, and
 * the refresh flag set before each request tells it whether to clear the adapter and paging state
 * or to append to them.
 */
package com.ralvelix.volunteercenter.ui.donation.query;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.VolunteerCenterApp;
import com.ralvelix.volunteercenter.business.common.UserLoginInfo;
import com.ralvelix.volunteercenter.business.util.VCUtil;
import com.ralvelix.volunteercenter.core.net.NetDataListener;
import com.ralvelix.volunteercenter.model.BaseBean;
import com.ralvelix.volunteercenter.ui.base.BaseRefreshFragment;
import com.ralvelix.volunteercenter.ui.dialog.ProgressBarDialog;
import com.ralvelix.volunteercenter.utils.ActivityUtil;
import com.ralvelix.volunteercenter.utils.JsonUtils;
import com.ralvelix.volunteercenter.utils.ToastUtil;
import com.ralvelix.volunteercenter.utils.log.LogUtils;
import com.ralvelix.volunteercenter.view.PullDownView;
import com.ralvelix.volunteercenter.view.loading.DialogCancelListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryDonateFragment extends BaseRefreshFragment{

    public static final String TAG = "QueryDonateFragment";
    private QueryDonateDataHelper mNetDataHelper;
    private QueryDonateAdapter mAdapter;
    /**
     * True makes the next response replace the list and reset paging, false makes it append. It
     * starts true so the first response, requested from initObserver, replaces the list.
     */
    private boolean refresh = true;
    private TextView donation_donated,donation_total,donation_name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_donation_followup, container, false);
        interceptViewClickListener(mView);
        setHeadTitle("捐款追踪");
        initView(mView);
        return mView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initObserver();
        // The list stays hidden until the first successful response picks between the list and the
        // no-data layout.
        mPullDownView.setVisibility(View.GONE);
    }
    
    private void initView(View v){
        donation_donated = (TextView) v.findViewById(R.id.donation_donated);
        donation_total = (TextView) v.findViewById(R.id.donation_total);
        donation_name = (TextView) v.findViewById(R.id.donation_name);
        donation_name.setText(UserLoginInfo.getInstance().getNickName());
        VolunteerCenterApp.getApp().getImageLoader().loadRoundImage(
                VCUtil.getImageFullUrl(UserLoginInfo.getInstance().getHeadImgPath()), (ImageView)v.findViewById(R.id.donation_avatar),R.drawable.head_deafult);
    }
    private void initObserver() {
        mNetDataHelper = new QueryDonateDataHelper();
        mNetDataHelper.setListener(new DonateListObser());
        //用户进来首先发起请求
        sendRequest("1",true);
    }

    @Override
    public BaseAdapter setListAdapter() {
        mAdapter = new QueryDonateAdapter(getActivity());
        return mAdapter;
    }

    @Override
    public PullDownView.OnPullDownListener setOnPullDownListener() {
        return new PullDownView.OnPullDownListener() {

            @Override
            public void onRefresh() {
                LogUtils.d(TAG, "OnPullDownListener--onRefresh");
                refresh = true;
                sendRequest("1",false);
            }

            @Override
            public void onLoadMore() {
                LogUtils.d(TAG, "OnPullDownListener--onLoadMore");
                if(mHasNextPage.hasNext()){
                    refresh = false;
                    // Nothing is sent when hasNext() is false, so refresh keeps its last value and
                    // no response arrives for this gesture.
                    sendRequest(Integer.toString(mHasNextPage.getCurrentPage()),false);
                }
            }
        };
    }

    private void sendRequest(String pageNumber,boolean dialog){
        // With no braces, only the dialog depends on the flag; the request below is always sent.
        // Cancelling the dialog cancels the helper's pending requests, so onUpdate is not reached
        // for that request.
        if(dialog)
        ProgressBarDialog.show(getFragmentManager(), -1, true, new DialogCancelListener() {

            @Override
            public void onCancelDialog() {
                mNetDataHelper.cancelPendingRequests();
            }
        });
        // The second argument is always "0" from this screen.
        mNetDataHelper.sendGetDonateOrderListRequest(pageNumber,"0");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both fields are null if the view is torn down before onActivityCreated or setListAdapter
        // has run.
        if (mNetDataHelper != null) {
            mNetDataHelper.cancelPendingRequests();
        }
        if (mAdapter != null) {
            mAdapter.clear();
        }
    }

    /**
     * 接收消息
     */
    private class DonateListObser implements NetDataListener<BaseBean>{

        @SuppressWarnings("deprecation")
        public void onUpdate(BaseBean data) {
            // The dialog is dismissed on every callback, before the checks, so a failed or late
            // response never leaves it showing.
            ProgressBarDialog.dismissDialog();
            // A null activity means the fragment has been detached, and the response is dropped.
            if (data != null && getActivity() != null) {
                if (data.isSuccess()) {
                    if (refresh) {
                        mHasNextPage.reset();
                        mAdapter.clear();
                    }
                    List<JSONObject> list = new ArrayList<JSONObject>();
                    try {
                        JSONArray array = data.getJsonObject().getJSONArray("list");
                        for (int i = 0; i < array.length(); i++) {
                            list.add(array.getJSONObject(i));
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mAdapter.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    // The same count is shown as the number of donations and used as the paging
                    // total.
                    int totalCount  = JsonUtils.getInt(data.getJsonObject(), "totalCount");
                    donation_donated.setText(totalCount + "");
                    String donateTotal = JsonUtils.getString(data.getJsonObject(), "donateTotal");
                    // TextUtils.isEmpty is true for both null and "", so a missing total shows
                    // "0".
                    if(TextUtils.isEmpty(donateTotal)){
                        donateTotal = "0";
                    }
                    donation_total.setText(donateTotal);
                    // A zero or negative count leaves mHasNextPage as it was, which after a
                    // refresh is its reset state.
                    if (totalCount > 0) {
                        mHasNextPage.setTotalCount(totalCount);
                    }
                    if (refresh) {
                        mPullDownView.enableAutoFetchMore(true, 1);
                        mPullDownView.notifyDidRefresh(mHasNextPage.hasNext());
                    } else {
                        mPullDownView.notifyDidLoadMore(mHasNextPage.hasNext());
                    }
                    mPullDownView.notifyDidDataLoad(mHasNextPage.hasNext());
                    // The empty check uses the adapter's full contents, so a load-more page with
                    // no items still shows the list if earlier pages had rows.
                    if (mAdapter.getCount() == 0) {
                        mPullDownView.setVisibility(View.GONE);
                        getView().findViewById(R.id.no_datalayout).setVisibility(View.VISIBLE);
                    } else {
                        mPullDownView.setVisibility(View.VISIBLE);
                        getView().findViewById(R.id.no_datalayout).setVisibility(View.GONE);
                    }
                } else if ("0014".equals(data.getErrorCode()) && getActivity() != null
                        && isResumed()) {
                    ActivityUtil.needLogon(getActivity());
                }else if("0014".equals(data.getErrorCode())){
                }else{
                	ToastUtil.showMessage(data.getErrorMsg());
                }
            }
        }

    }
}
