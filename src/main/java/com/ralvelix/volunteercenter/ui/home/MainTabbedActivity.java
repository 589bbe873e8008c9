/*
 * Builds the main screen: a TabHost whose first tab is a view holding two fragments and whose
 * other three tabs run embedded activities through a LocalActivityManager, plus a slide-out menu.
 * This activity and the menu are stored in static fields of VolunteerCenterApp, and onClick and
 * onKeyDown read the menu back from there. Every lifecycle step is forwarded to the manager so the
 * embedded activities stay in step.
 */
package com.ralvelix.volunteercenter.ui.home;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.VolunteerCenterApp;
import com.ralvelix.volunteercenter.business.common.LoginUtil;
import com.ralvelix.volunteercenter.ui.base.BaseActivity;
import com.ralvelix.volunteercenter.ui.dialog.PopupMessageDialog;
import com.ralvelix.volunteercenter.ui.donation.DonationActivity;
import com.ralvelix.volunteercenter.ui.donation.query.QueryDonateActivity;
import com.ralvelix.volunteercenter.ui.friend.FriendRankActivity;
import com.ralvelix.volunteercenter.ui.gooddeed.GoodDeedActivity;
import com.ralvelix.volunteercenter.ui.index.LoginActivity;
import com.ralvelix.volunteercenter.ui.position.PositionActivity;
import com.ralvelix.volunteercenter.ui.setting.SettingActivity;
import com.ralvelix.volunteercenter.ui.setting.UserProfileActivity;

/**
 * 首页: 四个标签(首页、好友、岗位、捐助)和侧边菜单. 首页标签是本页的两个Fragment, 其余标签各是一个
 * Activity, 嵌入本页, 不处理的按键交给本页. 首页的列表要求宿主是BaseActivity, 本页用自己的布局替换
 * BaseActivity的布局.
 */
public class MainTabbedActivity extends BaseActivity implements View.OnClickListener {

	private LocalActivityManager mLocalActivityManager;
	private TabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tabbed);
		VolunteerCenterApp.mainTabbedActivity = this;
		VolunteerCenterApp.mainMenu = (FrameLayout) findViewById(R.id.main_menu);

		// false turns off single mode, so the manager does not limit itself to one resumed
		// activity.
		mLocalActivityManager = new LocalActivityManager(this, false);
		// dispatchCreate has to run before setup gives the manager to the TabHost, so embedded
		// activity state is restored from savedInstanceState first.
		mLocalActivityManager.dispatchCreate(savedInstanceState);
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(mLocalActivityManager);
		// On recreation the fragment manager restores both fragments itself, and replacing them
		// again would create second copies.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.layout_banner_fragment, new TabbedBannerFragment())
					.replace(R.id.layout_good_deed_fragment, new TabbedGoodDeedFragment()).commit();
		}
		// The home tab's content is the existing R.id.tab_main view, so no activity is started for
		// it.
		mTabHost.addTab(mTabHost.newTabSpec("tab_main")
				.setIndicator(tabIndicator("首页", R.drawable.bg_tab_main)).setContent(R.id.tab_main));
		addTab("tab_friend", "好友", R.drawable.bg_tab_friend, FriendRankActivity.class);
		addTab("tab_position", "岗位", R.drawable.bg_tab_position, PositionActivity.class);
		addTab("tab_donation", "捐助", R.drawable.bg_tab_donation, DonationActivity.class);

		// The mask and the menu items share one click handler; the mask has no case there, so
		// tapping it only hides the menu.
		VolunteerCenterApp.mainMenu.findViewById(R.id.main_menu_mask).setOnClickListener(this);
		int[] menuItems = { R.id.img_portrait, R.id.txt_user_name, R.id.txt_good_deed,
				R.id.txt_donation, R.id.layout_message, R.id.txt_friend, R.id.txt_settings };
		for (int id : menuItems) {
			VolunteerCenterApp.mainMenu.findViewById(id).setOnClickListener(this);
		}
		showFirstLogon(getIntent());
	}

	private void addTab(String tag, String text, int icon, Class<?> activity) {
		mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(tabIndicator(text, icon))
				.setContent(new Intent(this, activity)));
	}

	private View tabIndicator(String text, int icon) {
		View item = LayoutInflater.from(this).inflate(R.layout.tabhost_itemview, null);
		((ImageView) item.findViewById(R.id.tab_image)).setImageResource(icon);
		((TextView) item.findViewById(R.id.tab_text)).setText(text);
		return item;
	}

	/**
	 * 切换到指定标签, 如 "tab_position"
	 */
	public void backMain(String tabTag) {
		// Valid tags are those added in onCreate: tab_main, tab_friend, tab_position and
		// tab_donation.
		mTabHost.setCurrentTabByTag(tabTag);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Runs when an intent reaches the instance that is already running, so a login that
		// returns here still shows the dialog.
		showFirstLogon(intent);
	}

	// 登录、注册、找回或修改密码后回到首页时提示登录成功
	private void showFirstLogon(Intent intent) {
		if (intent.getBooleanExtra("isFirstLogon", false)) {
			PopupMessageDialog.show(getSupportFragmentManager(), "登录成功", null, "确定", null, false,
					new PopupMessageDialog.IPopupButtonListener() {
						@Override
						public void onButtonOneClick(String inputValue) {
							PopupMessageDialog.dismissDialog();
						}

						@Override
						public void onButtonTwoClick(String inputValue) {
							PopupMessageDialog.dismissDialog();
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		// Every menu click, including one on the mask, hides the menu before acting.
		VolunteerCenterApp.mainMenu.setVisibility(View.GONE);
		switch (v.getId()) {
		case R.id.img_portrait:
		case R.id.txt_user_name:
			// The portrait and the name open the login page when signed out and the profile page
			// when signed in.
			if (!LoginUtil.isLogon()) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				startActivity(new Intent(this, UserProfileActivity.class));
			}
			break;
		case R.id.txt_good_deed:
			startActivity(new Intent(this, GoodDeedActivity.class));
			break;
		case R.id.txt_donation:
			startActivity(new Intent(this, QueryDonateActivity.class));
			break;
		case R.id.layout_message:
			startActivity(new Intent(this, MessageActivity.class));
			break;
		case R.id.txt_friend:
			backMain("tab_friend");
			break;
		case R.id.txt_settings:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open menu, and only with the menu hidden does it exit the app;
		// returning true skips the default back handling, which would finish this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (VolunteerCenterApp.mainMenu.getVisibility() == View.VISIBLE) {
				VolunteerCenterApp.mainMenu.setVisibility(View.GONE);
			} else {
				VolunteerCenterApp.getApp().exit();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each lifecycle method calls super first, then forwards the same step to the embedded tab
		// activities.
		mLocalActivityManager.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing tells the manager whether the embedded activities are finishing as well.
		mLocalActivityManager.dispatchPause(isFinishing());
	}

	@Override
	protected void onStop() {
		super.onStop();
		mLocalActivityManager.dispatchStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLocalActivityManager.dispatchDestroy(isFinishing());
	}
}
