/*
 * Drives automatic login: autoLogon reads the saved account id and password, registers a response
 * observer on LoginNetDataHelper, and then sends the request. When a non-null response arrives,
 * the observer calls deleteObservers on the helper and clears LoginUtil's auto-login flag. A later
 * autoLogon call registers the observer again.
 */
package com.ralvelix.volunteercenter.business.common;

import android.os.Handler;
import android.text.TextUtils;

import com.ralvelix.volunteercenter.VolunteerCenterApp;
import com.ralvelix.volunteercenter.business.net.LoginNetDataHelper;
import com.ralvelix.volunteercenter.config.SprefsUserInfo;
import com.ralvelix.volunteercenter.core.net.NetDataListener;
import com.ralvelix.volunteercenter.model.BaseBean;

public class LogonManager {
    private static LogonManager mLogonManager;

    private LoginNetDataHelper mDataHelper;

    private LoginObserver mLogonObserver;

    /**
     * Created lazily; synchronized so that concurrent first calls, such as one from the service's
     * timer thread, share one instance.
     */
    public synchronized static LogonManager getInstance() {
        if (mLogonManager == null) {
            mLogonManager = new LogonManager();
        }
        return mLogonManager;
    }

    public void setRequestLogonParam(final Handler handler, final String account,
            final String password, final boolean isRememberPwd) {
    }

    public void autoLogon() {
        final SprefsUserInfo mPrfs = new SprefsUserInfo(VolunteerCenterApp.getApp());
        String logonID = mPrfs.getLogonId();
        String logonPWD = mPrfs.getLogoinPwd();
        // Nothing is registered or sent when either stored value is null or empty.
        if (TextUtils.isEmpty(logonID) || TextUtils.isEmpty(logonPWD)) {
            return;
        }
        // Registers before sending, so a listener is already attached when the response arrives.
        addObserver();
         LoginNetDataHelper.getInstance().sendAutoLogonRequest(logonID, logonPWD);
    }

    private void addObserver() {
        // One LoginObserver is created once and reused on every call.
        if (mLogonObserver == null) {
            mLogonObserver = new LoginObserver();
        }
        LoginNetDataHelper.getInstance().addObserver(mLogonObserver);
    }

    private class LoginObserver implements NetDataListener<BaseBean> {
        @Override
        public void onUpdate(BaseBean baseBean) {
            // A null result leaves the observer registered and the flag unchanged.
            if (baseBean != null) {
                LoginNetDataHelper.getInstance().deleteObservers();
                LoginUtil.setAutoLogin(false);
            }

        }
    }
}
