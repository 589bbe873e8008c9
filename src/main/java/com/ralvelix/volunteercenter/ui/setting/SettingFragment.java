/*
 * Builds the settings screen: initView wires every clickable row to the single onClick dispatcher
 * and paints the voicePoint and shockPoint switches from SprefsUserInfo. Each resume relabels the
 * login button from LoginUtil, and onClick reads that label to choose between a logout
 * confirmation and opening LoginActivity. Confirming the dialog runs PopupButtonListener, which
 * ends the session, erases stored user data except the two switch values, and reopens login.
 */
package com.ralvelix.volunteercenter.ui.setting;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.VolunteerCenterApp;
import com.ralvelix.volunteercenter.business.common.LoginUtil;
import com.ralvelix.volunteercenter.business.net.UserDataHelper;
import com.ralvelix.volunteercenter.business.util.VCUtil;
import com.ralvelix.volunteercenter.config.SprefsUserInfo;
import com.ralvelix.volunteercenter.ui.base.BaseFragment;
import com.ralvelix.volunteercenter.ui.dialog.PopupMessageDialog;
import com.ralvelix.volunteercenter.ui.index.LoginActivity;
import com.ralvelix.volunteercenter.utils.DeviceInfoUtil;
import com.ralvelix.volunteercenter.utils.ToastUtil;
import com.ralvelix.volunteercenter.wxapi.share.ShareHandler;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class SettingFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "SettingFragment";

    /**
     * Created in initView and used by the logout confirmation to send the logout request.
     */
    private UserDataHelper mDataHelper;

    private Button mLoginBtn;

    /**
     * Preference store read and written by the switch toggles; it is created in initView, so
     * onClick relies on onCreateView having run first.
     */
    SprefsUserInfo mPrfs;
    /**
     * Both switch rows are TextViews whose right-hand drawable shows the on or off state, set
     * through setCheckIcon.
     */
    private TextView voicePoint;
    private TextView shockPoint;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        setHeadTitle("设置");
        mLoginBtn = (Button) v.findViewById(R.id.loginBtn);
        mLoginBtn.setOnClickListener(this);
        mDataHelper = new UserDataHelper();
        voicePoint = (TextView) v.findViewById(R.id.voicePoint);
        shockPoint = (TextView) v.findViewById(R.id.shockPoint);
        v.findViewById(R.id.shareApp).setOnClickListener(this);
        v.findViewById(R.id.modifyPwd).setOnClickListener(this);
        v.findViewById(R.id.voicePoint).setOnClickListener(this);
        v.findViewById(R.id.shockPoint).setOnClickListener(this);
        v.findViewById(R.id.check_update).setOnClickListener(this);
        v.findViewById(R.id.userFeedback).setOnClickListener(this);
        v.findViewById(R.id.about).setOnClickListener(this);
        // The switch icons are painted from the stored values, so the screen matches what was
        // saved last time.
        mPrfs = new SprefsUserInfo(VolunteerCenterApp.getApp());
        setCheckIcon(voicePoint, mPrfs.isVoicePoint());
        setCheckIcon(shockPoint, mPrfs.isShockPoint());
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Runs on every resume, so returning from LoginActivity or coming back after logout shows
        // the current label.
        changeLoginBtnTxt();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shareApp:
                ShareHandler.getInstance().shareContent(getActivity(), "千寻救助", "拿起手机，随时随地做快乐的志愿者吧", VCUtil.getSharePrefix() + "tuwenjieshao.htm");
                break;
            case R.id.check_update:
                // The listener is registered before update is called, so the result of this check
                // reaches it.
                UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                    @Override
                    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                        // Statuses 0 to 3 each get a response; any other status is ignored.
                        switch (updateStatus) {
                            case 0: // has update
                                UmengUpdateAgent.showUpdateDialog(getActivity(), updateInfo);
                                break;
                            case 1: // has no update
                                Toast.makeText(getActivity(), "当前为最新版本，无需更新", Toast.LENGTH_SHORT)
                                        .show();
                                break;
                            case 2: // none wifi
                                Toast.makeText(getActivity(), "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT)
                                        .show();
                                break;
                            case 3: // time out
                                Toast.makeText(getActivity(), "超时", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
                UmengUpdateAgent.update(getActivity());
                break;
            case R.id.modifyPwd:
                startActivity(new Intent(getActivity(), ModifyPwdActivity.class));
                break;
            case R.id.voicePoint:
                // Icon and stored value are both computed from the value read before the write, so
                // they flip together. For example, a stored true paints the off icon and saves
                // false.
                setCheckIcon(voicePoint,!mPrfs.isVoicePoint());
                mPrfs.setVoicePoint(!mPrfs.isVoicePoint());
                break;
            case R.id.shockPoint:
                setCheckIcon(shockPoint,!mPrfs.isShockPoint());
                mPrfs.setShockPoint(!mPrfs.isShockPoint());
                break;
            case R.id.userFeedback:
                startActivity(new Intent(getActivity(),UserFeedbackActivity.class));
                break;
            case R.id.about:
                startActivity(new Intent(getActivity(),AboutusActivity.class));
                break;
            case R.id.loginBtn:
                // The label set by changeLoginBtnTxt decides the action: the logout label means a
                // session exists.
                if (mLoginBtn.getText().equals(getString(R.string.settings_safe_logout))) {
                    // Logout is only offered with a network connection, because confirming it
                    // sends a logout request.
                    if (!DeviceInfoUtil.isHaveInternet(getActivity())) {
                        ToastUtil.showMessage(R.string.networkerror);
                    } else {
                        PopupMessageDialog.show(getChildFragmentManager(), "退出", "您确定要退出当前账户", "取消",
                                "确定", false, new PopupButtonListener());
                    }
                } else {
                    // Started from the host activity, so the result goes to the activity's
                    // onActivityResult, not to this fragment's.
                    getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), 0);
                }
                break;
        }
    }

    /**
     * Labels the button from LoginUtil.isLogon. onClick later compares this label to pick login or
     * logout. The null check covers calls made before the view is built.
     */
    private void changeLoginBtnTxt() {
        if (mLoginBtn != null) {
            if (LoginUtil.isLogon()) {
                mLoginBtn.setText(getString(R.string.settings_safe_logout));
            } else {
                mLoginBtn.setText(getString(R.string.settings_login));
            }
        }
    }

    /**
     * Handles the two buttons of the logout dialog: the first only closes it, and the second
     * performs the logout.
     */
    class PopupButtonListener implements PopupMessageDialog.IPopupButtonListener {

        @Override
        public void onButtonOneClick(String inputValue) {
            PopupMessageDialog.dismissDialog();
        }

        @Override
        public void onButtonTwoClick(String inputValue) {
            // logout
            mDataHelper.sendUserLogoutRequest();
            LoginUtil.resetUser();
            // A fresh local store hides the field here. Both switch values are read before clear
            // and written back after it, so they survive logout while everything else stored is
            // erased.
            SprefsUserInfo mPrfs = new SprefsUserInfo(VolunteerCenterApp.getApp());
            boolean isVoicePoint = mPrfs.isVoicePoint(), isShockPoint = mPrfs.isShockPoint();
            mPrfs.clear();
            mPrfs.setVoicePoint(isVoicePoint);
            mPrfs.setShockPoint(isShockPoint);
            // Relabels the button at once, since after resetUser LoginUtil reports no session.
            changeLoginBtnTxt();
            getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), 0);
            PopupMessageDialog.dismissDialog();
        }

    }


    /**
     * Shows the on or off checkbox drawable at the right end of the given row.
     */
    private void setCheckIcon(TextView tv,boolean isCheckOn){
        Drawable drawable;
        if(isCheckOn) {
            drawable = getResources().getDrawable(R.drawable.checkbox_on);
        }else{
            drawable = getResources().getDrawable(R.drawable.checkbox_off);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they are set here to its
        // minimum size. Without this the icon would have zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(null,null,drawable,null);
     }
}
