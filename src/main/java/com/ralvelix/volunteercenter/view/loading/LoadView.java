/*
 * Shows either a loading panel or an error panel as an overlay inside a host ViewGroup. The host
 * is found by id in the activity window or passed in directly. The constructor inflates both
 * panels, stacks them in one RelativeLayout and adds that layout to the host with both panels
 * hidden. The display and hide calls then switch the panels and the layout's visibility and
 * background. The error panel can show a message and an underlined retry link, which hides the
 * overlay and then runs an AsyncTask or a Retry callback.
 */
package com.ralvelix.volunteercenter.view.loading;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.utils.ResUtil;

/**
* 加载页面显示
*/
public class LoadView {
    private View mLoadView;

    private View mErrorView;

    /**
     * Host container that receives the overlay; when it is null the overlay is never attached.
     */
    private ViewGroup mFragmentView;

    private RelativeLayout mLayout;
    /**
     * One-shot flag: the next displayErrorView call reads it and clears it.
     */
    private boolean mHideRetry;

    public interface Retry{
        void retry();
    }

    /**
     * Uses Window.findViewById, so the activity's content view must already be set; otherwise the
     * host stays null.
     */
    public LoadView(Activity act, int fragmentId) {
        mLoadView = act.getLayoutInflater().inflate(R.layout.loading, null);
        mErrorView = act.getLayoutInflater().inflate(R.layout.loaderror, null);
        mFragmentView = (ViewGroup) act.getWindow().findViewById(fragmentId);
        mLayout = new RelativeLayout(act);
        init();
    }

    public LoadView(Activity act, ViewGroup viewGroup) {
        mLoadView = act.getLayoutInflater().inflate(R.layout.loading, null);
        mErrorView = act.getLayoutInflater().inflate(R.layout.loaderror, null);
        mFragmentView = viewGroup;
        mLayout = new RelativeLayout(act);
        init();
    }

    private void init() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Both child views share these params.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Both panels fill and overlap the same area, so only their visibility decides which one
        // is seen.
        mLayout.addView(mLoadView, layoutParams);
        mLayout.addView(mErrorView, layoutParams);

        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLayout.setLayoutParams(lParams);

        addLoadView();
    }

    public void displayErrorView(final AsyncTask<Void, Void, ?> asyncTask) {
        displayErrorView(null,asyncTask);
    }
    public void displayErrorView(Retry fragment){
        displayErrorView(null,fragment);
    }

    public void displayErrorView(String msg, final AsyncTask<Void, Void, ?> asyncTask) {
        mErrorView.setVisibility(View.VISIBLE);
        // An empty click listener makes the panel clickable, so taps are absorbed here instead of
        // reaching views beneath the overlay.
        mErrorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });
        mLayout.setVisibility(View.VISIBLE);
        mLayout.setBackgroundColor(Color.WHITE);

        if (msg != null) {
            TextView errorMsg = (TextView) mErrorView.findViewById(R.id.errorMsg);
            errorMsg.setText(msg);
        }

        // 添加重新加载监听器
        TextView retry = (TextView) mErrorView.findViewById(R.id.errorTx);

        // Example: after setHideRetry(true), two error displays hide the link the first time and
        // show it the second time, because the flag is cleared here.
        if (mHideRetry) {
            retry.setVisibility(View.GONE);
            mHideRetry = false;
        }else{
            retry.setVisibility(View.VISIBLE);
            SpannableString spannableString = new SpannableString(ResUtil.getString(R.string.retry));
            spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0); // 赋值并加下划线
            retry.setText(spannableString);


            // With a null task the link is still shown, but its click listener stays as any
            // earlier call left it.
            if(asyncTask!=null) {
                retry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideErrorView();
                        asyncTask.execute();
                    }
                });
            }
        }
    }
    public void displayErrorView(String msg, final Retry fragment) {
        mErrorView.setVisibility(View.VISIBLE);
        // Same tap-absorbing empty listener as the AsyncTask variant.
        mErrorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

            }
        });
        mLayout.setVisibility(View.VISIBLE);
        mLayout.setBackgroundColor(Color.WHITE);

        if (msg != null) {
            TextView errorMsg = (TextView) mErrorView.findViewById(R.id.errorMsg);
            errorMsg.setText(msg);
        }


        // 添加重新加载监听器
        TextView retry = (TextView) mErrorView.findViewById(R.id.errorTx);

        if (mHideRetry) {
            retry.setVisibility(View.GONE);
            mHideRetry = false;
        }else{
            retry.setVisibility(View.VISIBLE);
            SpannableString spannableString = new SpannableString(ResUtil.getString(R.string.retry));
            spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0); // 赋值并加下划线
            retry.setText(spannableString);


            if (fragment != null) {
                retry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideErrorView();
                        fragment.retry();

                    }
                });
            }
        }
    }
    /**
     * Changes only the loading text and leaves visibility alone, so it can update a panel that is
     * already shown; null leaves the text as it is.
     */
    public void displayInfo(String msg) {
        if(msg!=null) {
            TextView info = (TextView) mLoadView.findViewById(R.id.loading_txt);
            info.setText(msg);
        }
    }
    public void displayLoadView() {
        displayLoadView(null);
    }
    public void displayLoadView(int resId) {
        displayLoadView(ResUtil.getString(resId));
    }
    /**
     * Null leaves the previous loading text in place.
     */
    public void displayLoadView(String msg) {
        // 隐藏全局显示 显示灰色背影
        mLayout.setVisibility(View.VISIBLE);

        if (msg != null) {
            TextView info = (TextView) mLoadView.findViewById(R.id.loading_txt);
            info.setText(msg);
        }
        // The empty listener makes the whole overlay absorb taps while loading is shown.
        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Loading uses a gray background, while the error panel uses plain white.
        mLayout.setBackgroundResource(R.drawable.bg_whole_gray);
        mLoadView.setVisibility(View.VISIBLE);

    }

    /**
     * Hides only the error panel and the overlay; the loading panel keeps its own visibility flag.
     */
    public void hideErrorView() {
        mErrorView.setVisibility(View.GONE);
        mLayout.setVisibility(View.GONE);
        mLayout.setBackgroundColor(Color.TRANSPARENT);
    }
    /**
     * Hides only the loading panel and the overlay; the error panel keeps its own visibility flag.
     */
    public void hideLoadView() {
        mLoadView.setVisibility(View.GONE);
        mLayout.setVisibility(View.GONE);
        mLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * add loading and error view in the xml view.
     */
    private void addLoadView() {
        // With no host, the overlay stays detached and later display calls have no visible effect.
        if (mFragmentView != null)
            mFragmentView.addView(mLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 初始化都不显示 防止无法监控页面点击
        mLoadView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
    }

    /**
     * getHandler is non-null only while the overlay is attached to a window, so an overlay that is
     * not attached is not removed.
     */
    public void remove(){
        if (mLayout.getHandler() != null) {
            mFragmentView.removeView(mLayout);
        }
    }

    public void setHideRetry(boolean b) {
        mHideRetry = b;
    }
}
