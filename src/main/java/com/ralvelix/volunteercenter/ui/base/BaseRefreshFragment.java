/*
 * Base fragment for screens that show a pull-to-refresh list plus a no-network panel, all inflated
 * from one shared layout. onCreateView inflates and keeps the root view. onActivityCreated then
 * finds the list and panel views in it, asks the subclass for the pull listener and the adapter,
 * and creates a fresh page tracker. So mView must exist before onActivityCreated runs, and the
 * show* helpers that touch the panel only work after it. Subclasses supply the adapter and
 * listener and may override the empty hooks.
 */
package com.ralvelix.volunteercenter.ui.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.common.listener.PageManager;
import com.ralvelix.volunteercenter.utils.ResUtil;
import com.ralvelix.volunteercenter.view.PullDownView;
import com.ralvelix.volunteercenter.view.ScrollOverListView;
import com.ralvelix.volunteercenter.view.loading.ProgressViewDialog;

public abstract class BaseRefreshFragment extends BaseFragment {

    public View mView;
    public PullDownView mPullDownView;
    public ScrollOverListView mListView;

    public LinearLayout mNoNetLayout;
    public TextView mNoNetView;
    public TextView mNoNetNotiView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //初始化PullDownView对象，并设置刷新行为监听对象
        mPullDownView = (PullDownView) mView.findViewById(R.id.refresh_listview);
        // The list comes from inside the pull-down container rather than from the layout, so the
        // adapter and any list settings must go through this reference.
        mListView = mPullDownView.getListView();
        mListView.setDividerHeight(0);
        mPullDownView.enableAutoFetchMore(true, 1);
        mPullDownView.setOnPullDownListener(setOnPullDownListener());

        // The subclass hook runs before the adapter is attached, so headers or list settings made
        // there are in place before the first bind.
        initListView();

        //设置ListView的Adapter对象
        mListView.setAdapter(setListAdapter());

        // The return value is dropped here; the new tracker is reached through mHasNextPage.
        setHasNextPage();

        mNoNetLayout = (LinearLayout) mView.findViewById(R.id.no_network_layout);
        mNoNetView = (TextView) mView.findViewById(R.id.no_network_view);
        mNoNetNotiView = (TextView) mView.findViewById(R.id.no_network_noti_view);
    }

    //---------------------------

    /**
     * 设置ListView的适配器
     *
     * @return BaseAdapter
     */
    public abstract BaseAdapter setListAdapter();


    public void initListView() {
        
    }

    /**
     * 返回下拉刷新行为的监听对象
     */
    public abstract PullDownView.OnPullDownListener setOnPullDownListener();
    //---------------------------

    /**
     * 显示加载进度框
     */

    protected void onRefresh() {
        ProgressViewDialog.getInstance().showProgressDialog(getActivity());
    }

    //-------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_base_refresh, container, false);
        interceptViewClickListener(mView);
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Only the list reference is released; the other view fields keep pointing at the
        // destroyed hierarchy until the view is created again.
        mListView = null;
    }

    public interface HasNextPage {
        boolean hasNext();

        void reset();
    }

    public PageManager mHasNextPage;

    /**
     * Each call replaces mHasNextPage with a new PageManager. The HasNextPage return type compiles
     * only because PageManager is one.
     */
    public HasNextPage setHasNextPage() {
        mHasNextPage = new PageManager();
        return mHasNextPage;
    }

    public void showListView() {

    }

    public void showNodataView() {
        // Every no-data overload resolves its message to a String and ends in the String version,
        // which does nothing unless a subclass overrides it.
        showNodataView("");
    }

    public void showNodataView(int msg) {
        showNodataView(ResUtil.getString(msg));
    }

    public void showNodataView(String msg) {

    }

    public void showNodataView(View view) {

    }

    /**
     * The type defaults to 0, so the panel keeps its layout colours.
     */
    public void showNoNetView(int msg) {
        showNoNetView(msg, 0);
    }

    public void showNoNetView(int msg, int type) {
        showNoNetView(ResUtil.getString(msg), type);
    }

    public void showNoNetView(String msg, int type) {
        mNoNetLayout.setVisibility(View.VISIBLE);
        // A null or empty message leaves whatever text the view already had, so a message shown
        // earlier stays on screen.
        if (!TextUtils.isEmpty(msg)) {
            mNoNetView.setText(msg);
        }
        mNoNetNotiView.setText("请检测网络连接，点击刷新");
        // Only type 1 recolours both lines. Other types never reset the colours, so a panel once
        // shown with type 1 keeps those colours on later calls.
        if (type == 1) {
            mNoNetView.setTextColor(ResUtil.getColor(R.color.color_cee3ff));
            mNoNetNotiView.setTextColor(ResUtil.getColor(R.color.colorWhite));
        }
    }
}
