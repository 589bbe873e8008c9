/*
 * Shows one urgent donation's detail and leads to the donate form. initObserver reads the "id"
 * argument, shows a cancellable progress dialog and requests the detail. DonateDetailObser then
 * dismisses the dialog and fills in the title, date and description. It keeps the name as
 * donateNote and turns the comma-separated image list into one adapter item per image. Tapping the
 * donate layout pushes UrgentWantDonateFragment with emergencyId and donateNote. A tap made before
 * the response arrives therefore passes a null note.
 */
package com.ralvelix.volunteercenter.ui.donation.urgentdonate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.core.net.NetDataListener;
import com.ralvelix.volunteercenter.model.BaseBean;
import com.ralvelix.volunteercenter.ui.base.BaseActivity;
import com.ralvelix.volunteercenter.ui.base.BaseFragment;
import com.ralvelix.volunteercenter.ui.dialog.ProgressBarDialog;
import com.ralvelix.volunteercenter.utils.JsonUtils;
import com.ralvelix.volunteercenter.utils.ToastUtil;
import com.ralvelix.volunteercenter.view.loading.DialogCancelListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UrgentDonateDetailFragment extends BaseFragment implements View.OnClickListener {

    private UrgentDataHelper mNetDataHelper;

    private UrgentDonateDetailAdapter mAdapter;

    private ListView listview;

    private String emergencyId;

    /**
     * Null until a successful detail response sets it from the result's "name".
     */
    private String donateNote;// 紧急救助名称，用作捐款备注

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setHeadTitle("紧急捐款");
        View v = inflater.inflate(R.layout.fragment_urgent_donation, container, false);
        interceptViewClickListener(v);
        initView(v);
        // Runs after initView because the response handler writes to listview.
        initObserver();
        return v;
    }

    private void initView(View v) {

        listview = (ListView) v.findViewById(R.id.urgent_donation_image_listview);

        v.findViewById(R.id.urgent_donation_layout).setOnClickListener(this);
    }

    private void initObserver() {

        mNetDataHelper = new UrgentDataHelper();
        mAdapter = new UrgentDonateDetailAdapter(getActivity());
        mNetDataHelper.setListener(new DonateDetailObser());

        Bundle b = getArguments();
        // Without arguments no request is sent, and the screen keeps its layout defaults.
        if (b != null) {

            emergencyId = b.getString("id");
            sendRequest(true);
        }

    }

    /**
     * Uses getView(), so it is only valid while this fragment's view exists.
     */
    private void refreshView(JSONObject json) {

        ((TextView) getView().findViewById(R.id.urgent_donation_title)).setText(JsonUtils.getString(json, "name"));
        ((TextView) getView().findViewById(R.id.urgent_donation_date)).setText(JsonUtils
                .getString(json, "recordDate"));
        ((TextView) getView().findViewById(R.id.urgent_donation_desc)).setText(JsonUtils.getString(json, "detail"));

    }

    private void sendRequest(boolean dialog) {

        if (dialog) {
            ProgressBarDialog.show(getFragmentManager(), -1, true, new DialogCancelListener() {

                @Override
                public void onCancelDialog() {
                    // Cancelling the dialog drops the pending detail request, so the screen stays
                    // unfilled.
                    mNetDataHelper.cancelPendingRequests();
                }
            });
        }

        // Sent with whatever emergencyId holds, including null.
        mNetDataHelper.sendEmergencyDetailRequest(emergencyId);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        // The only view registered with this listener is the donate layout, set in initView.
        case R.id.urgent_donation_layout:
            UrgentWantDonateFragment f = new UrgentWantDonateFragment();
            Bundle b = new Bundle();
            b.putString("emergencyId", emergencyId);
            b.putString("donateNote", donateNote);
            f.setArguments(b);
            ((BaseActivity) getActivity()).addFragment(f, true);
            break;
        }
    }

    private class DonateDetailObser implements NetDataListener<BaseBean> {

        @Override
        public void onUpdate(BaseBean data) {

            ProgressBarDialog.dismissDialog();
            // A response that arrives after the fragment is detached is ignored apart from closing
            // the dialog.
            if (data != null && getActivity() != null) {

                if (data.isSuccess()) {

                    try {

                        JSONObject result = data.getJsonObject().getJSONObject("result");
                        refreshView(result);
                        // getString throws JSONException when "name" is missing. refreshView has
                        // already run by then, but the images are skipped.
                        donateNote = result.getString("name");

                        List<JSONObject> list = new ArrayList<JSONObject>();
                        // For example, "a.jpg,b.jpg" splits into two items, {"imgSrc":"a.jpg"} and
                        // {"imgSrc":"b.jpg"}.
                        String[] imgSrcs = result.getString("imgSrc").split(",");
                        for (int i = 0; i < imgSrcs.length; i++) {
                            list.add(new JSONObject().put("imgSrc", imgSrcs[i]));
                        }
                        
                        mAdapter.addAll(list);
                        // The adapter is attached only after its items are in place.
                        listview.setAdapter(mAdapter);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    ToastUtil.showMessage(data.getErrorMsg());
                }
            }
        }
    }
}
