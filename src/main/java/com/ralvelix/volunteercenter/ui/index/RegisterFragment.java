/*
 * Runs the sign-up form: the user enters a phone number, asks for an SMS code, then submits a
 * password twice plus the code to create the account. A self-reposting Runnable on mHandler counts
 * the code button down each second and re-enables it at zero. The helpers are created in
 * initObserver after initView binds the fields, and RegisterObser handles the register response.
 * On success the account is loaded into the UserLoginInfo singleton and written to preferences,
 * then it is logged on automatically and the main tab screen opens.
 */
package com.ralvelix.volunteercenter.ui.index;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.VolunteerCenterApp;
import com.ralvelix.volunteercenter.business.common.LogonManager;
import com.ralvelix.volunteercenter.business.common.UserLoginInfo;
import com.ralvelix.volunteercenter.business.net.SmsDataHelper;
import com.ralvelix.volunteercenter.business.net.UserDataHelper;
import com.ralvelix.volunteercenter.config.SprefsUserInfo;
import com.ralvelix.volunteercenter.core.net.NetDataListener;
import com.ralvelix.volunteercenter.model.BaseBean;
import com.ralvelix.volunteercenter.ui.base.BaseFragment;
import com.ralvelix.volunteercenter.ui.home.MainTabbedActivity;
import com.ralvelix.volunteercenter.utils.CheckRequiredUtil;
import com.ralvelix.volunteercenter.utils.DeviceInfoUtil;
import com.ralvelix.volunteercenter.utils.InputRuleUtil;
import com.ralvelix.volunteercenter.utils.JsonUtils;
import com.ralvelix.volunteercenter.utils.StringUtil;
import com.ralvelix.volunteercenter.utils.ToastUtil;
import com.ralvelix.volunteercenter.utils.view.ButtonUtil;

/**
 * <p>
 * 注册
 * <p>
 * 
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener {

    private EditText phone;
    private EditText pwd;
    private EditText confirmPwd;
    private EditText validCode;
    private Button countdownBtn;

    private SmsDataHelper mSmsDataHelper;
    private UserDataHelper userDataHelper;

    /**
     * Bound at construction to the constructing thread's Looper, normally the main thread, so the
     * countdown can update the button.
     */
    protected Handler mHandler = new Handler();

    /**
     * The counter persists across clicks and resets only at zero. From 60, run 1 shows "59s" and
     * disables the button, run 60 shows "0s", and run 61, about a minute later, sets time back to
     * 60 and re-enables the button.
     */
    protected Runnable run = new Runnable() {
        private int time = 60;

        @Override
        public void run() {
            if (time == 0) {
                time = 60;
                countdownBtn.setText("重新获取");
                ButtonUtil.btnEnable(countdownBtn, true);
            } else {
                time--;
                countdownBtn.setText(Integer.toString(time) + "s");
                ButtonUtil.btnEnable(countdownBtn, false);
                // Each tick schedules the next one second later; the chain ends only at zero or
                // through removeCallbacks.
                mHandler.postDelayed(run, 1000);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_register, container, false);
        interceptViewClickListener(v);
        // Only the title is set here; this fragment never calls showHeadLayout or
        // dismissHeadLayout.
        setHeadTitle("注册");
        initView(v);
        initObserver();
        return v;
    }

    private void initView(View v) {
        phone = (EditText) v.findViewById(R.id.phone);
        pwd = (EditText) v.findViewById(R.id.pwd);
        confirmPwd = (EditText) v.findViewById(R.id.confirmPwd);
        validCode = (EditText) v.findViewById(R.id.validCode);
        phone = (EditText) v.findViewById(R.id.phone);
        countdownBtn = (Button) v.findViewById(R.id.validcode_countdown_btn);
        // Both buttons share onClick, which switches on the view id.
        v.findViewById(R.id.validcode_countdown_btn).setOnClickListener(this);
        v.findViewById(R.id.step_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.validcode_countdown_btn:
            // The SMS request goes out and the countdown starts only for a number accepted by
            // StringUtil.isPhoneNumber. The fixed second argument differs from the one
            // ForgetPwdFragment sends.
            if (StringUtil.isPhoneNumber(phone)) {
                mSmsDataHelper.sendSendSmsCodeRequest(phone.getText().toString(), "MSS-M-001",
                        DeviceInfoUtil.getDeviceId());
                // Posted without delay, so the button is disabled on the next loop pass.
                mHandler.post(run);
            } else {
                ToastUtil.showMessage("手机号码为空或格式不正确");
            }
            break;
        case R.id.step_next:
            if (StringUtil.isPhoneNumber(phone)) {
                // Evaluated left to right with short-circuiting: the code field is checked only
                // when the password pair passes, and the register request needs both to pass.
                if (InputRuleUtil.isPwdRight(pwd.getText().toString(), confirmPwd.getText().toString())
                        && CheckRequiredUtil.checkRequried(validCode, "验证码")) {
                    userDataHelper.sendSendUserRegisterRequest(phone.getText().toString(),
                            pwd.getText().toString(), validCode.getText().toString());
                }
            } else {
                ToastUtil.showMessage("手机号码为空或格式不正确");
            }
            break;
        default:
            break;
        }
    }

    // 初始化观察者并注册
    private void initObserver() {
        // The SMS helper gets no listener, so only the register response is observed, through
        // RegisterObser.
        mSmsDataHelper = new SmsDataHelper();
        userDataHelper = new UserDataHelper();
        userDataHelper.setListener(new RegisterObser());
    }

    /** 注册 */
    private class RegisterObser implements NetDataListener<BaseBean> {

        /**
         * Does nothing for null data or a detached fragment; on failure it shows the server's
         * error message.
         */
        @Override
        public void onUpdate(BaseBean data) {
            if (data != null && getActivity() != null) {
                if (data.isSuccess()) {
                    // The JSON response initialises the singleton first. Login id and password
                    // then come from the fields as they read when the response arrives, and
                    // imgPrefix and userId come from the response keys.
                    UserLoginInfo user = UserLoginInfo.getInstance();
                    user.init(data.getJsonObject());
                    user.setLoginId(phone.getText().toString());
                    user.setUserPwd(pwd.getText().toString());
                    user.setImgPrefix(JsonUtils.getString(data.getJsonObject(),
                            "imgPrefix"));
                    user.setId(JsonUtils.getString(data.getJsonObject(),
                            "userId"));

                    // Has to run after the singleton is filled, since it reads every value back
                    // from UserLoginInfo.
                    saveSharedPrefrences();
                    LogonManager.getInstance().autoLogon();
                    Intent intent = new Intent(getActivity(), MainTabbedActivity.class);
                    // Marks this main-screen launch as a first logon.
                    intent.putExtra("isFirstLogon", true);
                    startActivity(intent);
                } else {
                    ToastUtil.showMessage(data.getErrorMsg());
                }
            }
        }
    }

    /**
     * Stores the login id, password and user id held by UserLoginInfo and enables auto-login. The
     * first-login flag is true afterwards in either branch.
     */
    private void saveSharedPrefrences() {
        SprefsUserInfo mPrfs = new SprefsUserInfo(VolunteerCenterApp.getApp());
        mPrfs.setLoginId(UserLoginInfo.getInstance().getLoginId());
        mPrfs.setLoginPwd(UserLoginInfo.getInstance().getUserPwd());
        mPrfs.setUserId(UserLoginInfo.getInstance().getId());
        mPrfs.setAutoLogin(true);
        if (!mPrfs.isFirstLogin()) {
            mPrfs.setFirstLogin(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending countdown tick so countdownBtn is not touched after destruction.
        mHandler.removeCallbacks(run);
    }
}
