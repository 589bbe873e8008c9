/*
 * Shows a paged, pull-to-refresh list of good deeds, optionally mixed with activities, and slides
 * a banner in or out as the list is dragged. onActivityCreated makes a GoodDeedDataHelper with
 * GoodDeedListObser as its listener and requests page 1. Pull-down, load-more and a
 * "NewGoodDeedAction" broadcast also go through sendRequest, and every reply lands in
 * GoodDeedListObser.onUpdate, which uses the shared refresh flag to choose between replacing and
 * appending rows. A receiver registered from onCreate to onDestroy patches a row's praise count on
 * "FavourAction". The list's drag callbacks forward to mPullDownView, and the animationStarted
 * flag keeps a new banner animation from starting while one runs.
 */
package com.ralvelix.volunteercenter.ui.gooddeed;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.adapter.GoodDeedAdapter;
import com.ralvelix.volunteercenter.business.net.GoodDeedDataHelper;
import com.ralvelix.volunteercenter.business.util.VCUtil;
import com.ralvelix.volunteercenter.core.net.NetDataListener;
import com.ralvelix.volunteercenter.model.BaseBean;
import com.ralvelix.volunteercenter.ui.base.BaseRefreshFragment;
import com.ralvelix.volunteercenter.ui.dialog.ProgressBarDialog;
import com.ralvelix.volunteercenter.utils.ActivityUtil;
import com.ralvelix.volunteercenter.utils.ToastUtil;
import com.ralvelix.volunteercenter.utils.log.LogUtils;
import com.ralvelix.volunteercenter.view.PullDownView;
import com.ralvelix.volunteercenter.view.ScrollOverListView;
import com.ralvelix.volunteercenter.view.loading.DialogCancelListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As the list's scroll-over listener, it receives every drag callback, may start a banner
 * animation, and then forwards the event to mPullDownView.
 */
@SuppressLint({ "ValidFragment", "NewApi" })
public class GoodDeedFragment extends BaseRefreshFragment implements ScrollOverListView.OnScrollOverListener {

    public static final String TAG = "TaskFragment";
    public static final int REFRESH = 0x01;
    public static final int LOADMORE = 0x02;

    private GoodDeedDataHelper mNetDataHelper;
    private GoodDeedAdapter adapter;

    private boolean refresh = true;
    // Chooses the reply key read in onUpdate, is sent with every request, is copied into the
    // adapter, and turns off the empty-state image when true.
    private boolean showActivity = true;
    private FavourBroadcastReceiver favourBroadcastReceiver;
    // True from the start of a banner animation until it ends; while true, the drag handlers only
    // forward events.
    private boolean animationStarted = false;

    // Sent with every request; stays -1 when the fragment is built with the no-argument
    // constructor and nothing was saved.
    private int isRewarded = -1;

    // The system re-creates fragments through this constructor; onCreate then takes isRewarded and
    // showActivity back from the saved state.
    public GoodDeedFragment() {
    }

    public GoodDeedFragment(int isRewarded) {
        this.isRewarded = isRewarded;
    }

