/*
 * Shows the evidence for one donation progress record. The header fields come from the fragment
 * arguments. A single evidence request is sent for the argument progressId behind a cancellable
 * progress dialog, and the reply is turned into a four-entry timeline for
 * QueryDonateDetailAdapter. The dialog is dismissed on every reply that reaches onUpdate. The list
 * is bound only when the fragment is still attached and the reply reports success; a failed reply
 * shows its error message as a toast.
 */
package com.ralvelix.volunteercenter.ui.donation.query;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.core.net.NetDataListener;
import com.ralvelix.volunteercenter.model.BaseBean;
import com.ralvelix.volunteercenter.ui.base.BaseFragment;
import com.ralvelix.volunteercenter.ui.dialog.ProgressBarDialog;
import com.ralvelix.volunteercenter.utils.TimeUtil;
import com.ralvelix.volunteercenter.utils.ToastUtil;
import com.ralvelix.volunteercenter.view.loading.DialogCancelListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryDonateDetailFragment extends BaseFragment implements View.OnClickListener{
	private QueryDonateDetailAdapter mAdapter;
	private QueryDonateDataHelper mNetDataHelper;
	private ListView listview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		setHeadTitle("捐款追踪详情");
		View v=inflater.inflate(R.layout.fragment_donation_followup_detail, container, false);
		interceptViewClickListener(v);
		initView(v);
		initObserver();
		return v;
    }

	private void initView(View v){
		final Bundle b=getArguments();
		// Without arguments, the header text views are left untouched and no request is sent.
		if(b!=null){
			((TextView) v.findViewById(R.id.mygooddeed_title)).setText(b.getString("itemName"));
        ((TextView) v.findViewById(R.id.mygooddeed_money)).setText("￥"+b.getString("money"));
        ((TextView) v.findViewById(R.id.mygooddeed_date)).setText(TimeUtil.getStrDate(b.getString("createTime")));
		}
		listview=(ListView) v.findViewById(R.id.donation_progress);
	}

	private void initObserver(){
		mNetDataHelper  = new QueryDonateDataHelper();
		mAdapter=new QueryDonateDetailAdapter(getActivity());

		// The listener must be set before sendRequest, because the helper reports through it.
		mNetDataHelper.setListener(new DonateDetailObser());
		final Bundle b=getArguments();
		if(b!=null){
			sendRequest(b.getString("progressId"),true);
		}
	}

	private void sendRequest(String progressId, boolean dialog) {
		if(dialog)
		ProgressBarDialog.show(getFragmentManager(), -1, true, new DialogCancelListener() {
			@Override
			public void onCancelDialog() {
				// Cancelling the dialog asks the helper to cancel its pending requests.
				mNetDataHelper.cancelPendingRequests();
			}
		});
		mNetDataHelper.sendGetDonateItemProgressEvidenceRequest(progressId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}

	}

	private class DonateDetailObser implements NetDataListener<BaseBean> {
        @Override
        public void onUpdate(final BaseBean data) {
        	ProgressBarDialog.dismissDialog();
        	if(data!=null&&QueryDonateDetailFragment.this.getActivity()!=null){
        	if (data.isSuccess()) {
        		List<JSONObject> list=new ArrayList<JSONObject>();
        		try {
					// The first entry is always a step "1" placeholder for the donation itself,
					// which the adapter renders as the opening gray row.
					list.add(new JSONObject().put("progressStep","1"));
					JSONArray array=data.getJsonObject().getJSONArray("list");
					// always show steps 2-4, filling missing ones with placeholders
					for(int i=1;i<=3;i++){
						// Only the first three server records are used. With one record, the list
						// becomes [step 1 placeholder, record, step 3 placeholder, step 4
						// placeholder].
						if(i<=array.length())
						list.add(array.getJSONObject(i-1));
						else
							list.add(new JSONObject().put("progressStep",(i+1)+""));
					}
				} catch (JSONException e) {
					// On a parse error, the entries built so far are still shown.
					e.printStackTrace();
				}

        	mAdapter.addAll(list);
			listview.setAdapter(mAdapter);
        	}else
        		ToastUtil.showMessage(data.getErrorMsg());
        	}
        }
	}
}
