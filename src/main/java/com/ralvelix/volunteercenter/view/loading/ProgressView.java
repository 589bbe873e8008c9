/*
 * Shows one app-wide progress overlay with an optional message, inside the activity view whose id
 * is layout_base. getInstance returns the single shared instance. Each showProgressView call
 * inflates a new dialog_progress view, wraps it in a full-size transparent LinearLayout and adds
 * that wrapper to the host, replacing the references kept from earlier calls. dismissProgress
 * removes the wrapper if it is attached and clears those references. onKeyDown lets the back key
 * dismiss a cancelable overlay.
 */
package com.ralvelix.volunteercenter.view.loading;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.utils.ResUtil;

/**
* 显示加载对话框
*/
public class ProgressView {
    private static ProgressView mInstance;

    private View mDialogView;

    private ViewGroup mFragmentView;

    private TextView mProgressText;

    /**
     * Defaults to true and is overwritten by every showProgressView call.
     */
    private boolean mCancelable = true;

    private LinearLayout mFLayout;

    private ProgressView() {
    }

    /**
     * Creates the single shared instance lazily, under synchronization.
     */
    public static synchronized ProgressView getInstance() {
        if (mInstance == null) {
            mInstance = new ProgressView();
        }
        return mInstance;
    }


    public void showProgressView(Activity act, int loading_str_id, boolean cancelable) {
        showProgressView(act, ResUtil.getString(loading_str_id), cancelable);
    }

    public void showProgressView(Activity act, int loading_str_id) {
        showProgressView(act, ResUtil.getString(loading_str_id), true);
    }

    /**
     * Uses R.string.loading as the text and leaves the overlay cancelable.
     */
    public void showProgressView(Activity act) {
        showProgressView(act, R.string.loading);
    }

    public void showProgressView(Activity act, String loading_text, boolean cancelable) {

        mDialogView = act.getLayoutInflater().inflate(R.layout.dialog_progress,null);
        mProgressText = (TextView) mDialogView.findViewById(R.id.progress_txt);
        // The host is looked up by the fixed id layout_base; if the activity lacks it, the overlay
        // is built but never attached.
        mFragmentView = (ViewGroup) act.getWindow().findViewById(R.id.layout_base);
        mCancelable = cancelable;

        mFLayout = new LinearLayout(act);

        // Null or empty text keeps whatever text the inflated layout defines.
        if (!TextUtils.isEmpty(loading_text)) {
            mProgressText.setText(loading_text);
        }
        init();
    }

    private void init() {

        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mFLayout.setLayoutParams(relativeLayoutParams);
        mFLayout.setBackgroundColor(ResUtil.getColor(R.color.transparent));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        // Margins are in pixels: 20 on the left and right of the dialog.
        layoutParams.setMargins(20, 0, 20, 0);
        mFLayout.addView(mDialogView, layoutParams);

        addDialogContentView();
    }

    private void addDialogContentView() {
        if (mFragmentView != null)
            mFragmentView.addView(mFLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The empty listener makes the wrapper clickable, so taps on the overlay do not reach the
        // screen underneath.
        mFLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    public void dismissProgress() {
        // getHandler is null once the wrapper has left the window, so a repeated dismiss skips
        // removal; the references are cleared either way.
        if (mFragmentView != null && mFLayout != null && mFLayout.getHandler()!=null) {
            mFragmentView.removeView(mFLayout);
        }
        reset();
    }

    /**
     * Returns false only when the back key dismissed a cancelable overlay; any other key, a
     * non-cancelable overlay or no overlay at all returns true.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!mCancelable) {
            // A non-cancelable overlay stays shown and tracked, so dismissProgress can remove it.
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK && mFragmentView != null && mDialogView != null && mFLayout != null) {
                dismissProgress();
                return false;
            }
        }
        return true;
    }

    /**
     * mProgressText and mCancelable keep their last values.
     */
    private void reset() {
        this.mDialogView = null;
        this.mFragmentView = null;
        this.mFLayout = null;
    }
}