    // The adapter gets this value only when setListAdapter runs; requests and replies read the
    // field anew each time.
    public void setShowActivity(boolean showActivity) {
        this.showActivity = showActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_gooddeed, container, false/*
         * attachToRoot
         */);
        interceptViewClickListener(mView);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mNetDataHelper = new GoodDeedDataHelper();
        mNetDataHelper.setListener(new GoodDeedListObser());
        // Routes the list's drag events to this fragment's handlers below.
        mListView.setOnScrollOverListener(this);
        // The first page is requested as soon as the view and helper exist.
        sendRequest("1", false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A saved bundle overrides the constructor and setter values; missing keys keep the
        // current ones.
        if (savedInstanceState != null) {
            isRewarded = savedInstanceState.getInt("isRewarded", isRewarded);
            showActivity = savedInstanceState.getBoolean("showActivity", showActivity);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("FavourAction");
        filter.addAction("NewGoodDeedAction");
        favourBroadcastReceiver = new FavourBroadcastReceiver();
        // Registered in onCreate and unregistered in onDestroy, so broadcasts sent by the screens
        // opened on top of the list still reach it. The pair must stay matched, because
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        getActivity().registerReceiver(favourBroadcastReceiver, filter);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("isRewarded", isRewarded);
        outState.putBoolean("showActivity", showActivity);
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate, so the receiver stays live while the view is
        // destroyed and rebuilt.
        getActivity().unregisterReceiver(favourBroadcastReceiver);
        super.onDestroy();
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
                // Asks for the page the counter holds, which onUpdate raises by one after each
                // success.
                sendRequest(Integer.toString(mHasNextPage.getCurrentPage()), false);
            }
        };
    }

    @Override
    public BaseAdapter setListAdapter() {
        adapter = new GoodDeedAdapter(getActivity());
        adapter.setShowActivity(showActivity);
        return adapter;
    }


    // Public so other screens can reload the list. Page "1" also sets the counter to 1 and sets
    // the refresh flag, so its reply clears the rows.
    public void sendRequest(String currentPage, boolean showDialog) {
        if (showDialog) {
            ProgressBarDialog.show(getFragmentManager(), -1, true, new DialogCancelListener() {
                @Override
                public void onCancelDialog() {
                    mNetDataHelper.cancelPendingRequests();
                }
            });
        }
        if ("1".equals(currentPage)) {
            mHasNextPage.setCurrentPage(1);
            refresh = true;
        }
        // Every page request carries the current showActivity and isRewarded values.
        mNetDataHelper.sendGetGoodDeedsRequest(currentPage, showActivity, isRewarded);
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

    private class GoodDeedListObser implements NetDataListener<BaseBean> {
        @Override
        public void onUpdate(BaseBean result) {
            ProgressBarDialog.dismissDialog();
            // Replies that arrive after the fragment left its activity are dropped once the dialog
            // is dismissed.
            if (result != null && getActivity() != null) {
                if (result.isSuccess()) {
                    if (refresh) {
                        mHasNextPage.reset();
                        adapter.clear();
                    }
                    List<JSONObject> tasks = new ArrayList<JSONObject>();
                    try {
                        // The array key depends on showActivity, so a reply is parsed with the
                        // flag's value at reply time, not at request time.
                        JSONArray jsonAry = result.getJsonObject().getJSONArray(showActivity ? "niceAndActivity" : "niceIDid");
                        // 暂无数据
                        if (jsonAry.length() == 0 && mHasNextPage.getCurrentPage() == 1 && !showActivity) {
                            getView().findViewById(R.id.good_deed_no_data).setVisibility(View.VISIBLE);
                        } else {
                            getView().findViewById(R.id.good_deed_no_data).setVisibility(View.GONE);
                        }
                        for (int i = 0; i < jsonAry.length(); i++) {
                            tasks.add(jsonAry.getJSONObject(i));
                        }
                    } catch (JSONException e) {
                        // A parse error keeps the rows read before it, and they are still added
                        // below.
                        e.printStackTrace();
                    }
                    adapter.addAll(tasks);
                    // Advances even for an empty page. Example: the counter is 2 on entry, page 2
                    // is added, and the counter becomes 3, so the next load-more requests "3".
                    mHasNextPage.setCurrentPage(mHasNextPage.getCurrentPage() + 1);
                    if (refresh) {
                        // Only a refresh re-enables automatic fetching and reports the refresh as
                        // done; a load-more reports its own end.
                        mPullDownView.enableAutoFetchMore(true, 1);
                        mPullDownView.notifyDidRefresh(true);
                    } else {
                        mPullDownView.notifyDidLoadMore(true);
                    }
                    // False when this page added no rows.
                    mPullDownView.notifyDidDataLoad(tasks.size() > 0);
                } else {
                    // A failed reply also ends the refresh or load-more, so either can be tried again.
                    mPullDownView.notifyDidDataLoad(true);
                    // "0014": user needs to log on
                    if ("0014".equals(result.getErrorCode()) && (getActivity() != null) && isResumed()) {
                        // Needs the fragment resumed; otherwise a log-on error opens nothing and
                        // shows no toast.
                        ActivityUtil.needLogon(getActivity());
                    } else if (!"0014".equals(result.getErrorCode())) {
                        ToastUtil.showMessage(result.getErrorMsg());
                    }
                }
            }
        }
    }

    /**
     * 自定义广播接收者
     *
     */
    class FavourBroadcastReceiver extends BroadcastReceiver {
        // 覆盖方法
        @Override
        public void onReceive(Context context, Intent intent) {
            // 获得Action
            String action = intent.getAction();
            // Missing extras read as 0. The id is boxed, but comparing it with the long from the
            // row unboxes it, so the test is numeric.
            Long goodDeedId = intent.getLongExtra("goodDeedId", 0);
            int favourCount = intent.getIntExtra("favourCount", 0);
            // A new good deed reloads page 1 and replaces the rows; a favour update patches one
            // row in place.
            if ("NewGoodDeedAction".equals(action)) {
                //刷新列表
                sendRequest("1", false);
            } else if ("FavourAction".equals(action)) {
                if (null == adapter) {
                    return;
                }
                // Stops at the first row whose niceActivityId matches, whose type is 1 and whose
                // praiseCount differs. Example: id 42 with count 5 turns a matching row showing 4
                // into praiseStatus "1" and count 5, while a row already at 5 is skipped. A row
                // missing a key throws, is logged, and the loop moves on.
                for (int i = 0; i < adapter.getList().size(); i++) {// 遍历list
                    try {
                        if (adapter.getList().get(i).getLong("niceActivityId") == goodDeedId
                                && adapter.getList().get(i).getInt("praiseCount") != favourCount
                                && adapter.getList().get(i).getInt("type") == 1) {
                            // Each result is written back, so the second update starts from the
                            // row that already has praiseStatus set.
                            adapter.getList().set(i, VCUtil.setJsonObjectValue(adapter.getList().get(i), "praiseStatus", "1"));
                            adapter.getList().set(i, VCUtil.setJsonObjectValue(adapter.getList().get(i), "praiseCount", favourCount));
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Redraws even when no row matched.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onListViewBottomAndPullUp(MotionEvent event, int deltaY) {
        // Pull-up at the bottom goes straight to mPullDownView, with no banner change.
        return mPullDownView.onListViewBottomAndPullUp(event, deltaY);
    }

    @Override
    public boolean onListViewTopAndPullDown(MotionEvent event, int deltaY) {

        // While a banner animation runs, no new one starts.
        if (animationStarted) {
            return mPullDownView.onListViewTopAndPullDown(event, deltaY);
        }
        final FrameLayout banner;
        final FrameLayout goodDeed;
        banner = (FrameLayout) getActivity().findViewById(R.id.layout_banner_fragment);
        goodDeed = (FrameLayout) getActivity().findViewById(R.id.layout_good_deed_fragment);

        // Pulling down at the top while the banner is hidden shows it and slides the list frame
        // down from one banner height above, over 500 ms. Example: a 120 px banner starts the
        // frame at -120 px and ends it at 0.
        if (banner != null && banner.getVisibility() != View.VISIBLE) {
            // 下滑
            AnimationSet set = new AnimationSet(true);
            TranslateAnimation transAnima1 = new TranslateAnimation(0, 0, -banner.getHeight(), 0);
            // set the duration to 0.5sec
            transAnima1.setDuration(500);
            // Without fill-after, the offset is dropped when the animation ends, leaving the frame
            // at its laid-out position.
            transAnima1.setFillAfter(false);

            transAnima1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animationStarted = true;
                    banner.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animationStarted = false;
                }
            });

            set.addAnimation(transAnima1);
            goodDeed.startAnimation(set);
            // Set at once, not only in onAnimationStart, so a drag event that arrives before the
            // first frame cannot start a second animation.
            animationStarted = true;
            return mPullDownView.onListViewTopAndPullDown(event, deltaY);
        }
        return mPullDownView.onListViewTopAndPullDown(event, deltaY);
    }

    @Override
    public boolean onMotionDown(MotionEvent event) {
        return mPullDownView.onMotionDown(event);
    }

    @Override
    public boolean onMotionMove(MotionEvent event, int deltaY) {
        if (animationStarted) {
            return mPullDownView.onMotionMove(event, deltaY);
        }
        // Only a move with deltaY below -10 can hide the banner; smaller moves are just forwarded.
        if (deltaY < -10) {
            final FrameLayout banner;
            final FrameLayout goodDeed;
            banner = (FrameLayout) getActivity().findViewById(R.id.layout_banner_fragment);
            goodDeed = (FrameLayout) getActivity().findViewById(R.id.layout_good_deed_fragment);

            // If the banner still shows, it is hidden when the animation starts and the frame
            // shifts 20 px up; fill-after keeps that offset once the animation ends.
            if (banner != null && banner.getVisibility() != View.GONE) {
                // 上滑时隐藏banner
                AnimationSet set = new AnimationSet(true);

                TranslateAnimation transAnima2 = new TranslateAnimation(0, 0, 0, -20);
                transAnima2.setDuration(500);
                transAnima2.setFillAfter(true);
                transAnima2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        animationStarted = true;
                        banner.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animationStarted = false;
                    }
                });

                set.addAnimation(transAnima2);
                goodDeed.startAnimation(set);
            }
        }
        // Every move is forwarded, whether or not an animation began.
        return mPullDownView.onMotionMove(event, deltaY);
    }

    @Override
    public boolean onMotionUp(MotionEvent event) {
        return mPullDownView.onMotionUp(event);
    }

}
