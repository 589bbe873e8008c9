/*
 * Shows one shared progress overlay or error panel for an activity, using two different
 * mechanisms. The progress overlay is added as a separate application window through the
 * activity's WindowManager. The error panel is added into the view whose id is layout_fragment.
 * Both modes share mLayout and the other fields, and every show call first runs init, which clears
 * them, so only one mode is tracked at a time. onKeyDown sends the back key to whichever mode is
 * active.
 */
package com.ralvelix.volunteercenter.view.loading;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.utils.ResUtil;
import com.ralvelix.volunteercenter.utils.TimeUtil;
import com.ralvelix.volunteercenter.utils.log.LogUtils;

/**
 * 显示加载对话框
 */
public class ProgressViewDialog {
    private static ProgressViewDialog mInstance;
    private Activity mActivity;
    private LinearLayout mLayout;
    private View mProgressViewDialog;
    private View mErrorView;
    private ViewGroup mFragmentView;

    /**
     * When true, taps on the overlay no longer dismiss it, and the back key first calls the
     * activity's onBackPressed and then dismisses.
     */
    private boolean isBack = false;

    public static synchronized ProgressViewDialog getInstance() {
        if (mInstance == null) {
            mInstance = new ProgressViewDialog();
        }
        return mInstance;
    }

    /**
     * Acts only in error mode, where mErrorView is set; it detaches the panel if it is still
     * attached, then clears all state.
     */
    public void dismissErrorLayout() {
        if (mFragmentView != null && mLayout != null && mErrorView != null) {
            if (mLayout.getHandler()!=null) {
                mFragmentView.removeView(mLayout);
            }
            mLayout = null;
            reset();
        }
    }

    /**
     * Acts only in progress mode: it removes the window through the recorded activity's
     * WindowManager, then clears all state. With no recorded activity it returns without clearing
     * anything.
     */
    public void dismissProgressDialog() {
        if (mLayout != null && mProgressViewDialog != null) {
            LogUtils.d("dialog dismiss" + TimeUtil.formatTime(System.currentTimeMillis()));
            if (mActivity == null) {
                LogUtils.d("dialog dismiss mActivity = null");
                return;
            }
            if (mLayout.getHandler() != null)
                mActivity.getWindowManager().removeView(mLayout);
            LogUtils.d("dialog dismiss end");
            reset();
        }
    }

    /**
     * Checks the back key in order: a non-dismissable progress overlay passes back to the activity
     * and closes; otherwise an attached progress window is removed; otherwise an error panel is
     * closed. The first two cases return false and every other case returns true. Example:
     * pressing back while only the error panel is shown calls dismissErrorLayout and returns true.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isBack && mActivity!=null){
                mActivity.onBackPressed();
                LogUtils.d("back pressed");
                dismissProgressDialog();
                return false;
            }
            if (mLayout != null && mProgressViewDialog != null && mLayout.getHandler() != null) {
                mActivity.getWindowManager().removeView(mLayout);
                reset();
                return false;
            }
            if (mLayout != null && mErrorView != null) {
                dismissErrorLayout();
            }

        }
        return true;
    }

    public void showErrorLayout(Activity activity) {
        showErrorLayout(activity, null);
    }

    public void showErrorLayout(Activity activity, View.OnClickListener retryListener) {
        // An earlier progress window is removed first, as in showProgressDialog.
        dismissProgressDialog();
        init(activity);
        addErrorLayout(retryListener);
    }

    public void showProgressDialog(Activity activity) {
        showProgressDialog(activity, -1);
    }

    /**
     * A progress overlay from an earlier call is removed first; a null activity then leaves
     * nothing new shown.
     */
    public void showProgressDialog(Activity activity, int loadingTextId) {
        if (mLayout != null) {
            dismissProgressDialog();
        }

        if (activity == null) {
            return;
        }
        init(activity);

        addProgressDialog(loadingTextId);


    }

    /**
     * Applies only to the overlay currently shown, because the next show call resets the flag
     * through init.
     */
    public void setCannotDissmis() {
        isBack = true;
    }

    private void addErrorLayout(View.OnClickListener retryListener) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // A new error panel is inflated on each call; with a null retryListener, no click handler
        // is attached to errorTx here.
        mErrorView = mActivity.getLayoutInflater().inflate(R.layout.loaderror, null);
        if (retryListener != null) {
            TextView view = (TextView) mErrorView.findViewById(R.id.errorTx);
            view.setOnClickListener(retryListener);
        }

        // The host is looked up by id layout_fragment on every call; without it the panel is built
        // but not attached.
        mFragmentView = (ViewGroup) mActivity.getWindow().findViewById(R.id.layout_fragment);

        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mLayout.addView(mErrorView, relativeLayoutParams);
        mLayout.setLayoutParams(layoutParams);

        if (mFragmentView != null)
            mFragmentView.addView(mLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void addProgressDialog(int title) {
        if (mActivity == null) {
            LogUtils.d("dialog test mActivity = null");
            return;
        }

        mProgressViewDialog = mActivity.getLayoutInflater().inflate(R.layout.dialog_progress, null);
        TextView text = (TextView) mProgressViewDialog.findViewById(R.id.progress_txt);
        // -1 keeps the default text, -2 hides the text
        if (title != -1) {
            if (title == -2) {
                text.setVisibility(View.GONE);
            } else {
                // Any other value is treated as a string resource id.
                text.setText(ResUtil.getString(title));
            }
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mProgressViewDialog.setLayoutParams(lp);
        mLayout.addView(mProgressViewDialog);

        // Full-screen translucent application window over the activity, so every tap
        // lands on mLayout.
        WindowManager.LayoutParams decorLayoutParams =
                new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

        LogUtils.d("dialog test start");
        LogUtils.d("dialog show" + mActivity.getClass().getSimpleName() + TimeUtil.formatTime(System.currentTimeMillis()));
        LogUtils.d("dialog test end");
        // Because the window is not focusable, key events such as back go to the activity window
        // instead of this overlay.
        this.mActivity.getWindowManager().addView(mLayout, decorLayoutParams);
        // A tap anywhere on the overlay closes it, unless setCannotDissmis was called after this
        // show.
        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isBack) {
                    dismissProgressDialog();
                }
            }
        });
    }


    /**
     * Clears all state from any earlier show before recording the new activity, so fields from a
     * previous mode do not carry over.
     */
    private void init(Activity activity) {
        reset();
        mActivity = activity;
        mLayout = new LinearLayout(mActivity.getApplicationContext());
        isBack = false;

    }


    /**
     * mFragmentView is not cleared here; addErrorLayout looks it up again on each call.
     */
    private void reset() {
        this.mActivity = null;
        this.mProgressViewDialog = null;
        this.mErrorView = null;
        this.isBack = false;
        this.mLayout = null;
    }
}
