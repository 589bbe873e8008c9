/*
 * Shows a project's question list with pull-to-refresh and paging, and opens the new-question
 * screen. Every request goes through one CircleDataHelper, whose replies reach CircleObser. The
 * refresh flag is set just before each send and read when the reply arrives; it decides whether
 * the reply replaces the list or is appended to it. mHasNextPage tracks paging from the server's
 * totalCount. The list view stays hidden until a reply brings at least one item.
 */
package com.ralvelix.volunteercenter.ui.position.circle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.core.net.NetDataListener;
import com.ralvelix.volunteercenter.model.BaseBean;
import com.ralvelix.volunteercenter.ui.base.BaseActivity;
import com.ralvelix.volunteercenter.ui.base.BaseRefreshFragment;
import com.ralvelix.volunteercenter.ui.dialog.ProgressBarDialog;
import com.ralvelix.volunteercenter.utils.ActivityUtil;
import com.ralvelix.volunteercenter.utils.JsonUtils;
import com.ralvelix.volunteercenter.utils.ToastUtil;
import com.ralvelix.volunteercenter.view.PullDownView;
import com.ralvelix.volunteercenter.view.loading.DialogCancelListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleFragment extends BaseRefreshFragment implements View.OnClickListener {
    private CircleDataHelper mNetDataHelper;
    private CircleAdapter mAdapter;
    private String mProjectId;
    /**
     * The flag is true for page-1 loads (start, pull-down and refreshView) and false for
     * load-more. It always describes the most recently sent request.
     */
    private boolean refresh = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_circle, container, false);
        interceptViewClickListener(mView);
        setHeadTitle("益友圈");
        initView(mView);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments and the helper are set up here because onStart, which sends the first
        // request, runs after onActivityCreated.
        mProjectId = "";
        Bundle b = getArguments();
        if (b != null) {
            mProjectId = b.getString("projectId");
        }
        initObserver();
        mPullDownView.setVisibility(View.GONE);
    }

    private void initView(View v) {
        v.findViewById(R.id.circle_question).setOnClickListener(this);
    }

    private void initObserver() {
        mNetDataHelper = new CircleDataHelper();
        mNetDataHelper.setListener(new CircleObser());
    }

    @Override
    public BaseAdapter setListAdapter() {
        mAdapter = new CircleAdapter(getActivity());
        return mAdapter;
    }

    @Override
    public PullDownView.OnPullDownListener setOnPullDownListener() {
        return new PullDownView.OnPullDownListener() {
            @Override
            public void onRefresh() {
                refresh = true;
                sendRequest("1", false);
            }

            @Override
            public void onLoadMore() {
                // When there is no next page, nothing is sent and the flag keeps its previous
                // value.
                if (mHasNextPage.hasNext()) {
                    refresh = false;
                    sendRequest(Integer.toString(mHasNextPage.getCurrentPage()), false);
                }
            }
        };
    }

    private class CircleObser implements NetDataListener<BaseBean> {
        public void onUpdate(BaseBean data) {
            ProgressBarDialog.dismissDialog();
            if (data != null && getActivity() != null) {
                if (data.isSuccess()) {
                    if (refresh) {
                        // A refresh resets paging and empties the adapter before the new page is
                        // added, so page 1 never piles up on top of old rows.
                        mHasNextPage.reset();
                        mAdapter.clear();
                    }
                    List<JSONObject> list = new ArrayList<JSONObject>();
                    // If parsing fails partway, the items read so far are still added. A failure
                    // at index 3 keeps items 0 to 2, and a missing "qa" array adds nothing.
                    try {
                        JSONArray array = data.getJsonObject().getJSONArray("qa");
                        for (int i = 0; i < array.length(); i++) {
                            list.add(array.getJSONObject(i));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mAdapter.addAll(list);
                    mAdapter.notifyDataSetChanged();

                    int totalCount = JsonUtils.getInt(data.getJsonObject(), "totalCount");
                    // A zero or missing totalCount leaves the previous total in mHasNextPage.
                    if (totalCount > 0) {
                        mHasNextPage.setTotalCount(totalCount);
                    }

                    // After a refresh, auto fetch is re-enabled and the pull view is told the
                    // refresh has finished; after a load-more, it is told that instead. In both
                    // cases hasNext decides whether more can be fetched.
                    if (refresh) {
                        mPullDownView.enableAutoFetchMore(true, 1);
                        mPullDownView.notifyDidRefresh(mHasNextPage.hasNext());
                    } else {
                        mPullDownView.notifyDidLoadMore(mHasNextPage.hasNext());
                    }
                    mPullDownView.notifyDidDataLoad(mHasNextPage.hasNext());
                    // This hides the list when the reply leaves it empty, for example when a
                    // refresh returns zero items.
                    if (mAdapter.getCount() == 0) {
                        mPullDownView.setVisibility(View.GONE);
                    } else {
                        mPullDownView.setVisibility(View.VISIBLE);
                    }
                }  else {
                    // "0014" means the user has to log on again
                    if ("0014".equals(data.getErrorCode())
                            && getActivity() != null && isResumed()) {
                        // The log-on prompt appears only while the fragment is resumed. A "0014"
                        // reply in any other state shows neither the prompt nor a toast.
                        ActivityUtil.needLogon(getActivity());
                    } else if (!"0014".equals(data.getErrorCode())) {
                        ToastUtil.showMessage(data.getErrorMsg());
                    }
                }
            }
        };
    }

    public void refreshView() {
        refresh = true;
        // AddQuestionFragment calls this as it closes. It starts over from page 1 behind a
        // progress dialog.
        sendRequest("1", true);
    }

    @Override
    public void onStart() {
        // Every start reloads page 1 behind a dialog, replacing whatever the list held.
        refresh = true;
        sendRequest("1", true);
        super.onStart();
    }

    private void sendRequest(String pageNumber, boolean dialog) {
        if (dialog) {
            ProgressBarDialog.show(getFragmentManager(), -1, true, new DialogCancelListener() {
                @Override
                public void onCancelDialog() {
                    mNetDataHelper.cancelPendingRequests();
                }
            });
        }
        mNetDataHelper.sendGetCircleRequest(mProjectId, pageNumber);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.circle_question:
            AddQuestionFragment f = new AddQuestionFragment();
            Bundle b = new Bundle();
            // The new question is filed under this fragment's projectId, passed on in the
            // arguments.
            b.putString("projectId", mProjectId);
            f.setArguments(b);
            ((BaseActivity) getActivity()).addFragment(f, true);
            break;
        default:
            break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null checks cover a view destroyed before the helper or the adapter was created.
        if (mNetDataHelper != null) {
            mNetDataHelper.cancelPendingRequests();
        }
        if (mAdapter != null) {
            mAdapter.clear();
        }
    }
}
