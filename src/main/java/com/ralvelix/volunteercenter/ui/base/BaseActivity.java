/*
 * Base activity for screens built on activity_base, which holds a header bar (main_title with a
 * title text and left and right buttons) above a fragment container, layout_fragment. onCreate
 * must run first: it sets the layout, takes the support FragmentManager and builds the
 * UserDataHelper, and the fragment and header helpers depend on all of these. menuClickListener
 * starts a user-info request, and GetLocalUserInfoObser writes the result into the shared side
 * menu at VolunteerCenterApp.mainMenu and then shows it. Activity results are also forwarded to
 * the Umeng SSO handler, and pending user-info requests are cancelled in onDestroy.
 */
package com.ralvelix.volunteercenter.ui.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.VolunteerCenterApp;
import com.ralvelix.volunteercenter.business.common.UserLoginInfo;
import com.ralvelix.volunteercenter.business.net.UserDataHelper;
import com.ralvelix.volunteercenter.business.util.VCUtil;
import com.ralvelix.volunteercenter.core.net.NetDataListener;
import com.ralvelix.volunteercenter.model.BaseBean;
import com.ralvelix.volunteercenter.ui.dialog.ProgressBarDialog;
import com.ralvelix.volunteercenter.utils.FunctionUtils;
import com.ralvelix.volunteercenter.utils.JsonUtils;
import com.ralvelix.volunteercenter.utils.StringUtil;
import com.ralvelix.volunteercenter.utils.TextViewUtil;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

public abstract class BaseActivity extends RootActivity {

	/**
	 * Assigned in onCreate; every fragment helper below dereferences it, so calling one earlier
	 * throws a NullPointerException.
	 */
	private FragmentManager mFragmentManager;

	public void addFragment(Fragment fragment, boolean addToBackStack) {
		addFragment(fragment, null, addToBackStack);
	}

	public void addFragment(Fragment fragment, String tag, boolean addToBackStack) {
		FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
		// add keeps any fragments already in layout_fragment, so the new one is layered over them
		// instead of replacing them.
		fragmentTransaction.add(R.id.layout_fragment, fragment, tag);
		if (addToBackStack) {
			// The unnamed back-stack entry lets the back key undo this whole transaction.
			fragmentTransaction.addToBackStack(null);
		}
		// commit only schedules the transaction; it runs later on the main thread, and committing
		// after the state has been saved throws IllegalStateException.
		fragmentTransaction.commit();
	}

	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE; does nothing while the
	 * app has no main menu yet.
	 */
	public void toggleMainMenu(int toggle) {
		if (VolunteerCenterApp.mainMenu != null) {
			VolunteerCenterApp.mainMenu.setVisibility(toggle);
		}
	}

	/**
	 * Hides the whole header bar, not just the title text; dismissHeadLayout does the same.
	 */
	public void dismissHeadTitle() {
		RelativeLayout rela = (RelativeLayout) findViewById(R.id.main_title);
		rela.setVisibility(View.GONE);
	}

	/**
	 * Package-private, so BaseFragment in the same package can call it, but subclasses in other
	 * packages cannot.
	 */
	void dismissHeadLayout() {
		RelativeLayout rela = (RelativeLayout) findViewById(R.id.main_title);
		rela.setVisibility(View.GONE);
	}

	void showHeadLayout() {
		RelativeLayout rela = (RelativeLayout) findViewById(R.id.main_title);
		rela.setVisibility(View.VISIBLE);
	}

	public void displayHeadTitle() {
		RelativeLayout rela = (RelativeLayout) findViewById(R.id.main_title);
		rela.setVisibility(View.VISIBLE);
	}

	/**
	 * No back-stack entry is added, so back does not undo this fragment; it falls through to the
	 * activity.
	 */
	public void initFragment(Fragment fragment) {
		replaceFragment(fragment, null, false);
	}

	public void initFragment(Fragment fragment, String tag) {
		replaceFragment(fragment, tag, false);
	}

