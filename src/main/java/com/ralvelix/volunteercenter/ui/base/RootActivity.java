/*
 * Common activity base that logs each lifecycle step under the runtime subclass's simple name,
 * reports resume and pause to the analytics agent, and starts the push agent in onCreate. It also
 * registers a receiver that finishes the activity when the app-wide exit action is broadcast. That
 * receiver is unregistered in onDestroy, so the register and unregister calls must stay paired.
 * Subclasses may return a top view to have its background and direct children cleared on destroy.
 */
package com.ralvelix.volunteercenter.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ralvelix.volunteercenter.constant.ConstantsPackage;
import com.ralvelix.volunteercenter.utils.log.LogUtils;
import com.ralvelix.volunteercenter.view.loading.ProgressView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public abstract class RootActivity extends FragmentActivity {

    /**
     * Filled from the concrete subclass at construction, so logs name the actual screen.
     */
    private String mClassName = this.getClass().getSimpleName();

    /**
     * The default null makes onDestroy skip view cleanup.
     */
    protected View getTopView() {
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void finalize() throws Throwable {
        LogUtils.i(TAG, String.format("finalize %s", mClassName));
        super.finalize();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i(TAG, String.format("onCreate %s", mClassName));
        PushAgent.getInstance(this).onAppStart();
        // Window features must be requested before any content is set, so subclasses have to call
        // setContentView only after this onCreate returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Every live instance registers its own receiver, so one exit broadcast finishes all
        // RootActivity screens at once.
        registerReceiver(mExitReceiver, new IntentFilter(ConstantsPackage.INTENT_ACTION_EXIT));

        //保证字体大小不适用系统变化
        Resources res = getResources();
        Configuration conf = new Configuration();
        // Every field of the applied configuration is reset to its default, not only the font
        // scale.
        conf.setToDefaults();
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // getTopView is called twice, so an override should return the same view each time.
        if (getTopView() != null) {
            unbindDrawables(getTopView());
        }
        LogUtils.i(TAG, String.format("onDestroy %s", mClassName));
        unregisterReceiver(mExitReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.i(TAG, String.format("onNewIntent %s", mClassName));
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        LogUtils.i(TAG, String.format("onPause %s", mClassName));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.i(TAG, String.format("onRestart %s", mClassName));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        LogUtils.i(TAG, String.format("onResume %s", mClassName));
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.i(TAG, String.format("onStart %s", mClassName));
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.i(TAG, String.format("onStop %s", mClassName));
    }

    /**
     * The receiver ignores the intent's contents; matching the filter's action is enough to
     * finish.
     */
    private BroadcastReceiver mExitReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }

    };

    /**
     * Clears the given view's background and, for a container, detaches its direct children;
     * deeper descendants are not visited one by one.
     */
    private void unbindDrawables(View view) {
        if (view != null) {
            view.setBackgroundDrawable(null);
        }

        if (view instanceof ViewGroup) {
            ((ViewGroup) view).removeAllViews();
        }
    }

    private static final String TAG = "main";

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // When the progress view returns false, the key is reported as unhandled and the default
        // handling, such as back closing the screen, is skipped.
        if (!ProgressView.getInstance().onKeyDown(keyCode, event))
            return false;

        return super.onKeyDown(keyCode, event);
    }
}
