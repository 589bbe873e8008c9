/*
 * Shows one user's profile, taking the user from the "userId" argument. On view creation it wires
 * the tab labels and the mail and follow buttons, then requests the user's base info. It also
 * builds a three-page ViewPager whose child fragments get the same arguments. FriendBaseInfoObser
 * fills the header and records the follow status in mFollowStatus. The follow button sends the
 * opposite status, and FollowObser flips mFollowStatus when that succeeds. Tab labels and pager
 * stay in step both ways: a label click moves the pager, and a page change updates the highlight
 * and the static currIndex.
 */
package com.ralvelix.volunteercenter.ui.friend;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.VolunteerCenterApp;
import com.ralvelix.volunteercenter.business.net.FriendDataHelper;
import com.ralvelix.volunteercenter.business.net.UserDataHelper;
import com.ralvelix.volunteercenter.business.util.VCUtil;
import com.ralvelix.volunteercenter.common.adapter.FragmentViewPagerAdapter;
import com.ralvelix.volunteercenter.core.net.NetDataListener;
import com.ralvelix.volunteercenter.model.BaseBean;
import com.ralvelix.volunteercenter.ui.base.BaseFragment;
import com.ralvelix.volunteercenter.ui.dialog.ProgressBarDialog;
import com.ralvelix.volunteercenter.utils.ActivityUtil;
import com.ralvelix.volunteercenter.utils.JsonUtils;
import com.ralvelix.volunteercenter.utils.ToastUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 发现 》 善行益友，善行达人 》 好友 》 益友详情
 * 
 *
 */
public class FriendDetailFragment extends BaseFragment implements View.OnClickListener {
	public static final String TAG = "FriendDetailFragment";
	
	private FriendDataHelper mFriendDataHelper;
	/**
	 * Last follow status, "0" or "1". It stays "0" until base info arrives and changes only after
	 * a follow request succeeds.
	 */
	private String mFollowStatus = "0";
	private TextView txtGoodDeed;
	private TextView txtDonatio;
	private TextView txtPlan;
	private ImageButton followBtn;
	
	/**
	 * 当前页码
	 */
	private static int currIndex = 0;
	private ViewPager mPager;// 页卡内容
	private Fragment goodDeedFragment;
	private Fragment donationFragment;
	private Fragment planFragment;
	private ArrayList<Fragment> fragmentsList;// Tab页面列表

