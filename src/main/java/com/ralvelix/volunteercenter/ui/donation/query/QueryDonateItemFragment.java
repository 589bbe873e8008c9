/*
 * Shows the items of one donation order, picked by the "orderId" argument, as a paged pull-down
 * list under a header with the order's title, content, logo, attention people and care count.
 * initObserver reads the arguments, creates the data helper with DonateListObser and requests page
 * 1 behind a progress dialog. Pull gestures reuse the refresh flag in the same way as the order
 * list. Each successful response first refreshes the header through refreshView, which also gives
 * the adapter the order's createTime, then replaces or appends rows. When there are no rows,
 * noData fills the empty layout from the argument bundle instead.
 */
package com.ralvelix.volunteercenter.ui.donation.query;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.VolunteerCenterApp;
import com.ralvelix.volunteercenter.business.util.VCUtil;
import com.ralvelix.volunteercenter.core.net.NetDataListener;
import com.ralvelix.volunteercenter.model.BaseBean;
import com.ralvelix.volunteercenter.ui.base.BaseRefreshFragment;
import com.ralvelix.volunteercenter.ui.dialog.ProgressBarDialog;
import com.ralvelix.volunteercenter.utils.InputRuleUtil;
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

public class QueryDonateItemFragment extends BaseRefreshFragment{

