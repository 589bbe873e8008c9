/*
 * Shows the question-and-answer entries loaded for the project in projectId. When the activity is
 * created, a MyGooddeedDetailDataHelper sends the Q&A request, and QAListObser turns each element
 * of the response's "qa" array into one row of GooddeedQAAdapter.
 */
package com.ralvelix.volunteercenter.ui.gooddeed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.adapter.GooddeedQAAdapter;
import com.ralvelix.volunteercenter.business.net.MyGooddeedDetailDataHelper;
import com.ralvelix.volunteercenter.core.net.NetDataListener;
import com.ralvelix.volunteercenter.model.BaseBean;
import com.ralvelix.volunteercenter.ui.base.BaseFragment;
import com.ralvelix.volunteercenter.ui.dialog.ProgressBarDialog;
import com.ralvelix.volunteercenter.utils.ActivityUtil;
import com.ralvelix.volunteercenter.utils.ListViewUtil;
import com.ralvelix.volunteercenter.utils.ToastUtil;
import com.ralvelix.volunteercenter.view.loading.DialogCancelListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooddeedQAFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Must be set by the host before onActivityCreated, because it is the key of the Q&A request.
	 */
	public String projectId;
	private MyGooddeedDetailDataHelper mNetDataHelper;
	private ViewHolder holder;
	private GooddeedQAAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_gooddeed_qa, container,false);
		setHeadTitle("Q&A");
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		initComponent(view);
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Binds an adapter with no items; the rows arrive later from QAListObser.
	 */
	private void initComponent(View view) {
		holder = new ViewHolder();
		holder.qaListView = (ListView) view.findViewById(R.id.qa_listview);
		// 添加适配数据
		adapter = new GooddeedQAAdapter(getActivity());
		holder.qaListView.setAdapter(adapter);
		ListViewUtil.setListViewHeightBasedOnChildren(holder.qaListView);
	}




	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mNetDataHelper = new MyGooddeedDetailDataHelper();
		mNetDataHelper.setListener(new QAListObser());
		sendRequest("1", false);
	}

	@Override
	public void onStart() {
		super.onStart();
	}


	/**
	 * When showProgress is true, shows a cancellable progress dialog whose cancel drops pending
	 * requests, then requests the Q&A list keyed by projectId.
	 */
	private void sendRequest(String niceId, boolean showProgress) {
		if (showProgress) {
			ProgressBarDialog.show(getFragmentManager(), -1, true, new DialogCancelListener() {
				@Override
				public void onCancelDialog() {
					mNetDataHelper.cancelPendingRequests();
				}
			});
		}
		mNetDataHelper.sendGetQARequest(projectId);
	}

	@Override
	public void onClick(View arg0) {
		
	}

	/**
	 * Ignores a null bean or a detached fragment. On success each element of "qa" becomes one
	 * adapter item, and if an element fails to parse, the earlier ones are still added. Error
	 * "0014" asks for login only while the fragment is resumed; other errors are toasted.
	 */
	private class QAListObser implements
			NetDataListener<BaseBean> {
		@Override
		public void onUpdate(BaseBean serverBean) {
			ProgressBarDialog.dismissDialog();
			if (serverBean != null && getActivity() != null) {
				if (serverBean.isSuccess()) {
					List<JSONObject> dataList = new ArrayList<JSONObject>();
					try {
                        JSONArray qaArray = serverBean.getJsonObject().getJSONArray("qa");
                        for(int i=0; i<qaArray.length(); i++){
							dataList.add(qaArray.getJSONObject(i));
                        }
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Appends to the existing items, so repeated successful responses accumulate
					// rows.
					adapter.addAll(dataList);
					adapter.notifyDataSetChanged();
				} else if ("0014".equals(serverBean.getErrorCode())) {
					if (getActivity() != null && isResumed()) {
						ActivityUtil.needLogon(getActivity());
					}
				} else if (!"0014".equals(serverBean.getErrorCode())) {
					ToastUtil.showMessage(serverBean.getErrorMsg());
				}
			}
		}
	}

	private class ViewHolder {
		private ListView qaListView;
	}
}
