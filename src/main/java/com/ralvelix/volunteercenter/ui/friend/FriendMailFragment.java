/*
 * Lets the user write a private message to the user named by the "userId" argument. Commit rejects
 * empty text, shows a progress dialog and sends the text through UserDataHelper, and cancel closes
 * the activity. The listener dismisses the dialog; on success it shows a toast and finishes the
 * activity. After any failure the screen stays open so the text can be sent again.
 */
package com.ralvelix.volunteercenter.ui.friend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.net.UserDataHelper;
import com.ralvelix.volunteercenter.core.net.NetDataListener;
import com.ralvelix.volunteercenter.model.BaseBean;
import com.ralvelix.volunteercenter.ui.base.BaseFragment;
import com.ralvelix.volunteercenter.ui.dialog.ProgressBarDialog;
import com.ralvelix.volunteercenter.utils.ActivityUtil;
import com.ralvelix.volunteercenter.utils.StringUtil;
import com.ralvelix.volunteercenter.utils.ToastUtil;

public class FriendMailFragment extends BaseFragment implements
		View.OnClickListener {
	public static final String TAG = FriendMailFragment.class.getSimpleName();

	private EditText mailContent;

	private UserDataHelper mDataHelper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_friendmail, container,
				false);
		initView(v);

		return v;
	}


	private void initView(View v) {
		setHeadTitle("私信");

		mailContent = (EditText) v.findViewById(R.id.mail_content);

		v.findViewById(R.id.commit).setOnClickListener(this);
		v.findViewById(R.id.cancel).setOnClickListener(this);

		// The helper and its listener are created with each view, so a recreated view gets a fresh
		// helper.
		mDataHelper = new UserDataHelper();
	    mDataHelper.setListener(new SendUserMessageObser());

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit:
			// Empty text only shows a toast, and no request or dialog follows.
			if(StringUtil.isEmpty(mailContent.getText().toString())){
				ToastUtil.showMessage("内容不能为空");
				return;
			}
			// The dialog stays up until onUpdate dismisses it.
			ProgressBarDialog.show(getFragmentManager());
			
			// The "userId" argument must be set, as the hosting activity does; a null Bundle here
			// would throw.
			mDataHelper.sendSendUserMessageRequest(this.getArguments().getString(
					"userId"),mailContent.getText().toString());
			
			break;
		case R.id.cancel:
			getActivity().finish();
			break;

		default:
			break;
		}

	}

	
	
	private class SendUserMessageObser implements NetDataListener<BaseBean> {

		@Override
		public void onUpdate(BaseBean result) {
			// Dismissed before the null checks, so the dialog closes whatever the reply is.
			ProgressBarDialog.dismissDialog();

			if (null == result) {
				return;

			}
			if (getActivity() == null) {
				return;
			}

			if (result.isSuccess()) {
				ToastUtil.showMessage("私信成功");
				
				// Finishing the host activity returns the user to the previous screen once the
				// message is sent.
				getActivity().finish();

			} else if ("0014".equals(result.getErrorCode())
					&& getActivity() != null && isResumed()) {
				ActivityUtil.needLogon(getActivity());
			} else {

				if (!"0014".equals(result.getErrorCode())) {
					ToastUtil.showMessage(result.getErrorMsg());
				}
			}
		}

	}
}
