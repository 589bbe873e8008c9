/*
 * Runs a background service that retries login on a fixed 15-minute timer, from creation until
 * destruction. On each tick it reads a shared-preferences flag and calls LogonManager.autoLogon
 * only when that flag is false. One broadcast receiver resets the flag to false, and another stops
 * the service on the exit action. onCreate registers both receivers and schedules the task;
 * onDestroy has to undo both.
 */
package com.ralvelix.volunteercenter.business.common;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.ralvelix.volunteercenter.VolunteerCenterApp;
import com.ralvelix.volunteercenter.config.SprefsCommon;
import com.ralvelix.volunteercenter.constant.ConstantsEPA;
import com.ralvelix.volunteercenter.constant.ConstantsPackage;
import com.ralvelix.volunteercenter.utils.log.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 自动登录服务
 * <p>
 * 后台服务, 15分钟自动登录一次. 并且YFB没有运行(或没有在后台开启).
 * <p>
 * 收到EXIT广播时停止服务.
 */
public class AutoLogonService extends Service {

    // 15分钟
    private final long AUTO_DELAY = 1000 * 60 * 15;
    /**
     * onDestroy sets this field to null, which is why onCreate recreates the timer when it finds
     * null.
     */
    public Timer timer = new Timer();
    private TimerTask mAutoLogonTask;

    /**
     * Binding yields no interface, so the service is driven only by start and stop calls.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(mExitReceiver, new IntentFilter(
                ConstantsPackage.INTENT_ACTION_EXIT));
        registerReceiver(mYFBRunningReceiver, new IntentFilter(
                ConstantsEPA.INTENT_ACTION_YFB_RUNNING_STATUS));

        if (mAutoLogonTask != null) {
            mAutoLogonTask.cancel();
            mAutoLogonTask = null;
        }
        // The task body runs on the Timer's background thread, not the main thread. It builds a
        // fresh SprefsCommon on each tick so it reads the current flag value.
        mAutoLogonTask = new TimerTask() {
            @Override
            public void run() {
                SprefsCommon sprefsCommon = new SprefsCommon(VolunteerCenterApp.getApp());

                LogUtils.d("auto logon mAutoLogonTask ============================ ");
                // YFB 不在后台运行的时候. 自动登录
                if (!sprefsCommon.getSharedIsYFBRunBack()) {
                    LogUtils.d("auto logon ============================ ");
                    LogonManager.getInstance().autoLogon();
                }

            }
        };
        if (timer == null) {
            timer = new Timer();
        }
        // The first run comes one full period after creation, not at once: AUTO_DELAY is
        // 1000*60*15 = 900000 ms, so the first attempt is at 15 minutes and then every 15 minutes
        // after.
        timer.schedule(mAutoLogonTask, AUTO_DELAY, AUTO_DELAY);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receivers registered in onCreate are removed here. The timer is cancelled so its
        // thread stops and no scheduled tick runs after destruction.
        unregisterReceiver(mExitReceiver);
        unregisterReceiver(mYFBRunningReceiver);
        mAutoLogonTask.cancel();
        mAutoLogonTask = null;
        timer.cancel();
        timer = null;
    }

    // ===========================广播BroadcastReceiver=============================================
    private BroadcastReceiver mYFBRunningReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Sets the flag to false, so later ticks go on to call autoLogon.
            new SprefsCommon(VolunteerCenterApp.getApp()).setSharedIsYFBRunBack(false);
        }
    };

    private BroadcastReceiver mExitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stopping the service leads to onDestroy, which tears down the timer and both
            // receivers.
            stopService(new Intent(VolunteerCenterApp.getApp(), AutoLogonService.class));
        }
    };

}
