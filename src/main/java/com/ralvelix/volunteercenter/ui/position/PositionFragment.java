/*
 * Shows a paged list of activities fetched from the server, with a two-line header built from a
 * separately fetched set of top entries. sendRequest builds query parameters from the fragment
 * arguments, keyword and category, and sends them through one helper. PositionListObser takes each
 * page, clears the adapter on a refresh, appends the rows and updates the pull-down paging state.
 * It then asks a second helper for top entries unless the cache already holds them. TodayTopObser
 * parses those entries into todayTops, and refreshTop filters them by pageType for display. The
 * second helper is created only in onActivityCreated, so it must have run before any top request.
 */
package com.ralvelix.volunteercenter.ui.position;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.adapter.PositionAdapter;
import com.ralvelix.volunteercenter.business.common.LocationInfo;
import com.ralvelix.volunteercenter.business.net.PositionDataHelper;
import com.ralvelix.volunteercenter.core.net.NetDataListener;
import com.ralvelix.volunteercenter.model.BaseBean;
import com.ralvelix.volunteercenter.ui.base.BaseRefreshFragment;
import com.ralvelix.volunteercenter.ui.dialog.ProgressBarDialog;
import com.ralvelix.volunteercenter.ui.position.cache.Cache;
import com.ralvelix.volunteercenter.ui.position.eventMgr.EventMgr;
import com.ralvelix.volunteercenter.utils.ActivityUtil;
import com.ralvelix.volunteercenter.utils.StringUtil;
import com.ralvelix.volunteercenter.utils.ToastUtil;
import com.ralvelix.volunteercenter.utils.log.LogUtils;
import com.ralvelix.volunteercenter.view.PullDownView;
import com.ralvelix.volunteercenter.view.loading.DialogCancelListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PositionFragment extends BaseRefreshFragment {
    
    public final static String TAG = "PositionFragment";
    
    /**
     * Helper for the paged list request; its listener is PositionListObser.
     */
    private PositionDataHelper mNetDataHelper;
    private PositionAdapter adapter;
    /**
     * True when the next list response should replace the adapter contents instead of appending.
     * Pull-to-refresh and any request for page "1" set it; load-more clears it.
     */
    private boolean refresh = true;
    private String categoryId;
    
    /**
     * Holds every parsed top entry; the two lists below are subsets that refreshTop rebuilds by
     * type.
     */
    private List<TodayTopContent> todayTops;
    private List<TodayTopContent> positionTodayTops;
    private List<TodayTopContent> donatioinTodayTops;
    
    /**
     * Chooses which top entries refreshTop shows, and is handed to the adapter with each page.
     */
    private int pageType = ActivityListFromPageEnum.DEFAULT.getValue();
    
    private View floatingViewLayout;
    /**
     * Set once the user closes the floating header; exposed through getIsCancelFloating, and
     * nothing here resets it.
     */
    private AtomicBoolean isCancelFloating = new AtomicBoolean(false);
    
    public static final int REFRESH = 1, LOADMORE = 2;
    private PositionDataHelper mNetDataHelperForTodatTop;
    
    private TextView searchResultCountView;
    private String keyWord;
    /**
     * Key of the EventMgr collection of sibling fragments whose floating headers are closed
     * together.
     */
    private String eventId;
    
    /**
     * 悬浮层
     */
    private View floatingView;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_position, container, false);
        interceptViewClickListener(mView);
        // Runs after inflation because init looks up its views in mView.
        init();
        return mView;
    }
    
    private void init() {
        todayTops = new ArrayList<TodayTopContent>();
        positionTodayTops = new ArrayList<TodayTopContent>();
        donatioinTodayTops = new ArrayList<TodayTopContent>();
        floatingViewLayout = mView.findViewById(R.id.sv_position);
        ImageView cancelImage = (ImageView) mView.findViewById(R.id.position_cancel_btn);
        floatingView = mView.findViewById(R.id.floating_title_layout);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Hides the floating header in every fragment registered under this fragment's
                // eventId, so sibling pages stay in step. Only this fragment's cancel flag is set.
                @SuppressWarnings("unchecked")
                ArrayList<PositionFragment> fragments =
                        (ArrayList<PositionFragment>) EventMgr.create().getCollection(PositionFragment.this.eventId);
                
                for (PositionFragment fragment : fragments) {
                    fragment.floatingView.setVisibility(View.GONE);
                }
                
                PositionFragment.this.isCancelFloating.set(true);
            }
        });
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both helpers get their listeners here, before onStart sends the first request.
        mNetDataHelper = new PositionDataHelper();
        mNetDataHelper.setListener(new PositionListObser());
        
        mNetDataHelperForTodatTop = new PositionDataHelper();
        mNetDataHelperForTodatTop.setListener(new TodayTopObser());
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Reloads page 1 each time the fragment starts, so coming back to it replaces the list.
        sendRequest("1", false);
    }
    
    @Override
    public PullDownView.OnPullDownListener setOnPullDownListener() {
        return new PullDownView.OnPullDownListener() {
            
            @Override
            public void onRefresh() {
                // Closes any progress dialog left from an earlier request before the new one
                // starts.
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
                // The page number is mHasNextPage's current page converted to a string.
                sendRequest(mHasNextPage.getCurrentPage() + "", false);
            }
        };
    }
    
    @Override
    public BaseAdapter setListAdapter() {
        adapter = new PositionAdapter(getActivity());
        return adapter;
    }
    
    private void sendRequest(String pageNumber, boolean showDialog) {
        // Covers a call from setCategoryId that arrives before onActivityCreated has built the
        // helper.
        if (mNetDataHelper == null) {
            mNetDataHelper = new PositionDataHelper();
            mNetDataHelper.setListener(new PositionListObser());
        }
        if (showDialog) {
            ProgressBarDialog.show(getFragmentManager(), -1, true, new DialogCancelListener() {
                
                @Override
                public void onCancelDialog() {
                    // Cancelling the dialog also cancels the pending list request.
                    mNetDataHelper.cancelPendingRequests();
                }
            });
        }
        // Any request for page 1 forces refresh, so its response replaces the rows even if a
        // load-more cleared the flag.
        if ("1".equals(pageNumber)) {
            refresh = true;
        }
        mNetDataHelper.sendGetActivityListRequest(constructFragmentParams(pageNumber));
    }
    
    /**
     * Always includes pageNumber, includes keyWord when it is non-empty, and adds filters chosen
     * by the positionType argument. Without arguments the PositionType.DEFAULT value is used.
     */
    private Map<String, Object> constructFragmentParams(String pageNumber) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageNumber", pageNumber);
        Integer positionType = PositionType.DEFAULT.getValue();
        Bundle args = getArguments();
        if (null != args) {
            positionType = args.getInt("positionType");
        }
        if (!StringUtil.isEmpty(keyWord)) {
            params.put("keyWord", keyWord);
        }
        // Types 2 to 5 add a category, critical-position, nearby or critical-donation filter; any
        // other value adds nothing.
        switch (positionType) {
            case 2:
                if (null != categoryId && !"".equals(categoryId)) {
                    params.put("categoryId", categoryId);
                }
                break;
            case 3:
                params.put("positionCritical", 1);
                
                break;
            case 4:
                params.put("near", 1);
                String latitude = String.valueOf(LocationInfo.getInstance().getLatitude());
                String longitude = String.valueOf(LocationInfo.getInstance().getLongitude());
                // Location is sent as "lat,lng"; for example, latitude 30.5 and longitude 114.3
                // give "30.5,114.3".
                StringBuffer latAndLngSB = new StringBuffer(latitude);
                latAndLngSB.append(",").append(longitude);
                if (!StringUtil.isEmpty(latAndLngSB.toString())) {
                    params.put("location", latAndLngSB.toString());
                }
                
                break;
            case 5:
                params.put("donateCritical", 1);
                break;
            default:
                break;
                
        }
        
        return params;
    }
    
    /**
     * Handles each list page: it resets or appends rows, updates paging and the search count, then
     * triggers the top-entry fetch.
     */
    private class PositionListObser implements NetDataListener<BaseBean> {
        
        @Override
        public void onUpdate(BaseBean data) {
            ProgressBarDialog.dismissDialog();
            // Null data, and responses that arrive after the fragment has left its activity, are
            // dropped, dialog aside.
            if (null != data && null != getActivity()) {
                if (data.isSuccess()) {
                    if (refresh) {
                        // On refresh, the paging state and rows are reset before the new page is
                        // appended.
                        mHasNextPage.reset();
                        adapter.clear();
                    }
                    List<JSONObject> list = new ArrayList<JSONObject>();
                    try {
                        // Rows come from the "list" array. A parse failure part way keeps the rows
                        // read so far, and those are still added.
                        JSONArray array = data.getJsonObject().getJSONArray("list");
                        for (int i = 0; i < array.length(); i++) {
                            list.add(array.getJSONObject(i));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    adapter.addAll(list);
                    adapter.setPageType(pageType);
                    adapter.notifyDataSetChanged();
                    try {
                        // totalCount drives paging; a zero or negative count leaves mHasNextPage's
                        // total untouched.
                        int totalCount = data.getJsonObject().getInt("totalCount");
                        // 设置搜索结果
                        if (null != searchResultCountView && !StringUtil.isEmpty(keyWord)) {
                            StringBuffer buffer = new StringBuffer("找到");
                            buffer.append(totalCount).append("条包含 “").append(keyWord).append("” 的搜索结果");
                            searchResultCountView.setText(buffer.toString());
                            searchResultCountView.setVisibility(View.VISIBLE);
                            floatingView.setVisibility(View.GONE);
                        }
                        
                        if (totalCount > 0) {
                            mHasNextPage.setTotalCount(totalCount);// 设置总数
                        }
                        
                        if (refresh) {
                            mPullDownView.enableAutoFetchMore(true, 1);
                            mPullDownView.notifyDidRefresh(mHasNextPage.hasNext());
                        } else {
                            mPullDownView.notifyDidLoadMore(mHasNextPage.hasNext());
                        }
                        
                        mPullDownView.notifyDidDataLoad(mHasNextPage.hasNext());
                    } catch (JSONException e) {
                        
                        e.printStackTrace();
                    }
                    
                    // These calls run even when totalCount is missing. The final load state
                    // depends on whether this page had rows and another page follows.
                    if (refresh) {
                        mPullDownView.enableAutoFetchMore(true, 1);
                        mPullDownView.notifyDidRefresh(true);
                    } else {
                        mPullDownView.notifyDidLoadMore(true);
                    }
                    
                    // For example, a page of 10 rows with another page remaining reports true,
                    // while an empty page reports false whatever hasNext says.
                    mPullDownView.notifyDidDataLoad(list.size() > 0 && mHasNextPage.hasNext());
                    
                } else if ("0014".equals(data.getErrorCode())
                        && getActivity() != null && isResumed()) {
                    // Error "0014" opens the login screen only while the fragment is resumed; when
                    // paused it shows nothing. Any other error code shows the server message as a
                    // toast.
                    ActivityUtil.needLogon(getActivity());
                    
                } else if (!"0014".equals(data.getErrorCode())) {
                    ToastUtil.showMessage(data.getErrorMsg());
                }
                
                // Runs after every list response, success or failure, unless the cache already has
                // TODAY_TOP_CONTENTS. Nothing here stores entries in the cache.
                if (!Cache.single().containsKey(Cache.Key.TODAY_TOP_CONTENTS)) {
                    sendTodayTopRequest(false);
                }
                
            }
        }
        
    }
    
    private void sendTodayTopRequest(boolean showDialog) {
        // A fresh TodayTopObser is attached before each fetch. This helper comes only from
        // onActivityCreated.
        mNetDataHelperForTodatTop.setListener(new TodayTopObser());
        if (showDialog) {
            ProgressBarDialog.show(getFragmentManager(), -1, true, new DialogCancelListener() {
                
                @Override
                public void onCancelDialog() {
                    mNetDataHelperForTodatTop.cancelPendingRequests();
                }
            });
        }
        
        mNetDataHelperForTodatTop.sendGetTodayTop();
    }
    
    /**
     * Turns the "top" array into todayTops; each entry needs title, type and info. It then redraws
     * the header.
     */
    private class TodayTopObser implements NetDataListener<BaseBean> {
        
        @Override
        public void onUpdate(BaseBean data) {
            ProgressBarDialog.dismissDialog();
            if (null != data && null != getActivity()) {
                if (data.isSuccess()) {
                    try {
                        JSONArray array = data.getJsonObject().getJSONArray("top");
                        // The list is cleared before parsing, so a JSONException part way leaves
                        // only the earlier entries and skips refreshTop.
                        todayTops.clear();
                        for (int i = 0; i < array.length(); i++) {
                            String title = ((JSONObject) array.get(i)).getString("title");
                            int type = ((JSONObject) array.get(i)).getInt("type");
                            String content = ((JSONObject) array.get(i)).getString("info");
                            TodayTopContent todayTopContent = new TodayTopContent(title, type, content);
                            todayTops.add(todayTopContent);
                        }
                        refreshTop();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("0014".equals(data.getErrorCode())
                        && getActivity() != null && isResumed()) {
                    ActivityUtil.needLogon(getActivity());
                    
                } else if (!"0014".equals(data.getErrorCode())) {
                    ToastUtil.showMessage(data.getErrorMsg());
                }
                
            }
        }
        
    }
    
    /**
     * A new category reloads page 1 at once; the id is sent only when positionType is 2.
     */
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
        sendRequest("1", false);
    }
    
    /**
     * Unlike setCategoryId, this sends no request; the keyword applies from the next one.
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }
    
    /**
     * Fills the header only when the current page type has exactly two matching entries. The first
     * entry's title is the header, and both contents fill the two lines. The filtered lists are
     * rebuilt on each call.
     */
    private void refreshTop() {
        if (null == todayTops || todayTops.size() == 0) {
            return;
        }
        
        TextView titleView = (TextView) mView.findViewById(R.id.txt_position_today_reading);
        TextView read1 = (TextView) mView.findViewById(R.id.position_today_reading1);
        TextView read2 = (TextView) mView.findViewById(R.id.position_today_reading2);
        
        positionTodayTops.clear();
        donatioinTodayTops.clear();
        // An entry is kept only when both match: a POSITION page with type 1, or a DONATIONS page
        // with type 2.
        for (TodayTopContent todayTopContent : todayTops) {
            if (pageType == ActivityListFromPageEnum.POSITION.getValue().intValue()
                    && todayTopContent.type == TodayTopType.POSITION.value) {
                positionTodayTops.add(todayTopContent);
            } else if (pageType == ActivityListFromPageEnum.DONATIONS.getValue().intValue()
                    && todayTopContent.type == TodayTopType.DONATIONS.value) {
                donatioinTodayTops.add(todayTopContent);
            }
        }
        
        // Any count other than two leaves the header text as it was; for example, three position
        // entries change nothing.
        if (pageType == ActivityListFromPageEnum.POSITION.getValue().intValue() && null != positionTodayTops
                && positionTodayTops.size() == 2) {
            titleView.setText(positionTodayTops.get(0).title);
            read1.setText(positionTodayTops.get(0).content);
            read2.setText(positionTodayTops.get(1).content);
        } else if (pageType == ActivityListFromPageEnum.DONATIONS.getValue().intValue() && null != donatioinTodayTops
                && donatioinTodayTops.size() == 2) {
            titleView.setText(donatioinTodayTops.get(0).title);
            read1.setText(donatioinTodayTops.get(0).content);
            read2.setText(donatioinTodayTops.get(1).content);
        }
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending requests on both helpers are cancelled and the adapter rows are dropped when the
        // view is torn down.
        if (null != mNetDataHelper) {
            mNetDataHelper.cancelPendingRequests();
        }
        if (null != mNetDataHelperForTodatTop) {
            mNetDataHelperForTodatTop.cancelPendingRequests();
        }
        if (null != adapter) {
            adapter.clear();
        }
    }
    
    /**
     * Read by every list response and by refreshTop, so it should be set before data arrives.
     */
    public void setPageType(int pageType) {
        this.pageType = pageType;
    }
    
    public AtomicBoolean getIsCancelFloating() {
        return isCancelFloating;
    }
    
    public View getFloatingViewLayout() {
        return floatingViewLayout;
    }
    
    /**
     * Needed before the cancel button is tapped, since the tap looks up sibling fragments by this
     * id.
     */
    public void setEventId(String eventId) {
        this.eventId = eventId;
    }
    
    public void setSearchResultCountView(TextView searchResultCountView) {
        this.searchResultCountView = searchResultCountView;
    }
    
    /**
     * Numeric type codes found in each top entry and compared with TodayTopContent.type.
     */
    enum TodayTopType {
        POSITION(1), DONATIONS(2);
        
        private final int value;
        
        private TodayTopType(int value) {
            this.value = value;
        }
    }
    
    /**
     * One top entry: its title, its numeric type, and the info text stored as content.
     */
    class TodayTopContent {
        private String title;
        private int type;
        private String content;
        
        TodayTopContent(String title, int type, String content) {
            this.title = title;
            this.type = type;
            this.content = content;
        }
        
    }
}
