/*
 * Shows donation statistics for one project: the amount raised, donor count, people helped and
 * success rate. Building the view also starts the request with the projectId argument and shows a
 * progress dialog; the listener fills the four text views when the reply arrives.
 */
package com.ralvelix.volunteercenter.ui.position;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.net.DonateDataHelper;
import com.ralvelix.volunteercenter.core.net.NetDataListener;
import com.ralvelix.volunteercenter.model.BaseBean;
import com.ralvelix.volunteercenter.ui.base.BaseFragment;
import com.ralvelix.volunteercenter.ui.dialog.ProgressBarDialog;
import com.ralvelix.volunteercenter.utils.JsonUtils;
import com.ralvelix.volunteercenter.utils.StringUtil;
import com.ralvelix.volunteercenter.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 项目统计
 * 
 */
public class ProjectCountFragment extends BaseFragment {

	public static final String TAG = "ProjectCountFragment";
	private DonateDataHelper mDataHelper;

	private TextView donateMoney, donateUserCount, saveCount, saveSuccessCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_projectcount, container, false);
		initView(v);
		initObser();
		return v;
	}

	private void initView(View v) {
		setHeadTitle("救助统计");

		donateMoney = (TextView) v.findViewById(R.id.donateMoney);
		donateUserCount = (TextView) v.findViewById(R.id.donateUserCount);
		saveCount = (TextView) v.findViewById(R.id.saveCount);
		saveSuccessCount = (TextView) v.findViewById(R.id.saveSuccessCount);

	}

	/**
	 * Runs from onCreateView, so each time the view is rebuilt a fresh helper is made and the
	 * statistics are requested again; getArguments() must hold projectId.
	 */
	private void initObser() {
		// 绑定数据和界面层
		mDataHelper = new DonateDataHelper();
		mDataHelper.setListener(new GetDonateStatisticsObser());
		ProgressBarDialog.show(getFragmentManager());
		mDataHelper.sendGetDonateStatisticsRequest(getArguments().getString("projectId"));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private class GetDonateStatisticsObser implements NetDataListener<BaseBean> {

		@Override
		public void onUpdate(BaseBean data) {
			ProgressBarDialog.dismissDialog();
			// A null reply or a detached fragment leaves the views untouched; the dialog is
			// already closed above.
			if (null != data && getActivity() != null) {
				if (data.isSuccess()) {
					JSONObject bean = JsonUtils.getObject(data.getJsonObject(),
							"donateActivity");
					// An empty value shows as 0 before its unit, so an empty donateMoney gives
					// "0元" and a saveSuccessCount of 85 gives "85%".
					donateMoney.setText(StringUtil.defaultIfEmpty(JsonUtils.getString(bean, "donateMoney"), "0") + "元");
					donateUserCount.setText(StringUtil.defaultIfEmpty(JsonUtils.getString(bean, "donateUserCount"), "0") + "人");
					saveCount.setText(StringUtil.defaultIfEmpty(JsonUtils.getString(bean, "saveCount"), "0") + "人");
					saveSuccessCount.setText(StringUtil.defaultIfEmpty(JsonUtils.getString(bean, "saveSuccessCount"), "0") + "%");
				} else {
					// 显示错误在Toast上
					ToastUtil.showMessage(data.getErrorMsg());
				}
			}
		}

	}
}
