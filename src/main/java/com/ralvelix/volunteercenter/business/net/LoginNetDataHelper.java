/*
 * Logs a user in and turns a successful reply into app-wide user state. sendLoginRequest and
 * sendAutoLogonRequest first set the auto-login flag in LoginUtil, then both call
 * sendLoginRootRequest. That method stores the id and password in fields, builds the userLogin.do
 * URL and queues it without cache. When the reply arrives, loginListener reads those fields back,
 * fills the UserLoginInfo singleton, persists it through saveSharedPrefrences, and only then
 * notifies observers. One shared instance comes from getInstance.
 */
package com.ralvelix.volunteercenter.business.net;

import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvelix.volunteercenter.VolunteerCenterApp;
import com.ralvelix.volunteercenter.business.common.LoginUtil;
import com.ralvelix.volunteercenter.business.common.UserLoginInfo;
import com.ralvelix.volunteercenter.config.ConfigNetwork;
import com.ralvelix.volunteercenter.config.SprefsUserInfo;
import com.ralvelix.volunteercenter.constant.ConstantsPackage;
import com.ralvelix.volunteercenter.core.net.ObservableNetDataHelper;
import com.ralvelix.volunteercenter.core.net.VCBeanRequest;
import com.ralvelix.volunteercenter.core.net.VCNetUtil;
import com.ralvelix.volunteercenter.core.net.VolleyRequestController;
import com.ralvelix.volunteercenter.model.BaseBean;
import com.ralvelix.volunteercenter.ui.dialog.ProgressBarDialog;
import com.ralvelix.volunteercenter.utils.DeviceInfoUtil;
import com.ralvelix.volunteercenter.utils.ToastUtil;
import com.ralvelix.volunteercenter.utils.log.LogUtils;
import com.ralvelix.volunteercenter.view.loading.ProgressViewDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 类名： LoginNetDataHelper <br />
 * 功能： 处理登录相关事务<br />
 *
 */
public class LoginNetDataHelper extends ObservableNetDataHelper<BaseBean> {
   
    public static final String LOGIN_TAG = "nb_login";

    Response.Listener<BaseBean> loginListener = new Response.Listener<BaseBean>() {

        @Override
        public void onResponse(BaseBean data) {
            // The progress dialog is dismissed before any branch runs, so it closes on null,
            // successful and failed replies alike.
            ProgressBarDialog.dismissDialog();
            if (data == null) {
                LogUtils.d("login data == null");
            } else if (data.isSuccess()) {
            	UserLoginInfo userLoginInfo = UserLoginInfo.getInstance();
            	// 如果不是同一个用户登录则发送广播，如果是同一个用户登录则不发送广播
            	if(!mLogonId.equals(userLoginInfo.getLoginId())){
            		VolunteerCenterApp.getApp().sendBroadcast(new Intent(ConstantsPackage.INTENT_ACTION_CHANGE_USER));
            	}
            	// The id comparison above must run before setLoginId, because afterwards the
            	// stored id equals mLogonId and a user change could never be seen. A stored id of
            	// null also counts as different, since equals(null) is false, so the broadcast
            	// fires.
            	userLoginInfo.init(data.getJsonObject());
            	userLoginInfo.setLoginId(mLogonId);
            	userLoginInfo.setLoginPass(mPwd);
            	
                // Reads back the values just written to UserLoginInfo, so this call must stay
                // after init and the two setters.
                saveSharedPrefrences();
                
            	LogUtils.d("login data: " + data.getJsonObject());
            	
                // Observers are told only on success; a null reply is only logged and a failed one
                // only shows the server's error message.
                notifyObservers(data);
            } else {
                // 登录失败
            	ToastUtil.showMessage(data.getErrorMsg());
            }

        }
    };

    /**
     * Holds the id and password of the latest request, which the reply handler reads; a second
     * call before the first reply arrives overwrites what that first reply will store.
     */
    private String mLogonId;

    private String mPwd;

    /**
     * Private, so the only instance is the one built by getInstance.
     */
    private LoginNetDataHelper() {
        observers = new ArrayList<>();
    }

    /**
     * Synchronized, so concurrent first calls still create a single helper.
     */
    public static synchronized LoginNetDataHelper getInstance() {
        if (instance == null) {
            instance = new LoginNetDataHelper();
        }
        return instance;
    }

    public void sendLoginRequest(String logonId, String passWord) {
        LoginUtil.setAutoLogin(false);
        // Passing this makes the helper itself the error handler for manual logins, unlike the
        // auto-login path.
        sendLoginRootRequest(logonId, passWord, LoginNetDataHelper.this);
    }

    public void sendAutoLogonRequest(String logonId, String passWord) {
        LoginUtil.setAutoLogin(true);
        sendLoginRootRequest(logonId, passWord, mAutoErrListener);
    }

    /**
     * Used only by sendAutoLogonRequest: on any network error it clears the auto-login flag and
     * hides the loading view, and observers are not told.
     */
    private Response.ErrorListener mAutoErrListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            LoginUtil.setAutoLogin(false);
            ProgressViewDialog.getInstance().dismissProgressDialog();
            LogUtils.d("auto logon time out");
        }
    };

    /**
     * phone is sent under the name loginId, and deviceId is added from DeviceInfoUtil. The '?' is
     * appended here because the path has none, and VCNetUtil.urlDesEncrypt turns base plus pairs
     * into the URL that is queued.
     */
    private void sendLoginRootRequest(String phone, String loginPwd, Response.ErrorListener errorListener) {
        mLogonId = phone;
        mPwd = loginPwd;
        StringBuilder tempUrl = new StringBuilder(128);
        tempUrl.append(ConfigNetwork.getConfigNetwork().userUrl);
        tempUrl.append("userLogin.do");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("loginId", phone));
        list.add(new BasicNameValuePair("loginPwd", loginPwd));
        list.add(new BasicNameValuePair("deviceId", DeviceInfoUtil.getDeviceId()));
        String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString() + "?", list);
        
        VCBeanRequest request = new VCBeanRequest(wholeUrl, loginListener, errorListener);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request,this);
    }

    private void saveSharedPrefrences() {
        SprefsUserInfo mPrfs = new SprefsUserInfo(VolunteerCenterApp.getApp());
        mPrfs.setLoginId(UserLoginInfo.getInstance().getLoginId());
        mPrfs.setLoginPwd(UserLoginInfo.getInstance().getLoginPass());
        mPrfs.setUserId(UserLoginInfo.getInstance().getId());
        mPrfs.setAutoLogin(true);
        // Whenever the flag reads false it is set to true, so it ends up true after every
        // successful login.
        if (!mPrfs.isFirstLogin()) {
            mPrfs.setFirstLogin(true);
        }
    }

    /**
     * Only logs the reply; it neither changes UserLoginInfo nor notifies observers.
     */
    Response.Listener<BaseBean> logoutListener = new Response.Listener<BaseBean>() {
        @Override
		public void onResponse(BaseBean data) {
            if(data == null){
            	LogUtils.d("data == null");
            }else{
                LogUtils.d("logon out = " + data.getJsonObject());
            }
        }
    };

    private static LoginNetDataHelper instance;
}
