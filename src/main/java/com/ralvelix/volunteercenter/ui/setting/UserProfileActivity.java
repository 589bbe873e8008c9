/*
 * Profile screen showing the user's avatar and a grid of interest tags. Tapping the avatar opens
 * the gallery through PictureSlots.pick. The picked image is decoded and sent through an upload
 * task; on success the new path is stored in UserLoginInfo and the avatar is redrawn from it. Tags
 * load in two requests on one UserDataHelper: first the full tag list, which is kept in mTags,
 * then the user's own tags. The interestStatus values from the user's tags are copied onto the
 * full list before it goes to the adapter.
 */
package com.ralvelix.volunteercenter.ui.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.VolunteerCenterApp;
import com.ralvelix.volunteercenter.business.adapter.InterestTagAdapter;
import com.ralvelix.volunteercenter.business.common.UserLoginInfo;
import com.ralvelix.volunteercenter.business.net.UserDataHelper;
import com.ralvelix.volunteercenter.business.util.VCUtil;
import com.ralvelix.volunteercenter.core.net.NetDataListener;
import com.ralvelix.volunteercenter.core.net.UploadListener;
import com.ralvelix.volunteercenter.model.BaseBean;
import com.ralvelix.volunteercenter.ui.base.BaseActivity;
import com.ralvelix.volunteercenter.ui.gooddeed.UserHeadImgUploadFileTask;
import com.ralvelix.volunteercenter.utils.ActivityUtil;
import com.ralvelix.volunteercenter.utils.ToastUtil;
import com.ralvelix.volunteercenter.utils.UploadUtils;
import com.ralvelix.volunteercenter.utils.log.LogUtils;
import com.ralvelix.volunteercenter.utils.view.PictureSlots;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料, 从侧边菜单的头像打开: 点击头像从相册选图上传为新头像; 兴趣标签(全部标签, 标出用户感兴趣的), 点击切换
 */
public class UserProfileActivity extends BaseActivity {
	/**
	 * Request code for the avatar pick, which onActivityResult checks before handling a result
	 * itself.
	 */
	private static final int PICK_AVATAR = 1;

	private ImageView mAvatar;
	private InterestTagAdapter mTagAdapter;
	/**
	 * One helper with one listener serves both tag requests, so InterestTagObser tells the two
	 * replies apart by whether mTags is already set.
	 */
	private UserDataHelper mTagHelper;
	/** 全部兴趣标签, 取到后再取用户的 */
	private JSONArray mTags;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeadTitle("个人资料");
		View v = getLayoutInflater().inflate(R.layout.fragment_user_profile,
				(ViewGroup) findViewById(R.id.layout_fragment));
		mAvatar = (ImageView) v.findViewById(R.id.user_avatar);
		showAvatar();
		mAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PictureSlots.pick(UserProfileActivity.this, PICK_AVATAR);
			}
		});
		mTagAdapter = new InterestTagAdapter(this);
		((GridView) v.findViewById(R.id.interest_tag)).setAdapter(mTagAdapter);
		mTagHelper = new UserDataHelper();
		mTagHelper.setListener(new InterestTagObser());
		mTagHelper.sendGetInterestTagListRequest();
	}

	/**
	 * The path is always read from UserLoginInfo, so calling this again after setHeadImgPath shows
	 * the new avatar.
	 */
	private void showAvatar() {
		VolunteerCenterApp.getApp().getImageLoader().loadRoundImage(
				VCUtil.getImageFullUrl(UserLoginInfo.getInstance().getHeadImgPath()), mAvatar, R.drawable.head_deafult);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only PICK_AVATAR is handled here; a cancelled pick, or one that returns no data, does
		// nothing.
		if (requestCode != PICK_AVATAR) {
			super.onActivityResult(requestCode, resultCode, data);
		} else if (resultCode == RESULT_OK && data != null) {
			try {
				// The whole image is decoded from the content URI before the upload starts. A
				// FileNotFoundException from openInputStream is reported with a toast.
				Bitmap avatar = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
				UserHeadImgUploadFileTask task = new UserHeadImgUploadFileTask(this);
				task.setListener(new UploadListener() {
					@Override
					public void onUpdate(String result) {
						// 成功为 "1_" + 新头像路径
						if (result.startsWith(UploadUtils.SUCCESS + "_")) {
							// substring(2) drops the two leading characters of that prefix,
							// leaving only the new image path.
							UserLoginInfo.getInstance().setHeadImgPath(result.substring(2));
							showAvatar();
						} else if (UploadUtils.NEED_LOGIN.equals(result)) {
							ActivityUtil.needLogon(UserProfileActivity.this);
						}
					}
				});
				task.execute(avatar);
			} catch (FileNotFoundException e) {
				ToastUtil.showMessage("图片读取失败");
			}
		}
	}

	private class InterestTagObser implements NetDataListener<BaseBean> {
		@Override
		public void onUpdate(BaseBean data) {
			// Error code 0014 means the user is not logged in. It is checked before isSuccess so
			// that it leads to the login page rather than to a toast.
			if ("0014".equals(data.getErrorCode())) {
				ActivityUtil.needLogon(UserProfileActivity.this);
			} else if (!data.isSuccess()) {
				ToastUtil.showMessage(data.getErrorMsg());
			} else if (mTags == null) {
				mTags = data.getJsonObject().optJSONArray("tagList");
				mTagHelper.sendGetUserInerestTagRequest();
			} else {
				// 用户的标签状态标到全部标签上
				try {
					JSONArray mine = data.getJsonObject().getJSONArray("tagList");
					List<JSONObject> tags = new ArrayList<JSONObject>();
					// For each tag in the full list, any entry in the user's list with the same id
					// overwrites its interestStatus, and tags with no match are added unchanged.
					// For example, full list [A, B, C] and user list [B with status 1] give A and
					// C as received and B with status 1. The objects inside mTags are changed in
					// place.
					for (int i = 0; i < mTags.length(); i++) {
						JSONObject tag = mTags.getJSONObject(i);
						for (int j = 0; j < mine.length(); j++) {
							if (tag.getString("id").equals(mine.getJSONObject(j).getString("id"))) {
								tag.put("interestStatus", mine.getJSONObject(j).getString("interestStatus"));
							}
						}
						tags.add(tag);
					}
					mTagAdapter.addAll(tags);
				} catch (JSONException e) {
					// A missing id, tagList or interestStatus throws before addAll, so the adapter
					// receives nothing.
					LogUtils.e(e);
				}
			}
		}
	}
}
