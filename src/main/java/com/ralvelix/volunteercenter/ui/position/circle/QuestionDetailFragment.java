/*
 * Shows one question and a paged list of its answers, and lets the user post a new answer.
 * onActivityCreated connects CircleDataHelper to the CircleObser listener, reads the question id
 * and the isFromComment flag from the fragment arguments, and fetches page 1 behind a progress
 * dialog. An answer is posted from the head-right check button or the keyboard Enter key, and a
 * successful post triggers a reload of page 1. Every detail response goes through CircleObser,
 * which uses the shared refresh flag to decide whether to replace or append the adapter's rows,
 * then updates paging and the pull-down view.
 */
package com.ralvelix.volunteercenter.ui.position.circle;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.core.net.NetDataListener;
import com.ralvelix.volunteercenter.model.BaseBean;
import com.ralvelix.volunteercenter.ui.base.BaseRefreshFragment;
import com.ralvelix.volunteercenter.ui.dialog.ProgressBarDialog;
import com.ralvelix.volunteercenter.utils.JsonUtils;
import com.ralvelix.volunteercenter.utils.ToastUtil;
import com.ralvelix.volunteercenter.view.PullDownView;
import com.ralvelix.volunteercenter.view.loading.DialogCancelListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment  - 问题详情、问题解答列表
 */
