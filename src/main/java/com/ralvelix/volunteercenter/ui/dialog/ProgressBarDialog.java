/*
 * Loading spinner shown as a frameless dialog fragment under one fixed tag. Each show call first
 * removes any fragment already under that tag, then creates a new dialog, sets whether it can be
 * cancelled, and optionally passes a text resource through its arguments. A static field keeps the
 * newest dialog so dismissDialog can close it from anywhere. onCancel forwards a user cancel to
 * the stored listener.
 */
package com.ralvelix.volunteercenter.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.utils.TimeUtil;
import com.ralvelix.volunteercenter.utils.log.LogUtils;
import com.ralvelix.volunteercenter.view.loading.DialogCancelListener;

public class ProgressBarDialog extends DialogFragment {

    private static ProgressBarDialog mDialog;
    private DialogCancelListener mCancelListener;
    private static final String NAME = "progress_dialog";
    private static final String CONTENT = "dialog_progress_content";

    public static void dismissDialog() {
        if (mDialog != null && mDialog.getFragmentManager() != null) {
            mDialog.dismissAllowingStateLoss();
            LogUtils.d("dismiss dialog at " + TimeUtil.formatTime(System.currentTimeMillis()));
        }

    }

    public static ProgressBarDialog show(FragmentManager fm) {
        // -1 means no custom text, so the layout's own text shows.
        return show(fm, -1, true, null);
    }

    public static ProgressBarDialog show(FragmentManager fm, boolean isCancelable) {
        return show(fm, -1, isCancelable, null);
    }

    public static ProgressBarDialog show(FragmentManager fm, int resId) {
        return show(fm, resId, true, null);
    }

    public static ProgressBarDialog show(FragmentManager fm, int resId, boolean isCancelable, DialogCancelListener cancelListener) {
        // The fragment under the same tag is removed before the new one is added, so repeated
        // calls do not stack spinners.
        checkOld(fm);
        mDialog = ProgressBarDialog.newInstance();
        LogUtils.d("show dialog at " + TimeUtil.formatTime(System.currentTimeMillis()));
        mDialog.setCancelable(isCancelable);
        if (isCancelable) {
            // The listener is kept only when the dialog is cancelable, since otherwise onCancel
            // has nothing to report.
            mDialog.mCancelListener = cancelListener;
        }
        // Only positive resource ids create arguments; 0 and -1 both leave the default text.
        if (resId > 0) {
            Bundle arguments = new Bundle();
            arguments.putInt(CONTENT, resId);
            mDialog.setArguments(arguments);
        }
        mDialog.show(fm, NAME);
        return mDialog;
    }

    private static void checkOld(FragmentManager fm) {
        ProgressBarDialog oldFragment = (ProgressBarDialog) fm.findFragmentByTag(NAME);
        FragmentTransaction old = null;
        if (oldFragment != null) {
            old = fm.beginTransaction();
        }
        if (old != null) {
            try {
                // The removal is committed without allowing state loss. If state was already
                // saved, the IllegalStateException is caught and logged, and the new dialog is
                // still shown.
                old.remove(oldFragment).commit();
            } catch (IllegalStateException e) {
                LogUtils.d("Double remove of error dialog fragment: " + oldFragment);
            }
        }
    }

    private static ProgressBarDialog newInstance() {
        ProgressBarDialog f = new ProgressBarDialog();
        f.setStyle(STYLE_NO_FRAME, R.style.dialog);
        return f;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mCancelListener != null) {
            mCancelListener.onCancelDialog();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_progress, container, false);
        // The 0 check also covers arguments without this key, because getInt returns 0 for a
        // missing key.
        if (getArguments() != null && getArguments().getInt(CONTENT) != 0) {
            TextView txt = (TextView) v.findViewById(R.id.progress_txt);
            txt.setText(getArguments().getInt(CONTENT));
        }
        return v;
    }
}
