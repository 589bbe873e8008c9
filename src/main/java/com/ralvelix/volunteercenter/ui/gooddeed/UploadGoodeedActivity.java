/*
 * Collects a title, a description, up to nine pictures and a public flag, then starts one of two
 * upload tasks and reacts to its answer in onUpdate. Which task runs, and with which arguments,
 * depends on the fromPageType extra read in onCreate. Picture picking is handed to PictureSlots,
 * which gets the first look at every activity result.
 */
package com.ralvelix.volunteercenter.ui.gooddeed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.common.LocationInfo;
import com.ralvelix.volunteercenter.business.common.UserLoginInfo;
import com.ralvelix.volunteercenter.core.net.UploadListener;
import com.ralvelix.volunteercenter.ui.base.BaseActivity;
import com.ralvelix.volunteercenter.ui.dialog.PopupMessageDialog;
import com.ralvelix.volunteercenter.ui.position.UploadPraticipateFileTask;
import com.ralvelix.volunteercenter.utils.ActivityUtil;
import com.ralvelix.volunteercenter.utils.CheckRequiredUtil;
import com.ralvelix.volunteercenter.utils.StringUtil;
import com.ralvelix.volunteercenter.utils.ToastUtil;
import com.ralvelix.volunteercenter.utils.UploadUtils;
import com.ralvelix.volunteercenter.utils.view.PictureSlots;

/**
 * 随手传: 上传我的好事(标题、描述、最多九张图片、位置、是否公开). 从待办进入时(fromPageType为POSITION)
 * 上传的是该次参与(participateId)的活动照片.
 */
public class UploadGoodeedActivity extends BaseActivity implements View.OnClickListener,
		UploadListener, PopupMessageDialog.IPopupButtonListener {
	private EditText mTitle;
	private EditText mDetail;
	private TextView mLocation;
	private ImageView mPermission;
	private TextView mPermissionText;
	private PictureSlots mPictures;
	/**
	 * Starts as public; the permission icon toggles it, and upload sends it as "1" or "0".
	 */
	private boolean isToPub = true;
	private int mFromPageType;
	private int mParticipateId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeadTitle("随手传");
		// With the container passed as root, the inflated layout is attached to it and the
		// container itself is returned, so the lookups below search inside it.
		View v = getLayoutInflater().inflate(R.layout.fragment_add_good_deed,
				(ViewGroup) findViewById(R.id.layout_fragment));
		mTitle = (EditText) v.findViewById(R.id.good_deed_title);
		mDetail = (EditText) v.findViewById(R.id.good_deed_detail);
		mLocation = (TextView) v.findViewById(R.id.good_deed_location);
		mPermission = (ImageView) v.findViewById(R.id.upload_gooddeed_permission);
		mPermissionText = (TextView) v.findViewById(R.id.good_deed_permission_text);
		// Nine picture slots and nine delete buttons, listed in matching order, plus the
		// ico_addpic drawable.
		mPictures = new PictureSlots(this, v, new int[] { R.id.good_deed_picture1,
				R.id.good_deed_picture2, R.id.good_deed_picture3, R.id.good_deed_picture4,
				R.id.good_deed_picture5, R.id.good_deed_picture6, R.id.good_deed_picture7,
				R.id.good_deed_picture8, R.id.good_deed_picture9 }, new int[] {
				R.id.good_deed_picture1_delete, R.id.good_deed_picture2_delete,
				R.id.good_deed_picture3_delete, R.id.good_deed_picture4_delete,
				R.id.good_deed_picture5_delete, R.id.good_deed_picture6_delete,
				R.id.good_deed_picture7_delete, R.id.good_deed_picture8_delete,
				R.id.good_deed_picture9_delete }, R.drawable.ico_addpic);
		mPermission.setOnClickListener(this);
		v.findViewById(R.id.upload_btn).setOnClickListener(this);

		mFromPageType = getIntent().getIntExtra("fromPageType", FromPageTypeForUploadEnum.DEFAULT.value());
		mParticipateId = getIntent().getIntExtra("participateId", 0);
		// When coming from a position, the title starts as the activity's name; the field stays
		// editable and still goes through the title check in upload.
		if (mFromPageType == FromPageTypeForUploadEnum.POSITION.value()) {
			mTitle.setText(getIntent().getStringExtra("activityName"));
		}
		// Shows whatever address was stored last; if none has been set yet this is null and the
		// field stays empty.
		mLocation.setText(LocationInfo.getInstance().getAddress());
		showPermission();
	}

	private void showPermission() {
		mPermission.setImageResource(isToPub ? R.drawable.ico_pub : R.drawable.ico_unpub);
		mPermissionText.setText(isToPub ? "公开" : "不公开");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.upload_gooddeed_permission:
			isToPub = !isToPub;
			showPermission();
			break;
		case R.id.upload_btn:
			upload();
			break;
		}
	}

	private void upload() {
		// Checks run in the order title, description, pictures, and the first one that fails stops
		// the upload.
		if (!CheckRequiredUtil.checkRequried(mTitle, "标题") || !CheckRequiredUtil.checkRequried(mDetail, "描述")) {
			return;
		}
		String paths = mPictures.getPaths();
		if (StringUtil.isEmpty(paths)) {
			ToastUtil.showMessage("请至少选择一张图片");
			return;
		}
		String title = mTitle.getText().toString();
		String remark = mDetail.getText().toString();
		String pub = isToPub ? "1" : "0";
		// Both tasks take positional string arguments. The position task gets paths, title,
		// remark, flag and participation id; the general task gets paths, title, remark, two empty
		// strings, the user's nickname, the location text and the flag.
		if (mFromPageType == FromPageTypeForUploadEnum.POSITION.value()) {
			UploadPraticipateFileTask task = new UploadPraticipateFileTask(this);
			task.setListener(this);
			task.execute(paths, title, remark, pub, String.valueOf(mParticipateId));
		} else {
			UploadFileTask task = new UploadFileTask(this);
			task.setListener(this);
			task.execute(paths, title, remark, "", "", UserLoginInfo.getInstance().getNickName(),
					mLocation.getText().toString(), pub);
		}
	}

	@Override
	public void onUpdate(String data) {
		// Answers other than SUCCESS and NEED_LOGIN are ignored, and the page stays open.
		if (UploadUtils.SUCCESS.equals(data)) {
			PopupMessageDialog.show(getSupportFragmentManager(), "上传成功", "您的好事已上传", "确定", null,
					false, this);
		} else if (UploadUtils.NEED_LOGIN.equals(data)) {
			ActivityUtil.needLogon(this);
		}
	}

	@Override
	public void onButtonOneClick(String inputValue) {
		PopupMessageDialog.dismissDialog();
		// Only the success dialog calls this, so result code 11 is returned only after a
		// successful upload.
		setResult(11);
		finish();
	}

	@Override
	public void onButtonTwoClick(String inputValue) {
		onButtonOneClick(inputValue);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When PictureSlots returns false, the result goes on to BaseActivity's handler.
		if (!mPictures.onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
