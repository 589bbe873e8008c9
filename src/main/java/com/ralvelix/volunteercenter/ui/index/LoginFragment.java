/*
 * Shows the login form, prefilled from stored preferences, and links to registration and password
 * reset. Login goes through the shared LoginNetDataHelper singleton. UserLoginObser is added as an
 * observer when the view is created and removed when the view is destroyed. A successful result
 * opens the main tab screen and finishes this activity.
 */
package com.ralvelix.volunteercenter.ui.index;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.VolunteerCenterApp;
import com.ralvelix.volunteercenter.business.net.LoginNetDataHelper;
import com.ralvelix.volunteercenter.config.SprefsUserInfo;
import com.ralvelix.volunteercenter.core.net.NetDataListener;
import com.ralvelix.volunteercenter.model.BaseBean;
import com.ralvelix.volunteercenter.ui.base.BaseFragment;
import com.ralvelix.volunteercenter.ui.dialog.ProgressBarDialog;
import com.ralvelix.volunteercenter.ui.home.MainTabbedActivity;
import com.ralvelix.volunteercenter.utils.CheckRequiredUtil;
import com.ralvelix.volunteercenter.utils.ToastUtil;

/**
 * <p>
 * 登录
 * <p>
 * 
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {

    private EditText loginUser;
    private EditText loginPwd;
    private UserLoginObser mObser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login, container, false);
        interceptViewClickListener(v);
        initView(v);
        initObserver();
        // Hides the shared header for this screen.
        dismissHeadLayout();
        return v;
    }

    private void initView(View v) {
        loginUser = (EditText) v.findViewById(R.id.login_name);
        loginPwd = (EditText) v.findViewById(R.id.login_password);
        SprefsUserInfo mPrfs = new SprefsUserInfo(VolunteerCenterApp.getApp());   
        // Prefills the login id and password that SprefsUserInfo holds, so a saved account can log
        // in without retyping.
        loginUser.setText(mPrfs.getLogonId());
        loginPwd.setText(mPrfs.getLogoinPwd());
        v.findViewById(R.id.login_login_btn).setOnClickListener(this);
        v.findViewById(R.id.login_signup_btn).setOnClickListener(this);
        v.findViewById(R.id.login_forgot_password).setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
        Intent intent;
        Bundle bundle;
		switch (v.getId()) {
		case R.id.login_forgot_password:
			intent = new Intent(getActivity(), ForgetPwdActivity.class);
			startActivity(intent);
			break;
		case R.id.login_signup_btn:
			bundle = new Bundle();
			// The phone number typed so far is passed to the register screen under the "phone"
			// key.
			bundle.putString("phone", loginUser.getText().toString());
			intent = new Intent(getActivity(), RegisterActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.login_login_btn:
			// Both fields must be non-empty. The progress dialog shown next is dismissed only by
			// UserLoginObser when a response arrives.
			if (CheckRequiredUtil.checkRequired(loginUser.getText().toString(), "手机号码")
                    && CheckRequiredUtil.checkRequired(loginPwd.getText().toString(), "密码")) {
               ProgressBarDialog.show(getFragmentManager());
               LoginNetDataHelper.getInstance().sendLoginRequest(loginUser.getText().toString(), loginPwd.getText().toString());
           }
			break;
		default:
			break;
		}

	}

	// 初始化观察者并注册
	private void initObserver() {
		mObser = new UserLoginObser();
		// The singleton outlives this fragment, so onDestroyView must remove this same instance.
		LoginNetDataHelper.getInstance().addObserver(mObser);
	}

	/** 登录 */
	private class UserLoginObser implements NetDataListener<BaseBean> {
		@Override
		public void onUpdate(BaseBean data) {
			// Runs before any check, so the dialog closes even for null data or a detached
			// fragment.
			ProgressBarDialog.dismissDialog();
			if (data != null && getActivity() != null) {
				boolean isLoginSuccess = data.isSuccess();
				if (isLoginSuccess) {
					if (getActivity() != null) {
						Intent intent = new Intent(getActivity(), MainTabbedActivity.class);
						startActivity(intent);
						// Finishing the host activity drops the login screen, so back from the
						// main screen does not return to it.
						getActivity().finish();
					}
				} else {
					ToastUtil.showMessage(data.getErrorMsg());

				}
			}
		}
	}

	@Override
	public void onDestroyView() {
		// Removed before super, so no later login response calls into this fragment once its view
		// is gone.
		LoginNetDataHelper.getInstance().deleteObserver(mObser);
		super.onDestroyView();
	}

}
