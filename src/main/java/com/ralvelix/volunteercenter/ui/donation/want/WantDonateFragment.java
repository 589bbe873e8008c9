/*
 * Builds a screen for pledging a donation to one activity. It loads the activity's items and unit
 * price, then takes either a single total count or, in precise mode, a count per item, and
 * computes totalMoney as count times unit price. mNetDataHelper reports to DonateListObser, which
 * chooses by request tag: list replies fill the adapter and price, and order replies start an
 * AliPay payment on a worker thread whose result comes back through mBaseHandler. If order
 * creation fails with code "0033", a two-input dialog collects a name and ID number and sends them
 * through userDateHelper. mCount, mDonatePrice and totalMoney are recomputed by the refresh
 * methods and read by onClick and toPay.
 */
package com.ralvelix.volunteercenter.ui.donation.want;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.net.UserDataHelper;
import com.ralvelix.volunteercenter.core.net.NetDataListener;
import com.ralvelix.volunteercenter.model.BaseBean;
import com.ralvelix.volunteercenter.pay.ResultM;
import com.ralvelix.volunteercenter.ui.base.BaseActivity;
import com.ralvelix.volunteercenter.ui.base.BaseFragment;
import com.ralvelix.volunteercenter.ui.dialog.PopupMessageDialog;
import com.ralvelix.volunteercenter.ui.dialog.ProgressBarDialog;
import com.ralvelix.volunteercenter.ui.donation.DonateProtocol;
import com.ralvelix.volunteercenter.ui.home.BlankActivity;
import com.ralvelix.volunteercenter.utils.InputRuleUtil;
import com.ralvelix.volunteercenter.utils.JsonUtils;
import com.ralvelix.volunteercenter.utils.ListViewUtil;
import com.ralvelix.volunteercenter.utils.StringUtil;
import com.ralvelix.volunteercenter.utils.ToastUtil;
import com.ralvelix.volunteercenter.utils.log.LogUtils;
import com.ralvelix.volunteercenter.utils.view.EditTextUtils;
import com.ralvelix.volunteercenter.view.loading.DialogCancelListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WantDonateFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Shared message code: the payment thread sets it as msg.what, and mBaseHandler switches on it
	 * to recognise a payment result.
	 */
	protected static final int RQF_PAY = 1;

	private ListView listview;
	private CheckBox mWantCheckbox;
	private CheckBox mPreciseCheckbox;
	private TextView mTotalMoney;
	private EditText mTotalCount;

	private WantAdapter mAdapter;
	private WantDataHelper mNetDataHelper;
	private UserDataHelper userDateHelper;
	private String mActivityId;

	/**
	 * Parsed from "donatePrice" in the list reply and 0 until then, so totalMoney stays 0 and
	 * onClick refuses to buy before the reply arrives.
	 */
	private int mDonatePrice;
	private int mCount;
	/**
	 * Equals mCount * mDonatePrice, e.g. 3 units at 20 gives 60; onClick requires at least 1.
	 */
	private int totalMoney;

	/**
	 * The no-argument Handler binds to the looper of the thread building the fragment, so the
	 * payment result is handled there rather than on the worker thread. msg.obj is parsed as a
	 * ResultM before the switch.
	 */
	Handler mBaseHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			ResultM result = new ResultM((String) msg.obj);
			result.parseResult();
			switch (msg.what) {
			case RQF_PAY:
				if (result.isPaySuccess()) {
					Intent i = new Intent(getActivity(), BlankActivity.class);
					i.putExtra("title", "捐款成功");
					i.putExtra("message", "感谢您对公益事业的支持！");
					startActivity(i);

				} else {
					ToastUtil.showMessage(result.getMemo());
				}
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHeadTitle("我要捐款");
		View v = inflater.inflate(R.layout.fragment_wantdonate, container,
				false);
		// Views are bound before initObserver sends the request, because the reply handlers use
		// listview and the other fields set here.
		initView(v);
		initObserver();
		return v;
	}

	private void initView(View v) {
		listview = (ListView) v.findViewById(R.id.list_donate_detail);
		mTotalCount = (EditText) v.findViewById(R.id.totalCount);
		mTotalMoney = (TextView) v.findViewById(R.id.totalMoney);
		mWantCheckbox = (CheckBox) v.findViewById(R.id.want_checkbox);
		mPreciseCheckbox = (CheckBox) v
				.findViewById(R.id.want_precise_checkbox);
		// Switching precise mode restyles the rows and recomputes the totals.
		mPreciseCheckbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						refreshPrecise();
					}
				});
		// 监听捐款数量editText输入
		mTotalCount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				LogUtils.d("onTextChanged");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				LogUtils.d("beforeTextChanged");
			}

			@Override
			public void afterTextChanged(Editable s) {
				LogUtils.d("afterTextChanged");
				// Passes false so the total field is not rewritten; rewriting it here would fire
				// this watcher again. refreshCount's own setText lands here and stops, with no
				// loop.
				refreshCountByinput(false);
			}
		});
		v.findViewById(R.id.btn_buy).setOnClickListener(this);
		v.findViewById(R.id.want_btn_add).setOnClickListener(this);
		v.findViewById(R.id.want_btn_minus).setOnClickListener(this);
		v.findViewById(R.id.want_donate_protocol).setOnClickListener(this);
	}

	private void initObserver() {
		mNetDataHelper = new WantDataHelper();
		mAdapter = new WantAdapter(this);
		mNetDataHelper.setListener(new DonateListObser());
		userDateHelper = new UserDataHelper();
		// 接受http状态回调
		userDateHelper.setListener(new UpdateUserProfileObser());
		// 请求项目捐款项目信息
		Bundle b = this.getArguments();
		// Without arguments no activityId is read and nothing is requested, so the list stays
		// empty and the price stays 0.
		if (b != null) {
			mActivityId = b.getString("activityId");
			sendRequest(mActivityId, true);
		}
	}

	/**
	 * Walks the ListView's current child views from getChildCount(), not the adapter items,
	 * showing or hiding each row's count area and greying its name.
	 */
	private void refreshPrecise() {
		if (mPreciseCheckbox.isChecked()) {
			for (int i = 0; i < listview.getChildCount(); i++) {
				listview.getChildAt(i).findViewById(R.id.item_right)
						.setVisibility(View.VISIBLE);
				((TextView) listview.getChildAt(i)
						.findViewById(R.id.donate_name))
						.setTextColor(getResources().getColor(
								R.color.black_deep));
			}
		} else {
			for (int i = 0; i < listview.getChildCount(); i++) {
				listview.getChildAt(i).findViewById(R.id.item_right)
						.setVisibility(View.GONE);
				((TextView) listview.getChildAt(i)
						.findViewById(R.id.donate_name)).setTextColor(getResources().getColor(
								R.color.gray_light));
			}
		}
		refreshCount();
	}

	private void refreshView(JSONObject json) {
		((TextView) getView().findViewById(R.id.want_note)).setText(JsonUtils
				.getString(json, "donateNote"));
		String donatePrice = JsonUtils.getString(json, "donatePrice");
		if (!TextUtils.isEmpty(donatePrice)) {
			// The price must be an integer string for Integer.valueOf; an empty value keeps the
			// previous price.
			mDonatePrice = Integer.valueOf(donatePrice);
		}
		((TextView) getView().findViewById(R.id.donate_price)).setText("￥" + donatePrice
				+ " X");
	}

	private void parseAlipayOrder(BaseBean data) {
		// The order string comes from "payInfo" and is passed through StringUtil.revertMaohao
		// before it reaches AliPay.
		final String orderInfo = StringUtil.revertMaohao(JsonUtils.getString(
				data.getJsonObject(), "payInfo"));
		try {
			// 在新线程中调用支付接口，结果通过mBaseHandler返回
			new Thread() {
				public void run() {
					AliPay alipay = new AliPay(getActivity(), mBaseHandler);
					// 调用支付接口
					String result = alipay.pay(orderInfo);
					Message msg = new Message();
					msg.what = RQF_PAY;
					msg.obj = result;
					mBaseHandler.sendMessage(msg);
				}
			}.start();

		} catch (Exception ex) {
			ex.printStackTrace();
			ToastUtil.showMessage("remote server call failed.");
		}
	}

	/**
	 * A missing "items" array is caught as a JSONException and leaves the list empty. That hides
	 * the precise-donation section, but refreshView still runs so the note and price are set.
	 */
	private void parseItemList(BaseBean data) {
		JSONObject json = data.getJsonObject();
		List<JSONObject> list = new ArrayList<JSONObject>();
		try {
			JSONArray array = data.getJsonObject().getJSONArray("items");
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getJSONObject(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (list.size() <= 0) {
			getView().findViewById(R.id.want_precise_query).setVisibility(
					View.GONE);
			getView().findViewById(R.id.want_precise_layout).setVisibility(
					View.GONE);
		} else {
			mAdapter.addAll(list);
			listview.setAdapter(mAdapter);
			// The height is recomputed after the adapter is attached because it depends on the
			// rows.
			ListViewUtil.setListViewHeightBasedOnChildren(listview);
		}
		refreshView(json);
	}

	/**
	 * projectId is the activityId. Cancelling the progress dialog cancels every pending request on
	 * mNetDataHelper.
	 */
	private void sendRequest(String projectId, boolean dialog) {
		if (dialog) {
			ProgressBarDialog.show(getFragmentManager(), -1, true,
					new DialogCancelListener() {
						@Override
						public void onCancelDialog() {
							mNetDataHelper.cancelPendingRequests();
						}
					});
		}
		mNetDataHelper.sendGetDonationProjectItemListRequest(projectId);
	}

	private class DonateListObser implements NetDataListener<BaseBean> {

		@Override
		public void onUpdate(BaseBean data) {
			// The dialog is dismissed before the null and detached checks, so it closes on every
			// reply.
			ProgressBarDialog.dismissDialog();

			// getActivity() is null once the fragment is detached, and the views used below may
			// then be gone.
			if (data == null || getActivity() == null) {
				return;
			}

			if (data.isSuccess()) {
				// The request tag tells the order reply from the list reply; any other tag is
				// handled as the item list.
				if ("createDonateOrder".equals(data
						.getRequestTag())) {// 捐款
					parseAlipayOrder(data);
				} else {// 默认:获取列表
					parseItemList(data);
				}
			} else {
				if ("createDonateOrder".equals(data
						.getRequestTag()) && "0033".equals(data.getErrorCode())) {// 提交订单:需补全身份信息
					PopupMessageDialog.showWithTwoInputs(getActivity().getSupportFragmentManager(),
							"还差一步", 
							"              由于您这是首次捐款,\n      我们需要您的姓名和身份证号码。"
							, "确认提交", "取消", R.string.input_full_name, R.string.input_idcard_no, new ConfirmCertListener());
				} else {
					ToastUtil.showMessage(data.getErrorMsg());
				}
			}
		}
	}
	
	/**
	 * 按钮监听实现类
	 */
	class PopupButtonListener implements PopupMessageDialog.IPopupButtonListener {
		/**
		 * Button one shows the input, closes the dialog and finishes the hosting activity; button
		 * two only shows the input and closes the dialog.
		 */
		@Override
		public void onButtonOneClick(String inputValue) {
			ToastUtil.showMessage(inputValue);
			PopupMessageDialog.dismissDialog();
			getActivity().finish();
		}

		@Override
		public void onButtonTwoClick(String inputValue) {
			ToastUtil.showMessage(inputValue);
			/** 关闭弹出框 */
			PopupMessageDialog.dismissDialog();
		}
	}
	
	
	/**
	 * 按钮监听实现类
	 */
	class ConfirmCertListener implements PopupMessageDialog.IPopupButtonListener {
		@Override
		public void onButtonOneClick(String inputValue) {
			if (StringUtil.isEmpty(inputValue)) {
				ToastUtil.showMessage("请输入身份信息");
				return;
			}

			// The dialog returns both inputs as one string separated by "|" or "`". Limit -1 keeps
			// trailing empties, so "Li|" splits to ["Li", ""] and the empty ID then fails the
			// check.
			String[] input = inputValue.replace("|", "`").split("`", -1);
			String name = input[0];
			String idcardNo = input[1];
			if (StringUtil.isEmpty(name)) {
				ToastUtil.showMessage("姓名不能为空");
			} else if (InputRuleUtil.isNum(name)) {
				ToastUtil.showMessage("姓名不能为数字");
			} else if (!InputRuleUtil.isIDCardNo(idcardNo)) {
				ToastUtil.showMessage("身份证号输入不正确");
			} else {
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("name", name);
				param.put("idcardNo", idcardNo);
				// Nothing here resubmits the order; on success UpdateUserProfileObser only shows a
				// toast, so the user taps buy again.
				userDateHelper.sendUpdateUserInfo(param);
				PopupMessageDialog.dismissDialog();
			}
		}

		@Override
		public void onButtonTwoClick(String inputValue) {
			PopupMessageDialog.dismissDialog();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_buy:
			// The terms checkbox is checked before the amount, so an unchecked box is reported
			// even when the amount is zero.
			if (!mWantCheckbox.isChecked()) {
				ToastUtil.showMessage("请阅读服务条款");
			} else if (totalMoney < 1) {
				ToastUtil.showMessage("捐款金额为零");
			} else {
				toPay();
			}
			break;
		case R.id.want_btn_add:
			if (mPreciseCheckbox.isChecked()) {
				ToastUtil.showMessage("已选择精确捐款");
			} else {
				// Writing the new value fires the text watcher; refreshCount then recomputes and
				// writes the same total again.
				mTotalCount.setText(EditTextUtils.calcEditText(mTotalCount, "+"));
				refreshCount();
			}
			break;
		case R.id.want_btn_minus:
			if (mPreciseCheckbox.isChecked()) {
				ToastUtil.showMessage("已选择精确捐款");
			} else {
				mTotalCount.setText(EditTextUtils.calcEditText(mTotalCount, "-"));
				refreshCount();
			}
			break;
		// The cast requires the host activity to be a BaseActivity.
		case R.id.want_donate_protocol:
			((BaseActivity) getActivity()).addFragment(new DonateProtocol(),
					true);
			break;

		}
	}

	/**
	 * 计算(适用于listview子项)
	 */
	public void refreshCount() {
		// In precise mode it sums the counts in the visible rows, skipping empty ones: rows "2",
		// "", "3" at price 10 give mCount 5 and totalMoney 50. The sum is always written back to
		// the total field, which re-enters refreshCountByinput(false) with the same values.
		mCount = 0;
		if (mPreciseCheckbox.isChecked()) {
			for (int i = 0; i < listview.getChildCount(); i++) {
				String itemCount = ((EditText) listview.getChildAt(i).findViewById(
						R.id.donate_count)).getText().toString();
				if (!TextUtils.isEmpty(itemCount)) {
					mCount += Integer.valueOf(itemCount);
				}
			}
		} else {
			String totalCount = mTotalCount.getText().toString();
			if (!TextUtils.isEmpty(totalCount)) {
				mCount = Integer.valueOf(totalCount);
			}
		}
		mTotalCount.setText("" + mCount);
		totalMoney = mCount * mDonatePrice;
		mTotalMoney.setText("￥" + totalMoney);
	}

	/**
	 * 计算(适用于捐款总数)
	 */
	public void refreshCountByinput(boolean fromChild) {
		mCount = 0;
		if (mPreciseCheckbox.isChecked()) {
			for (int i = 0; i < listview.getChildCount(); i++) {
				String itemCount = ((EditText) listview.getChildAt(i).findViewById(
						R.id.donate_count)).getText().toString();
				if (!TextUtils.isEmpty(itemCount)) {
					mCount += Integer.valueOf(itemCount);
				}
			}
		} else {
			String totalCount = mTotalCount.getText().toString();
			if (!TextUtils.isEmpty(totalCount)) {
				mCount = Integer.valueOf(totalCount);
			}
		}

		// Only a true fromChild writes the sum to the total field; the watcher passes false to
		// avoid triggering itself.
		if (fromChild) {
			mTotalCount.setText("" + mCount);
		}

		totalMoney = mCount * mDonatePrice;
		mTotalMoney.setText("￥" + totalMoney);
	}

	void toPay() {
		ProgressBarDialog.show(getFragmentManager());
		Map<String, String> map = new HashMap<String, String>();
		// 精确捐款
		if (mPreciseCheckbox.isChecked()) {
			map.put("exact", "1");
			StringBuilder itemIds = new StringBuilder(16);
			StringBuilder itemCounts = new StringBuilder(16);
			// Child index i is also used as the adapter position when looking up the item id for
			// that row's count.
			for (int i = 0; i < listview.getChildCount(); i++) {
				String itemCount = ((EditText) listview.getChildAt(i).findViewById(
						R.id.donate_count)).getText().toString();
				if (!TextUtils.isEmpty(itemCount)) {
					itemCounts.append(itemCount + ",");
					itemIds.append(JsonUtils.getString(mAdapter.getItem(i),
							"id")+",");
				}
			}
			// 确保有选择精确捐款
			if (itemIds.toString().endsWith(",")) {
				map.put("itemIds",
						itemIds.substring(0, itemIds.length() - 1));
				map.put("itemCounts",
						itemCounts.substring(0, itemCounts.length() - 1));
			}
		} else {
			map.put("exact", "0");
		}
		// type is always "0", and totalMoney is the value last computed by a refresh method, not
		// recomputed here.
		map.put("type", "0");
		map.put("activityId", mActivityId);
		map.put("totalMoney", "" + totalMoney);
		map.put("note",
				((EditText) getView().findViewById(R.id.want_comment))
						.getText().toString());
		mNetDataHelper.sendCreateDonateOrderRequest(map);
	}
	
	/**
	 * 更新用户资料接口监听类
	 */
	private class UpdateUserProfileObser implements
			NetDataListener<BaseBean> {

		@Override
		public void onUpdate(BaseBean data) {
			// The progress dialog is dismissed before the null and detached checks, so it closes
			// whatever the reply.
			ProgressBarDialog.dismissDialog();

			if (data == null || getActivity() == null) {
				return;
			}

			if (data.isSuccess()) {
					ToastUtil.showMessage("补全资料成功！");
			} else {
				ToastUtil.showMessage(data.getErrorMsg());
			}
		}

	}
}