	/**
	 * 关注用户
	 */
	private UserDataHelper mUserDataHelper;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup parent, final Bundle savedInstanceState) {
		final View contentView = inflater.inflate(R.layout.fragment_firend_good_deed, parent, false);

		// initView must run first: initViewCardPager marks txtGoodDeed selected, and the base-info
		// reply sets followBtn's background.
		initView(contentView);
		initObser();
		
		//初始化的tab
		initViewCardPager(contentView);
		return contentView;
	}

	private void initObser() {
		//初始化网络请求对象
		mFriendDataHelper = new FriendDataHelper();
		mFriendDataHelper.setListener(new FriendBaseInfoObser());
		// Sent at view creation, so the header and follow state reload whenever the view is
		// rebuilt.
		mFriendDataHelper.sendGetFriendBaseInfoRequest(getArguments().getString("userId"));
		
		mUserDataHelper = new UserDataHelper();
		mUserDataHelper.setListener(new FollowObser());
	}

	private void initView(View contentView) {
		txtGoodDeed = (TextView) contentView.findViewById(R.id.friend_good_deed);
		txtDonatio = (TextView) contentView.findViewById(R.id.friend_donation);
		txtPlan = (TextView) contentView.findViewById(R.id.friend_plan);
		txtGoodDeed.setOnClickListener(new MyOnClickListener(0));
		txtDonatio.setOnClickListener(new MyOnClickListener(1));
		txtPlan.setOnClickListener(new MyOnClickListener(2));
		
		followBtn = (ImageButton) contentView.findViewById(R.id.friend_follow);
		
		contentView.findViewById(R.id.friend_mail).setOnClickListener(this);
		contentView.findViewById(R.id.friend_follow).setOnClickListener(this);
		
		setHeadTitle("益友档案");
	}
	
	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.friend_mail:
			intent = new Intent(getActivity(), FriendMailActivity.class);
			intent.putExtra("userId", getArguments().getString("userId"));
			startActivity(intent);
			break;
		case R.id.friend_follow:
			// 关注或者取消关注
			mUserDataHelper.sendUpdateFollowStatusRequest(getArguments().getString("userId"), getOppositeFollowStatus());
			break;
		default:
			break;
		}

	}

	/**
	 * 初始化CardPager
	 */
	private void initViewCardPager(View contentView) {
		mPager = (ViewPager) contentView.findViewById(R.id.good_deed_vpager);
		fragmentsList = new ArrayList<Fragment>();
		// With three pages no page is more than two away from another, so a limit of three keeps
		// all child fragments alive while switching.
		mPager.setOffscreenPageLimit(3);

		goodDeedFragment = new FriendGoodDeedFragment();
		donationFragment = new FriendDonationFragment();
		planFragment = new FriendPlanFragment();
		
		// All three tabs share this fragment's arguments, so each reads the same "userId".
		goodDeedFragment.setArguments(getArguments());
		donationFragment.setArguments(getArguments());
		planFragment.setArguments(getArguments());

		// 讲fragment加入到列表
		fragmentsList.add(goodDeedFragment);
		fragmentsList.add(donationFragment);
		fragmentsList.add(planFragment);

		//适配器
		mPager.setAdapter(new FragmentViewPagerAdapter(mChildFragmentManager, fragmentsList));
		//注册监听器
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());

		setCurrentItem(0);
		txtGoodDeed.setSelected(true);
	}

	private void setCurrentItem(int position) {
		mPager.setCurrentItem(position);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Clears the support Fragment's private mChildFragmentManager field by reflection and
		// restores the field's original accessibility flag in finally; reflection errors are
		// rethrown unchecked.
		Field childFragmentManager = null;
		boolean isAccess = false;
		try {
			childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			isAccess = childFragmentManager.isAccessible();
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} finally {
			childFragmentManager.setAccessible(isAccess);
		}
	}

	//=========================================事       件===================================//
	/**
	 * 头标点击监听 
	 */
	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * Tab position this label selects: 0 good deeds, 1 donations, 2 plan, matching the order
		 * in fragmentsList.
		 */
		private int index = 0;

		public MyOnClickListener(int tabIndex) {
			index = tabIndex;
		}

		public void onClick(View v) {
			setCurrentItem(index);
		}

	};

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageScrollStateChanged(int arg0) {
		}

		/**
		 * Keeps the label highlight in step with swipes. Because default comes first, any position
		 * other than 1 or 2 highlights the good-deed label.
		 */
		public void onPageSelected(int arg0) {
			switch (arg0) {
			default:
				txtGoodDeed.setSelected(true);
				txtDonatio.setSelected(false);
				txtPlan.setSelected(false);
				break;
			case 1:
				txtGoodDeed.setSelected(false);
				txtDonatio.setSelected(true);
				txtPlan.setSelected(false);
				break;
			case 2:
				txtGoodDeed.setSelected(false);
				txtDonatio.setSelected(false);
				txtPlan.setSelected(true);
				break;
			}
			currIndex = arg0;
		}
	};
	
	public static int getIndex() {
		return currIndex;
	}
	
	//=========================================监       听===================================//
	/**
	 * 加载基本信息
	 *
	 */
	private class FriendBaseInfoObser implements NetDataListener<BaseBean> {

		@Override
		public void onUpdate(final BaseBean data) {
			ProgressBarDialog.dismissDialog();
			if (data != null && getActivity() != null) {
				if (data.isSuccess()) {
					//获得基本信息
					final JSONObject baseInfo = JsonUtils.getObject(data.getJsonObject(), "friendBaseInfo");
					//头像
					VolunteerCenterApp.getApp().getImageLoader().loadRoundImage(VCUtil.getImageFullUrl(JsonUtils.getString(baseInfo, "headImgPath")), (ImageView) getView().findViewById(R.id.friend_avatar), R.drawable.head_deafult);
					//名字
					((TextView)getView().findViewById(R.id.friend_name)).setText(JsonUtils.getString(baseInfo, "nickName"));
					//工时
					((TextView)getView().findViewById(R.id.friend_hours)).setText(JsonUtils.getString(baseInfo, "volunteerTime"));
					//等级
					((TextView)getView().findViewById(R.id.friend_level)).setText(VCUtil.getUserLevelChStr(JsonUtils.getString(baseInfo, "userLevelId")));
					//关注状态
					final String followStatus = JsonUtils.getString(baseInfo, "followStatus");
					mFollowStatus = followStatus;
					setFollowBtnBackground(followStatus);
				} else {
					ToastUtil.showMessage(data.getErrorMsg());
				}
			}
		}
	}
	
	/**
	 * 关注或者取消关注
	 *
	 */
	private class FollowObser implements NetDataListener<BaseBean> {

		@Override
		public void onUpdate(final BaseBean data) {
			ProgressBarDialog.dismissDialog();
			if (data != null && getActivity() != null) {
				if (data.isSuccess()) {
					//提示语
					if ("0".equals(mFollowStatus)) {
						ToastUtil.showMessage("关注成功");
					} else {
						ToastUtil.showMessage("取消关注成功");
					}
					mFollowStatus = getOppositeFollowStatus();
					//切换按钮背景
					setFollowBtnBackground(mFollowStatus);
				} else {
					// Error "0014" opens the logon prompt only while the fragment is resumed;
					// otherwise it shows nothing, and other failures toast the server message.
					if ("0014".equals(data.getErrorCode()) && getActivity() != null && isResumed()) {
						ActivityUtil.needLogon(getActivity());
					} else if (!"0014".equals(data.getErrorCode())) {
						ToastUtil.showMessage(data.getErrorMsg());
					}

				}
			}
		}
	}

	/**
	 * 设置关注按钮背景
	 * @param followStatus
	 */
	private void setFollowBtnBackground(final String followStatus) {
		// Values other than "0" and "1" leave the background as it is.
		if ("0".equals(followStatus)) {
			followBtn.setBackgroundResource(R.drawable.btn_follow);
		} else if ("1".equals(followStatus)) {
			followBtn.setBackgroundResource(R.drawable.btn_follow_yes);
		}
	}
	
	/**
	 * 获得原来状态的相反的关注状态
	 * @return
	 */
	private String getOppositeFollowStatus() {
		// Maps "0" to "1" and "1" to "0"; any other value, null included, yields "1".
		return ("0".equals(mFollowStatus) ? "1" : 
			("1".equals(mFollowStatus) ? "0" : "1"));

	}
	
}