	public void removeFragment(Fragment fragment) {
		FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
		fragmentTransaction.remove(fragment);
		fragmentTransaction.commit();
	}

	public void replaceFragment(Fragment fragment, boolean addToBackStack) {
		replaceFragment(fragment, null, addToBackStack);
	}

	/**
	 * replace removes every fragment currently in layout_fragment before adding this one under the
	 * given tag, which may be null.
	 */
	public void replaceFragment(Fragment fragment, String tag, boolean addToBackStack) {
		FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.layout_fragment, fragment, tag);
		if (addToBackStack) {
			fragmentTransaction.addToBackStack(null);
		}
		fragmentTransaction.commit();
	}

	/**
	 * Same as the overload above, but for any container id in the current layout.
	 */
	public void replaceFragment(int layoutId, Fragment fragment, String tag, boolean addToBackStack) {
		FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
		fragmentTransaction.replace(layoutId, fragment, tag);
		if (addToBackStack) {
			fragmentTransaction.addToBackStack(null);
		}
		fragmentTransaction.commit();
	}

	public void setHeadBackground(int drawable) {
		RelativeLayout rela = (RelativeLayout) findViewById(R.id.main_title);
		rela.setBackgroundResource(drawable);
	}

	public void setHeadTitle(int resId) {
		TextView tv = (TextView) findViewById(R.id.title);
		tv.setText(resId);
	}

	public void setHeadTitleRightIcon(int resId) {
		TextView tv = (TextView) findViewById(R.id.title);
		Drawable drawable = getResources().getDrawable(resId);
		// setCompoundDrawables draws a drawable using its own bounds, so without this call the
		// icon would have zero size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); // 设置边界
		tv.setCompoundDrawables(null, null, drawable, null);
	}

	public void dismissHeadTitleRightIcon() {
		TextView tv = (TextView) findViewById(R.id.title);
		// Passing null for all four slots clears every compound drawable on the title.
		tv.setCompoundDrawables(null, null, null, null);
	}

	public void setHeadTitle(String res) {
		TextView tv = (TextView) findViewById(R.id.title);
		tv.setText(res);
	}

	@Override
	protected View getTopView() {
		return findViewById(R.id.layout_base);
	}

	private static final long BACK_RUN_DELAY = 1000 * 60 * 30; // 退入后台运行界限值

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The header and fragment helpers all look up views from this layout, so it must be set
		// before setHeadLeftButton below and before any subclass calls them.
		setContentView(R.layout.activity_base);

		mFragmentManager = getSupportFragmentManager();

		// Default left button: back icon plus a listener that finishes the activity; subclasses
		// replace it by calling setHeadLeftButton or setHeadLeftButtonListener again.
		setHeadLeftButton(R.drawable.nav_ico_back, goBackClickListener());
		mUserDataHelper = new UserDataHelper();
		// Results of requests sent through this helper, such as the one from menuClickListener,
		// arrive in GetLocalUserInfoObser.
		mUserDataHelper.setListener(new GetLocalUserInfoObser());
	}

	private static final long LOCK_DELAY = 60 * 1000 * 5; // 5 分钟 时间锁定值
	private static final int JUMP_TO_GESTURE = 3;
	private static final int JUMP_TO_LOGON = 4;

	@Override
	protected void onResume() {
		Message msg = new Message();
		msg.what = JUMP_TO_LOGON;
		mHandler.sendMessage(msg);

		super.onResume();
	}

	@Override
	public Resources getResources() {// 禁止app字体大小跟随系统字体大小调节
		Resources res = super.getResources();
		Configuration config = new Configuration();
		// setToDefaults sets fontScale to 1.0, and the configuration is applied again on every
		// call, so text keeps the default scale whatever the system font setting is.
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mUserDataHelper != null) {
			// Requests started by menuClickListener are cancelled together with the activity.
			mUserDataHelper.cancelPendingRequests();
		}
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}

	/**
	 * Shows the cached nickname right away, then opens a progress dialog and asks for fresh user
	 * info; GetLocalUserInfoObser closes the dialog. VolunteerCenterApp.mainMenu is dereferenced
	 * without a null check here, so it must exist before the click.
	 */
	protected View.OnClickListener menuClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((TextView) VolunteerCenterApp.mainMenu.findViewById(R.id.txt_user_name)).setText(UserLoginInfo
						.getInstance().getNickName());
				ProgressBarDialog.show(getSupportFragmentManager());
				mUserDataHelper.sendGetLocalUserInfoRequest();
			}
		};
	}

	protected View.OnClickListener goBackClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
	}

	@SuppressLint("NewApi")
	private class GetLocalUserInfoObser implements NetDataListener<BaseBean> {
		@Override
		public void onUpdate(BaseBean data) {
			ProgressBarDialog.dismissDialog();
			if (this != null && data != null) {
				if (data.isSuccess()) {
					UserLoginInfo user = UserLoginInfo.getInstance();
					// Must come before the reads below, because each of them reads the singleton
					// this call refills.
					user.init(data.getJsonObject());

					((TextView) VolunteerCenterApp.mainMenu.findViewById(R.id.txt_user_name)).setText(user
							.getNickName());
					((TextView) VolunteerCenterApp.mainMenu.findViewById(R.id.txt_user_level)).setText(user
							.getUserLevelId());
					((TextView) VolunteerCenterApp.mainMenu.findViewById(R.id.txt_good_deed_number))
							.setText(String.valueOf(UserLoginInfo.getInstance().getGoodCount()));
					((TextView) VolunteerCenterApp.mainMenu.findViewById(R.id.txt_volunteer_hours))
							.setText(String.valueOf(UserLoginInfo.getInstance().getVolunteerTime()));
					((TextView) VolunteerCenterApp.mainMenu.findViewById(R.id.txt_donation_amount))
							.setText(String.valueOf(UserLoginInfo.getInstance().getDonateTotal()));
					((TextView) VolunteerCenterApp.mainMenu.findViewById(R.id.txt_rewarded_amount))
							.setText(String.valueOf(UserLoginInfo.getInstance().getRewardedSum()));
					VolunteerCenterApp
							.getApp()
							.getImageLoader()
							.loadRoundImage(
									VCUtil.getImageFullUrl(UserLoginInfo.getInstance().getHeadImgPath()),
									(ImageView) VolunteerCenterApp.mainMenu.findViewById(R.id.img_portrait),
									R.drawable.head_deafult);
					// Badge rule: a value such as "3" shows tips_bg with the text 3; a missing,
					// empty or "0" value clears both the background and the text.
					String messageCount = JsonUtils.getString(data.getJsonObject(), "messageCount");
					TextView txtMessageCount = (TextView) VolunteerCenterApp.mainMenu
							.findViewById(R.id.txt_message_count);
					if (!StringUtil.isEmpty(messageCount) && !"0".equals(messageCount)) {
						TextViewUtil.setBackground(txtMessageCount, getResources().getDrawable(R.drawable.tips_bg));
						txtMessageCount.setText(messageCount);
					} else {
						TextViewUtil.setBackground(txtMessageCount, null);
						txtMessageCount.setText("");
					}

				} else {
					((TextView) VolunteerCenterApp.mainMenu.findViewById(R.id.txt_user_name)).setText("登录/注册");
					((TextView) VolunteerCenterApp.mainMenu.findViewById(R.id.txt_user_level)).setText("");
					TextViewUtil
							.setBackground(
									(TextView) VolunteerCenterApp.mainMenu.findViewById(R.id.txt_message_count), null);
					((TextView) VolunteerCenterApp.mainMenu.findViewById(R.id.txt_message_count)).setText("");
				}
				toggleMainMenu(View.VISIBLE);
			}
		}

	}

	private UserDataHelper mUserDataHelper;

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (JUMP_TO_GESTURE == msg.what) {
				jumpToLogonActivity();
			}
			super.handleMessage(msg);
		}
	};

	private void jumpToLogonActivity() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Created by the field initializer when the activity is constructed, so it already exists when
	 * onActivityResult runs.
	 */
	protected UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	/**
	 * 设置标题点击事件
	 */
	public void setHeadTitleClickListener(View.OnClickListener listener) {
		TextView tv = (TextView) findViewById(R.id.title);
		// A null listener leaves the current listener in place, unlike the button setters below,
		// which install a default for null.
		if (listener != null) {
			tv.setOnClickListener(listener);
		}
	}

	/**
	 * 重置左上角按钮事件
	 */
	public void setHeadLeftButtonListener(View.OnClickListener listener) {
		Button btnBack = (Button) findViewById(R.id.btn_top_left);
		// For null, the default hides the soft keyboard and then behaves like the back key.
		if (listener == null) {
			btnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FunctionUtils.hideSoftInputFromWindow(BaseActivity.this);
					onBackPressed();
				}
			});
		} else {
			btnBack.setOnClickListener(listener);
		}
	}

	/**
	 * 设置左上角按钮图片和监听事件
	 * 
	 */
	protected void setHeadLeftButton(int resId, View.OnClickListener listener) {
		Button btn = (Button) findViewById(R.id.btn_top_left);
		btn.setVisibility(View.VISIBLE);
		Drawable drawable = getResources().getDrawable(resId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); // 设置边界
		// The icon goes in the button's right-hand compound slot, sized by setBounds as in
		// setHeadTitleRightIcon.
		btn.setCompoundDrawables(null, null, drawable, null);
		setHeadLeftButtonListener(listener);
	}

	/**
	 * dismiss left button
	 */
	public void dismissHeadLeftButton() {
		Button btn = (Button) findViewById(R.id.btn_top_left);
		btn.setVisibility(View.GONE);
	}

	/**
	 * 重置右上角按钮事件
	 */
	public void setHeadRightButtonListener(View.OnClickListener listener) {
		Button btnRight = (Button) findViewById(R.id.btn_top_right);
		if (listener == null) {
			// Same default as the left button: a null listener makes this button hide the keyboard
			// and act as back.
			btnRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FunctionUtils.hideSoftInputFromWindow(BaseActivity.this);
					onBackPressed();

				}
			});
		} else {
			btnRight.setOnClickListener(listener);
		}
	}

	/**
	 * 设置右上角按钮图片和监听事件
	 * 
	 */
	protected void setHeadRightButton(int resId, View.OnClickListener listener) {
		Button btn = (Button) findViewById(R.id.btn_top_right);
		btn.setVisibility(View.VISIBLE);
		Drawable drawable = getResources().getDrawable(resId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); // 设置边界
		btn.setCompoundDrawables(null, null, drawable, null);
		setHeadRightButtonListener(listener);
	}

	/**
	 * 设置右上角按钮图片、文本和监听事件
	 * 
	 */
	protected void setHeadRightButton(int resId, View.OnClickListener listener, String txt) {
		Button btn = (Button) findViewById(R.id.btn_top_right);
		// The two-argument overload makes the button visible and sets its icon and listener; the
		// text is added afterwards.
		setHeadRightButton(resId, listener);
		btn.setText(txt);
	}

	/**
	 * 设置右上角按钮文本和监听事件
	 * 
	 */
	protected void setHeadRightButton(String text, View.OnClickListener listener) {
		// The text is set first, then the listener; a null listener installs the default back
		// behaviour.
		setHeadRightButton(text);
		setHeadRightButtonListener(listener);
	}

	/**
	 * 设置右上角按钮文本
	 * 
	 */
	protected void setHeadRightButton(String text) {
		Button btn = (Button) findViewById(R.id.btn_top_right);
		btn.setVisibility(View.VISIBLE);
		btn.setText(text);
	}

	/**
	 * dismiss right button
	 */
	protected void dismissHeadRightButton() {
		Button btn = (Button) findViewById(R.id.btn_top_right);
		// GONE also frees the button's space in the header layout, unlike INVISIBLE.
		btn.setVisibility(View.GONE);
	}
}
