/*
 * Lets a signed-in user change the login password. The next button checks the three fields in
 * order and, if all pass, sends the old and new password through UserDataHelper, whose response
 * reaches ModifyPwdObser. On success, the shared UserLoginInfo is reloaded from the response and
 * given the new password. The login details are then written to SprefsUserInfo with auto-login
 * turned on, an automatic logon is started, and MainTabbedActivity is opened with isFirstLogon
 * set.
 */
package com.ralvelix.volunteercenter.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.VolunteerCenterApp;
import com.ralvelix.volunteercenter.business.common.LogonManager;
import com.ralvelix.volunteercenter.business.common.UserLoginInfo;
import com.ralvelix.volunteercenter.business.net.UserDataHelper;
import com.ralvelix.volunteercenter.config.SprefsUserInfo;
import com.ralvelix.volunteercenter.core.net.NetDataListener;
import com.ralvelix.volunteercenter.model.BaseBean;
import com.ralvelix.volunteercenter.ui.base.BaseFragment;
import com.ralvelix.volunteercenter.ui.home.MainTabbedActivity;
import com.ralvelix.volunteercenter.utils.CheckRequiredUtil;
import com.ralvelix.volunteercenter.utils.InputRuleUtil;
import com.ralvelix.volunteercenter.utils.JsonUtils;
import com.ralvelix.volunteercenter.utils.ToastUtil;

/**
 * 修改密码
 */
public class ModifyPwdFragment extends BaseFragment implements View.OnClickListener
{
    public static final String TAG = "ModifyPwdFragment";
    private UserDataHelper userDataHelper;
    private EditText oldPwd;
    private EditText pwd;
    private EditText confirmPwd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_modifypwd, container, false);
        interceptViewClickListener(v);
        setHeadTitle("修改密码");
        initView(v);
        // Runs before the view is returned, so userDataHelper is already set when the button can
        // first be clicked.
        initObserver();
        return v;
    }

    private void initView(View v)
    {
        oldPwd = (EditText) v.findViewById(R.id.oldPwd);
        pwd = (EditText) v.findViewById(R.id.pwd);
        confirmPwd = (EditText) v.findViewById(R.id.confirmPwd);

        v.findViewById(R.id.step_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.step_next:
            // The checks run in order and stop at the first failure: the old password must be
            // present, then the new and confirm fields must pass isPwdRight, then the new password
            // must differ from the old one; only then is a request sent.
            if (CheckRequiredUtil.checkRequired(oldPwd.getText().toString(), "旧密码"))
            {
                if (InputRuleUtil.isPwdRight(pwd.getText().toString(), confirmPwd.getText().toString()))
                {
                    // This is an exact string comparison, so the same password with a different
                    // letter case counts as different.
                    if (oldPwd.getText().toString().equals(pwd.getText().toString()))
                    {
                        ToastUtil.showMessage("新密码不能和原密码相同");
                    }
                    else
                    {
                        userDataHelper.sendChangeLoginPwdRequest(oldPwd.getText().toString(), pwd.getText().toString());
                    }
                }
            }
            break;
        }
    }

    private void initObserver()
    {
        userDataHelper = new UserDataHelper();
        userDataHelper.setListener(new ModifyPwdObser());
    }

    /**
     * 修改密码后，保存登录信息到mPrfs
     */
    private void saveSharedPrefrences()
    {
        // Reads everything from UserLoginInfo, so it must run after the success handler has set
        // the new password and id.
        SprefsUserInfo mPrfs = new SprefsUserInfo(VolunteerCenterApp.getApp());
        mPrfs.setLoginId(UserLoginInfo.getInstance().getLoginId());
        mPrfs.setLoginPwd(UserLoginInfo.getInstance().getUserPwd());
        mPrfs.setUserId(UserLoginInfo.getInstance().getId());
        mPrfs.setAutoLogin(true);
        // The first-login flag is only ever set to true here, never cleared.
        if (!mPrfs.isFirstLogin())
        {
            mPrfs.setFirstLogin(true);
        }
    }

    private class ModifyPwdObser implements NetDataListener<BaseBean>
    {
        @Override
        public void onUpdate(BaseBean data)
        {
            if (data != null && getActivity() != null)
            {
                if (data.isSuccess())
                {
                    ToastUtil.showMessage("修改成功");
                    UserLoginInfo user = UserLoginInfo.getInstance();
                    // The setters that follow init take precedence over anything init read from
                    // the response.
                    user.init(data.getJsonObject());
                    // The new password is read from the field again, so it is whatever the field
                    // holds when the response arrives.
                    user.setUserPwd(pwd.getText().toString());
                    user.setImgPrefix(JsonUtils.getString(data.getJsonObject(), "imgPrefix"));
                    user.setId(JsonUtils.getString(data.getJsonObject(), "userId"));
                    saveSharedPrefrences();
                    LogonManager.getInstance().autoLogon(); // 自动登陆
                    Intent intent = new Intent(getActivity(), MainTabbedActivity.class);
                    // The isFirstLogon extra is set to true on every successful change.
                    intent.putExtra("isFirstLogon", true);
                    startActivity(intent);
                }
                else
                {
                    // On failure the fields keep their text, so the user can correct them and send
                    // again.
                    ToastUtil.showMessage(data.getErrorMsg());
                }
            }
        }
    }
}
