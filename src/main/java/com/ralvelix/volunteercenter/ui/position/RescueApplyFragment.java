/*
 * Rescue application form with a phone field and a comment field. Typed text is capped by
 * EditTextWatcherImpl at 11 characters for the phone and 30 for the comment. sendAddRescueRequest
 * checks that the phone is not empty, then that it is well formed, then that the comment is not
 * empty, showing an alert for the first failure, and otherwise hands both values to
 * DonateDataHelper. AddRescueObserver shows a success alert that closes the host activity, prompts
 * for login, or toasts the server error. The helper gets its listener in onActivityCreated and has
 * its requests cancelled in onDestroyView.
 */
package com.ralvelix.volunteercenter.ui.position;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.net.DonateDataHelper;
import com.ralvelix.volunteercenter.core.net.NetDataListener;
import com.ralvelix.volunteercenter.model.BaseBean;
import com.ralvelix.volunteercenter.ui.base.BaseActivity;
import com.ralvelix.volunteercenter.ui.base.BaseFragment;
import com.ralvelix.volunteercenter.ui.dialog.ProgressBarDialog;
import com.ralvelix.volunteercenter.utils.ActivityUtil;
import com.ralvelix.volunteercenter.utils.InputRuleUtil;
import com.ralvelix.volunteercenter.utils.StringUtil;
import com.ralvelix.volunteercenter.utils.ToastUtil;
import com.ralvelix.volunteercenter.view.loading.DialogCancelListener;

/**
 * 救助申报
 */
public class RescueApplyFragment extends BaseFragment {

    /**
     * 类名称
     */
    public static final String TAG = "RescueApplyFragment";

    private View view;

    private EditText phoneNumEditTextView;

    private EditText commentEditTextView;

    private DonateDataHelper donateDataHelper;

    private BaseActivity mAct;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Kept so the success alert's close button can finish the host activity.
        mAct = (BaseActivity) getActivity();
        view = inflater.inflate(R.layout.fragment_rescue_apply, container,
                false);
        interceptViewClickListener(view);
        init();
        return view;
    }

    private void init() {
        phoneNumEditTextView = (EditText) view
                .findViewById(R.id.rescue_apply_phone_num);
        commentEditTextView = (EditText) view
                .findViewById(R.id.rescue_apply_comment);

        // The phone is capped at 11 characters; the comment watcher uses the default of 30.
        phoneNumEditTextView.addTextChangedListener(new EditTextWatcherImpl(
                phoneNumEditTextView, 11));
        commentEditTextView.addTextChangedListener(new EditTextWatcherImpl(
                commentEditTextView));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        donateDataHelper = new DonateDataHelper();
        // Responses to this helper's requests reach AddRescueObserver.
        donateDataHelper.setListener(new AddRescueObserver());
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * 提交申请
     */
    public void sendAddRescueRequest(boolean dialog) {
        if (donateDataHelper == null) {
            donateDataHelper = new DonateDataHelper();
        }
        if (dialog) {
            ProgressBarDialog.show(getFragmentManager(), -1, true,
                    new DialogCancelListener() {
                        @Override
                        public void onCancelDialog() {
                            donateDataHelper.cancelPendingRequests();
                        }
                    });
        }
        // Checks run in order and return at the first failure, so only one alert is shown per tap.
        String mobile = phoneNumEditTextView.getText().toString();
        if (StringUtil.isEmpty(mobile)) {
            showAlert("提示", "请输入手机号");
            return;
        }
        if (!InputRuleUtil.isMobileNo(mobile)) {
            showAlert("提示", "手机号输入不正确");
            return;
        }

        String content = commentEditTextView.getText().toString();
        if (StringUtil.isEmpty(content)) {
            showAlert("提示", "请输入救助申请信息");
        } else {
            // The result arrives in AddRescueObserver.onUpdate.
            donateDataHelper.sendAddRescueRequest(mobile, content);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (donateDataHelper != null) {
            donateDataHelper.cancelPendingRequests();
        }

    }

    private void showAlert(String title, String message) {
        showAlert(title, message, false);
    }

    /**
     * 显示提示框，isFinish为true时关闭后结束页面
     */
    private void showAlert(String title, String message, final boolean isFinish) {

        // The builder is final so the close handler can refer to it; with isFinish true, closing
        // the dialog finishes the host activity.
        final AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(R.string.btn_close,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface intf, int which) {
                        builder.setCancelable(true);
                        if (isFinish) {
                            mAct.finish();
                        }
                    }
                });
        builder.show();
    }

    class EditTextWatcherImpl implements TextWatcher {

        /**
         * Limit used by the one-argument constructor.
         */
        private int maxNum = 30;

        private CharSequence changedText;// 变化后的文本
        private int selectionStart;
        private int selectionEnd;
        private EditText editText;

        EditTextWatcherImpl(EditText editText) {
            this.editText = editText;
        }

        EditTextWatcherImpl(EditText editText, int maxNum) {
            this.editText = editText;
            this.maxNum = maxNum;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

            // Stored for afterTextChanged, which compares its length to maxNum.
            changedText = s;

        }

        @Override
        public void afterTextChanged(Editable s) {

            selectionStart = editText.getSelectionStart();
            selectionEnd = editText.getSelectionEnd();
            // Over the limit, it deletes from one before the cursor to the selection end, i.e. the
            // character just typed plus any selected range; typing a 12th digit at the end of the
            // phone field gives cursor 12 and delete(11, 12). Only that one character is removed
            // per change.
            if (changedText.length() > maxNum) {
                s.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionStart;
                editText.setText(s);
                editText.setSelection(tempSelection);

            }

        }

    }

    private class AddRescueObserver implements NetDataListener<BaseBean> {

        @Override
        public void onUpdate(BaseBean data) {
            ProgressBarDialog.dismissDialog();
            if (data != null && getActivity() != null) {
                if (data.isSuccess()) {
                    // isFinish true ends the host activity once the user closes the success alert.
                    showAlert("提示", "救助申报提交成功!", true);
                } else if ("0014".equals(data
                        .getErrorCode()) && getActivity() != null && isResumed()) {
                    // 未登陆
                    ActivityUtil.needLogon(getActivity());
                } else if (!"0014".equals(data
                        .getErrorCode())) {
                    // Any code other than "0014" toasts the server message; a "0014" while not
                    // resumed shows nothing.
                    ToastUtil.showMessage(data.getErrorMsg());
                }
            }
        }

    }
}
