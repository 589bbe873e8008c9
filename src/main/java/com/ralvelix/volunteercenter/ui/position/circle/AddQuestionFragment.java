/*
 * A screen for posting a new question to a project's circle. The check button in the header checks
 * the typed text and sends it through this fragment's own CircleDataHelper, behind a progress
 * dialog that can be cancelled. CircleObser closes the dialog, then pops the back stack on success
 * or shows the server's error as a toast. When the view is torn down, the fragment restores the
 * list title and asks the fragment tagged "CircleFragment" to reload, so the new question appears.
 */
package com.ralvelix.volunteercenter.ui.position.circle;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.core.net.NetDataListener;
import com.ralvelix.volunteercenter.model.BaseBean;
import com.ralvelix.volunteercenter.ui.base.BaseFragment;
import com.ralvelix.volunteercenter.ui.dialog.ProgressBarDialog;
import com.ralvelix.volunteercenter.utils.ToastUtil;
import com.ralvelix.volunteercenter.view.loading.DialogCancelListener;

public class AddQuestionFragment extends BaseFragment {
    private CircleDataHelper mNetDataHelper;
    private EditText mAddQuestion;
    private String mProjectId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHeadTitle("提问");
        View v = inflater.inflate(R.layout.fragment_circle_question, container, false);
        interceptViewClickListener(v);
        initView(v);
        // This creates the helper that the check button uses. Both are set up before the view is
        // returned, so no click can reach a null helper.
        initObserver();
        return v;
    }

    private void initView(View v) {
        // The project id stays empty when there are no arguments. An argument bundle without
        // projectId yields null instead.
        mProjectId = "";
        Bundle b = getArguments();
        if (b != null) {
            mProjectId = b.getString("projectId");
        }
        mAddQuestion = (EditText) v.findViewById(R.id.add_question);
        setHeadRightBtn(R.drawable.ico_white_check , new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only zero-length text is rejected. A question made only of spaces is still sent.
                if (TextUtils.isEmpty(mAddQuestion.getText().toString())) {
                    ToastUtil.showMessage("问题不能为空");
                } else {
                    sendRequest(true, mAddQuestion.getText().toString());
                }
            }
        });
    }

    private void initObserver() {
        mNetDataHelper = new CircleDataHelper();
        mNetDataHelper.setListener(new CircleObser());
    }

    private class CircleObser implements NetDataListener<BaseBean> {
        public void onUpdate(BaseBean data) {
            ProgressBarDialog.dismissDialog();
            // A reply that arrives after the fragment has left its activity is dropped, apart from
            // closing the dialog.
            if (data != null && getActivity() != null) {
                if (data.isSuccess()) {
                    getFragmentManager().popBackStack();
                } else {
                    ToastUtil.showMessage(data.getErrorMsg());
                }
            }
        };
    }

    private void sendRequest(boolean dialog, String question) {
        if (dialog) {
            ProgressBarDialog.show(getFragmentManager(), -1, true, new DialogCancelListener() {
                @Override
                public void onCancelDialog() {
                    mNetDataHelper.cancelPendingRequests();
                }
            });
        }
        mNetDataHelper.sendAddQuestionRequest(mProjectId, question);
    }

    @Override
    public void onDestroyView() {
        setHeadTitle("益友圈");
        // This relies on the circle list having been added under this tag, as CircleActivity does.
        // The refresh resends its page-1 request behind a dialog.
        Fragment f = getFragmentManager().findFragmentByTag("CircleFragment");
        if (f != null) {
            ((CircleFragment) f).refreshView();
        }
        dismissHeadRightBtn();
        super.onDestroyView();
    }
}
