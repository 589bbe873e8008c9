/*
 * Feedback screen with a content box, an optional email box and three picture slots run by
 * PictureSlots. The header's submit button calls submit(), which checks the input and passes the
 * pictures, content and email to an upload task. The task's result either closes the page or sends
 * the user to log in. Results from picking pictures reach the slots through onActivityResult.
 */
package com.ralvelix.volunteercenter.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.core.net.UploadListener;
import com.ralvelix.volunteercenter.ui.base.BaseActivity;
import com.ralvelix.volunteercenter.ui.gooddeed.UserFeedbackUploadFileTask;
import com.ralvelix.volunteercenter.utils.ActivityUtil;
import com.ralvelix.volunteercenter.utils.InputRuleUtil;
import com.ralvelix.volunteercenter.utils.StringUtil;
import com.ralvelix.volunteercenter.utils.ToastUtil;
import com.ralvelix.volunteercenter.utils.UploadUtils;
import com.ralvelix.volunteercenter.utils.view.PictureSlots;

/**
 * 意见反馈: 内容、邮箱和最多三张图片, 提交后上传
 */
public class UserFeedbackActivity extends BaseActivity {
	private EditText mContent;
	private EditText mEmail;
	private PictureSlots mPictures;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeadTitle(R.string.settings_user_feedback);
		View v = getLayoutInflater().inflate(R.layout.fragment_userfeedback,
				(ViewGroup) findViewById(R.id.layout_fragment));
		mContent = (EditText) v.findViewById(R.id.feedback_content);
		mEmail = (EditText) v.findViewById(R.id.email);
		// Each picture view is paired with the delete button at the same index, and ico_addpic is
		// shown while a slot is empty.
		mPictures = new PictureSlots(this, v,
				new int[] { R.id.user_feed_picture1, R.id.user_feed_picture2, R.id.user_feed_picture3 },
				new int[] { R.id.user_feed_picture1_delete, R.id.user_feed_picture2_delete,
						R.id.user_feed_picture3_delete }, R.drawable.ico_addpic);
		setHeadRightButton("提交", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		String content = mContent.getText().toString().trim();
		String email = mEmail.getText().toString().trim();
		// Content is required. Email may be left empty, but a non-empty email must pass
		// InputRuleUtil.isEmail. Both are trimmed first, so content made only of spaces counts as
		// empty.
		if (StringUtil.isEmpty(content)) {
			ToastUtil.showMessage(R.string.settings_feedback_msg);
		} else if (!StringUtil.isEmpty(email) && !InputRuleUtil.isEmail(email)) {
			ToastUtil.showMessage(R.string.settings_feedback_email_failed);
		} else {
			UserFeedbackUploadFileTask task = new UserFeedbackUploadFileTask(this);
			task.setListener(new UploadListener() {
				@Override
				public void onUpdate(String data) {
					// Only SUCCESS closes the page. Any other result that is not NEED_LOGIN leaves
					// the page open with the input intact, so the user can submit again.
					if (UploadUtils.SUCCESS.equals(data)) {
						finish();
					} else if (UploadUtils.NEED_LOGIN.equals(data)) {
						ActivityUtil.needLogon(UserFeedbackActivity.this);
					}
				}
			});
			// getPaths gives the chosen pictures as one comma-separated string, which is empty
			// when no slot is filled.
			task.execute(mPictures.getPaths(), content, email);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// PictureSlots claims its own request codes (100 to 102 here) and returns false for the
		// rest, which go on to the base class.
		if (!mPictures.onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