    public static final String TAG = "QueryDonateItemFragment";
    private TextView title,position_content,link_cultural_heritage,focus_count;
    /**
     * Stays null when there are no arguments or no "orderId" key, and is still sent with every
     * request.
     */
    private String mOrderId;
    private QueryDonateDataHelper mNetDataHelper;
    private QueryDonateItemAdapter mAdapter;
    private boolean refresh = true;
    /**
     * Found once in initView and reused by onUpdate and noData, so the view lookup is not repeated
     * per response.
     */
    private View mNodataLayout;
    private ImageView position_title_photo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_project_donation, container, false);
        interceptViewClickListener(mView);
        setHeadTitle("捐款条目");
        initView(mView);
        return mView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initObserver();
        mPullDownView.setVisibility(View.GONE);
    }
    
    private void initView(View v){
    	title = (TextView) v.findViewById(R.id.title);
    	position_content = (TextView) v.findViewById(R.id.position_content);
    	link_cultural_heritage = (TextView) v.findViewById(R.id.link_cultural_heritage);
    	focus_count = (TextView) v.findViewById(R.id.focus_count);
    	position_title_photo = (ImageView) v.findViewById(R.id.position_title_photo);
    	mNodataLayout = v.findViewById(R.id.no_datalayout);
    }
    private void initObserver() {
    	 // Arguments are read here, after the view exists. noData reads the same bundle again for
    	 // the summary values.
    	 Bundle b = getArguments();
    	 if(b != null){
    		 mOrderId = b.getString("orderId");
    	 }
        mNetDataHelper = new QueryDonateDataHelper();
        mNetDataHelper.setListener(new DonateListObser());
        //用户进来首先发起请求
        sendRequest("1",true);
    }
    
    private void refreshView(JSONObject jo){
    	// The logo path is expanded to a full URL, with product_loading shown while it loads.
    	String path = VCUtil.getImageFullUrl(JsonUtils.getString(jo, "logoPath"));
    	link_cultural_heritage.setText(JsonUtils.getString(jo, "attentionPeople"));
    	VolunteerCenterApp.getApp().getImageLoader().loadImage(path, position_title_photo,R.drawable.product_loading);
    	// The care count is shown with "关注" appended, as in "12关注".
    	focus_count.setText(JsonUtils.getString(jo, "careCount")+"关注");
    	// createTime, orderTitle and orderContent come from the nested "order" object, not the top
    	// level. Because onUpdate calls this before addAll on every successful page, the adapter
    	// has createTime before rows are bound, and the header reflects the latest page.
    	JSONObject json = JsonUtils.getObject(jo, "order");
    	mAdapter.setTime(JsonUtils.getString(json, "createTime"));
    	title.setText(JsonUtils.getString(json, "orderTitle"));
    	position_content.setText(JsonUtils.getString(json, "orderContent"));
        
    }

    @Override
    public BaseAdapter setListAdapter() {
        mAdapter = new QueryDonateItemAdapter(getActivity());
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
                // With no next page the gesture sends nothing and refresh keeps its last value.
                if(mHasNextPage.hasNext()){
                    refresh = false;
                    sendRequest(Integer.toString(mHasNextPage.getCurrentPage()),false);
                }
            }
        };
    }
    
    // Fills the empty-list layout with the order summary passed in the arguments
    private void noData(View v){
    	Bundle b = getArguments();
    	if(b != null){
    		// The empty layout holds views with the same ids as a list row, so the order itself is
    		// shown in row form.
    		TextView donation_followup_money = (TextView) v.findViewById(R.id.donation_followup_money);
        	TextView donation_followup_activity_name = (TextView) v.findViewById(R.id.donation_followup_activity_name);
        	TextView donation_followup_right_arrow = (TextView) v.findViewById(R.id.donation_followup_right_arrow);
        	ImageView donation_followup_progress = (ImageView) v.findViewById(R.id.donation_followup_progress);
        	// orderMoney is shown as given, without the "￥" prefix that list rows add.
        	donation_followup_money.setText(b.getString("orderMoney"));
        	donation_followup_activity_name.setText(b.getString("orderTitle"));
        	v.findViewById(R.id.donation_followup_date).setVisibility(View.GONE);
        	int resId = 0;
        	// Same step-to-image mapping as the row adapter. In addition, step 0 hides the arrow
        	// and step 3 replaces its text with "完成". A missing or non-numeric step shows image 1.
        	String currentStep = b.getString("currentStep");
        	switch (InputRuleUtil.isNum(currentStep) ? Integer.valueOf(currentStep) : -1) {
     		case 0:
     			resId = R.drawable.donation_progress_2;
     			donation_followup_right_arrow.setVisibility(View.INVISIBLE);
     			break;
     		case 1:
     			resId = R.drawable.donation_progress_3;
     			break;
     		case 2:
     			resId = R.drawable.donation_progress_4;
     			break;
     		case 3:
     			resId = R.drawable.donation_progress_5;
     			donation_followup_right_arrow.setText("完成");
     			break;
     		default:
     			resId = R.drawable.donation_progress_1;
     			break;
     		}
        	donation_followup_progress.setImageResource(resId);
    	}
    }
  
    private void sendRequest(String pageNumber,boolean dialog){
        if(dialog)
        ProgressBarDialog.show(getFragmentManager(), -1, true, new DialogCancelListener() {

            @Override
            public void onCancelDialog() {
                mNetDataHelper.cancelPendingRequests();
            }
        });
        // Each page request carries the order id, so all pages belong to the same order.
        mNetDataHelper.sendGetDonateOrderItemRequest(pageNumber,mOrderId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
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
            // Dismissing first means a failed or late response never leaves the dialog showing.
            ProgressBarDialog.dismissDialog();
            // A null activity means the fragment is detached, and the response is dropped.
            if (data != null && getActivity() != null) {
                if (data.isSuccess()) {
                    if (refresh) {
                        mHasNextPage.reset();
                        mAdapter.clear();
                    }
                    List<JSONObject> list = new ArrayList<JSONObject>();
                    try {
                    	// refreshView runs before the "list" lookup, so the header still updates
                    	// when "list" is missing and getJSONArray throws.
                    	refreshView(data.getJsonObject());
                        JSONArray array = data.getJsonObject().getJSONArray("list");
                        for (int i = 0; i < array.length(); i++) {
                            list.add(array.getJSONObject(i));
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mAdapter.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    int totalCount  = JsonUtils.getInt(data.getJsonObject(), "totalCount");
                    // Unlike the order list, the count is used only for paging and is not
                    // displayed. A zero or negative count leaves paging in its current, possibly
                    // reset, state.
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
                    // The empty check covers the adapter's full contents, so the no-data view
                    // shows only when no page has produced rows.
                    if (mAdapter.getCount() == 0) {
                        mPullDownView.setVisibility(View.GONE);
                        mNodataLayout.setVisibility(View.VISIBLE);
                        // The summary is filled again each time the list turns out empty, from the
                        // same arguments, so the result does not change between calls.
                        noData(mNodataLayout);
                    }else {
                    	mPullDownView.setVisibility(View.VISIBLE);
                        mNodataLayout.setVisibility(View.GONE);
					}
                } else{
                	ToastUtil.showMessage(data.getErrorMsg());
                }
            }
        }

    }
}