public class QuestionDetailFragment extends BaseRefreshFragment
{
    /**
     * True when the next detail response should replace the list (first load, pull-to-refresh,
     * after a post) and false when it should be appended (load more); read in
     * CircleObser.onUpdate.
     */
    private boolean refresh = true;
    private TextView title;
    private EditText comment;
    /**
     * Created in initObserver, so it stays null until onActivityCreated runs; onDestroyView checks
     * for that.
     */
    private CircleDataHelper mNetDataHelper;
    private CircleDetailAdapter mAdapter;
    /**
     * Taken from the arguments; if there are no arguments it stays null, nothing is requested and
     * the Enter-key listener is never set.
     */
    private String questionId;
    private String isFromComment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.fragment_circle_question_detail, container, false);
        interceptViewClickListener(mView);
        setHeadTitle("问题详情");
        initView(mView);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        initObserver();
        // The list stays hidden until a response with at least one answer makes CircleObser show
        // it.
        mPullDownView.setVisibility(View.GONE);
    }

    private void initView(View v)
    {
        comment = (EditText) v.findViewById(R.id.circle_detail_comment);
        title = (TextView) v.findViewById(R.id.circle_detail_title);

        // Hides the keyboard, rejects empty text with a toast, and otherwise clears the field
        // before sending, so the typed text is gone even if the request later fails.
        setHeadRightBtn(R.drawable.ico_white_check, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden only while the input method reports itself active, using
                // the clicked view's window token.
                if (imm.isActive())
                {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                String ans = comment.getText().toString();
                if (TextUtils.isEmpty(ans))
                {
                    ToastUtil.showMessage("评论为空");
                }
                else
                {
                    comment.setText("");
                    sendAddAnswerRequest(ans, true);
                }
            }
        });
    }

    /**
     * Must run after initView because it attaches the editor listener to comment; the first detail
     * request shows the progress dialog.
     */
    private void initObserver()
    {
        mNetDataHelper = new CircleDataHelper();
        mNetDataHelper.setListener(new CircleObser());
        Bundle args = getArguments();
        if (args != null)
        {
            questionId = args.getString("questionId");
            isFromComment = args.getString("isFromComment");
            sendRequest(questionId, "1", true);
            // Repeats the check button's posting logic for the Enter key.
            comment.setOnEditorActionListener(new TextView.OnEditorActionListener()
            {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
                {
                    boolean handled = false;
                    // soft keyboard actions may come without a key event
                    if (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())
                    {

                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        if (imm.isActive())
                        {
                            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                        }
                        String ans = comment.getText().toString();
                        if (TextUtils.isEmpty(ans))
                        {
                            ToastUtil.showMessage("评论为空");
                        }
                        else
                        {
                            comment.setText("");
                            sendAddAnswerRequest(ans, true);
                        }
                        // Only Enter is consumed; other editor actions return false so default
                        // handling still applies.
                        handled = true;
                    }
                    return handled;
                }
            });
        }
    }

    @Override
    public BaseAdapter setListAdapter()
    {
        // Kept in mAdapter so that CircleObser and onDestroyView fill and clear the same instance
        // the base class displays.
        mAdapter = new CircleDetailAdapter(getActivity());
        return mAdapter;
    }

    @Override
    public PullDownView.OnPullDownListener setOnPullDownListener()
    {
        return new PullDownView.OnPullDownListener()
        {

            @Override
            public void onRefresh()
            {
                refresh = true;
                // Pull-to-refresh reloads page 1 without the progress dialog.
                sendRequest(questionId, "1", false);
            }

            @Override
            public void onLoadMore()
            {
                // Once the last page is reached nothing is requested and refresh keeps its
                // previous value.
                if (mHasNextPage.hasNext())
                {
                    refresh = false;
                    // The page number sent is whatever mHasNextPage reports as its current page.
                    sendRequest(questionId, Integer.toString(mHasNextPage.getCurrentPage()), false);
                }
            }
        };
    }

    /**
     * If the progress dialog is dismissed, every pending request on mNetDataHelper is cancelled,
     * not only this one.
     */
    private void sendRequest(String questionId, String pageNumber, boolean dialog)
    {
        if (dialog)
        {
            ProgressBarDialog.show(getFragmentManager(), -1, true, new DialogCancelListener()
            {

                @Override
                public void onCancelDialog()
                {
                    mNetDataHelper.cancelPendingRequests();
                }
            });
        }
        mNetDataHelper.sendGetQuestionDetailRequest(questionId, pageNumber);
    }

    private void sendAddAnswerRequest(String answer, boolean dialog)
    {
        if (dialog)
        {
            ProgressBarDialog.show(getFragmentManager(), -1, true, new DialogCancelListener()
            {

                @Override
                public void onCancelDialog()
                {
                    mNetDataHelper.cancelPendingRequests();
                }
            });
        }
        // The answer is posted under the questionId taken from the arguments; CircleObser
        // recognises the reply by its addAnswer request tag.
        mNetDataHelper.sendAddAnswerRequest(questionId, answer);
    }

    @Override
    public void onDestroyView()
    {
        // Puts back the head title and removes the check button that this fragment added.
        setHeadTitle("益友圈");
        if (mNetDataHelper != null)
        {
            mNetDataHelper.cancelPendingRequests();
        }
        if (mAdapter != null)
        {
            mAdapter.clear();
        }
        dismissHeadRightBtn();
        // Any fragment tagged CircleFragment is cast and told to refresh its view; the cast
        // assumes that tag always belongs to a CircleFragment.
        Fragment f = getFragmentManager().findFragmentByTag("CircleFragment");
        if (f != null)
        {
            ((CircleFragment) f).refreshView();
        }
        super.onDestroyView();
    }

    private class CircleObser implements NetDataListener<BaseBean>
    {
        @Override
        public void onUpdate(BaseBean data)
        {
            // Dismissed first, on every response including failures, so a failed request never
            // leaves the dialog on screen.
            ProgressBarDialog.dismissDialog();
            // getActivity is null once the fragment is detached, and responses arriving then are
            // dropped.
            if (data != null && getActivity() != null)
            {
                if (data.isSuccess())
                {
                    // A successful post is followed by a full reload of page 1 with the dialog;
                    // that reply comes back here through the detail branch.
                    if ("addAnswer".equals(data.getRequestTag()))
                    {
                        ToastUtil.showMessage("评论成功");
                        refresh = true;
                        sendRequest(questionId, "1", true);
                    }
                    else
                    {
                        boolean fromComment = "true".equals(isFromComment);
                        if (refresh)
                        {
                            // On refresh, paging and rows are reset before the new page is added,
                            // so a reload after posting does not duplicate answers.
                            mHasNextPage.reset();
                            mAdapter.clear();
                        }
                        // The title is rewritten on every page, including load-more pages.
                        JSONObject question = JsonUtils.getObject(data.getJsonObject(), "q");
                        title.setText("Q:" + JsonUtils.getString(question, "question"));
                        List<JSONObject> list = new ArrayList<JSONObject>();
                        // If answers is missing or malformed, the exception is printed and any
                        // rows read before it are still added.
                        try
                        {
                            JSONArray array = data.getJsonObject().getJSONArray("answers");
                            for (int i = 0; i < array.length(); i++)
                            {
                                list.add(array.getJSONObject(i));
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        mAdapter.addAll(list);
                        mAdapter.notifyDataSetChanged();

                        int totalCount = JsonUtils.getInt(data.getJsonObject(), "totalCount");
                        // Worked example: totalCount 250 gives (249)/100+1 = 3 pages and
                        // totalCount 100 gives 1; a zero or missing totalCount leaves the page
                        // count unchanged.
                        if (totalCount > 0)
                        {
                            // answers come 100 a page (CircleDataHelper), not PageManager's 10
                            mHasNextPage.setPageCount((totalCount - 1) / 100 + 1);
                        }
                        if (refresh)
                        {
                            // After a refresh, auto fetch-more is switched on again and the
                            // pull-down is told whether another page exists.
                            mPullDownView.enableAutoFetchMore(true, 1);
                            mPullDownView.notifyDidRefresh(mHasNextPage.hasNext());
                        }
                        else
                        {
                            mPullDownView.notifyDidLoadMore(mHasNextPage.hasNext());
                        }

                        mPullDownView.notifyDidDataLoad(mHasNextPage.hasNext());

                        // The list is shown only while the adapter has rows, which matches the
                        // hidden state set in onActivityCreated.
                        if (mAdapter.getCount() == 0)
                        {
                            mPullDownView.setVisibility(View.GONE);
                        }
                        else
                        {
                            mPullDownView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                else
                {
                    // A failure of either request only shows the server's message; refresh and the
                    // adapter are left as they were.
                    ToastUtil.showMessage(data.getErrorMsg());
                }
            }
        }
    }
}
