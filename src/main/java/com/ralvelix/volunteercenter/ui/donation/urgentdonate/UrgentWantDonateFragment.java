/*
 * Screen for an urgent donation. The user enters an amount and must tick the terms checkbox, then
 * a create-order request is sent with the emergencyId from the fragment arguments. A successful
 * reply carries a payInfo string that is handed to the AliPay SDK on a worker thread. The SDK
 * result comes back through mBaseHandler, which opens a thank-you BlankActivity or toasts the
 * result memo. When the order reply has error code 0033, a dialog collects a name and ID card
 * number, which are validated and sent through userDateHelper, and UpdateUserProfileObser reports
 * the outcome.
 */
package com.ralvelix.volunteercenter.ui.donation.urgentdonate;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.ralvelix.volunteercenter.utils.StringUtil;
import com.ralvelix.volunteercenter.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class UrgentWantDonateFragment extends BaseFragment implements View.OnClickListener{
	private EditText mMoneyEd;
	private CheckBox mWantCheckbox;
	
	/**
	 * Sends the create-order request; its replies arrive at DonateListObser.
	 */
	private UrgentDataHelper mNetDataHelper;
	
	/**
	 * Taken from the "emergencyId" argument and sent as-is in the order request; it stays null
	 * when the fragment has no arguments.
	 */
	private String emergencyId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
	    setHeadTitle("紧急捐款");
		View v = inflater.inflate(R.layout.fragment_want_donate_urgent, container, false);
		initView(v);
		initObserver();
		
		return v;
	}
	
	private void initView(View v){
		mMoneyEd = (EditText) v.findViewById(R.id.donate_price);
		mWantCheckbox = (CheckBox)v.findViewById(R.id.want_checkbox);
		v.findViewById(R.id.btn_buy).setOnClickListener(this);
		v.findViewById(R.id.want_donate_protocol).setOnClickListener(this);
		
		// Arguments are optional; without them the note view keeps its layout text and emergencyId
		// stays null.
		Bundle b = getArguments();
		if(b != null){
			emergencyId = b.getString("emergencyId");
			String donateNote = b.getString("donateNote");
			((TextView)v.findViewById(R.id.want_note)).setText(donateNote);
		}
	}
	
	private void initObserver(){
		// Each helper gets its observer here, before any request can be sent through it.
		mNetDataHelper = new UrgentDataHelper();
		mNetDataHelper.setListener(new DonateListObser());
		
		userDateHelper = new UserDataHelper();
		userDateHelper.setListener(new UpdateUserProfileObser());
	}
	
	private void parseAlipayOrder(BaseBean data){
        // payInfo is read from the order reply JSON and passed through StringUtil.revertMaohao
        // before it is used as the order string.
        String orderInfo = StringUtil.revertMaohao(JsonUtils.getString(data.getJsonObject(), "payInfo"));
        
        try {
            final String orderInfoFinal = orderInfo;
            
	       // AliPay.pay runs on a new thread rather than the UI thread; its result string is
	       // posted to mBaseHandler as an RQF_PAY message so it is handled on the handler's
	       // thread.
	       new Thread() {
	       	public void run() {
	       		// 构造AliPay对象
	       		AliPay alipay = new AliPay(getActivity(), mBaseHandler);
	       		
	       		String result = alipay.pay(orderInfoFinal);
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
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.want_donate_protocol:{
			((BaseActivity)getActivity()).addFragment(new DonateProtocol(), true);
			break;
		}
		case R.id.btn_buy:{
			// Checks run in order: terms ticked, amount non-empty, amount above zero, and toPay is
			// called only when all pass; for example "0.00" parses to 0.0 and shows the
			// zero-amount toast.
			if(mWantCheckbox.isChecked()){
				String money = mMoneyEd.getText().toString();
				if(TextUtils.isEmpty(money)){
					ToastUtil.showMessage("请输入金额");
				}else{
					boolean isPositive = Double.valueOf(money) > 0;
					if(isPositive)
						toPay();
					else
						ToastUtil.showMessage("捐款金额为零");
				}
			}else
				ToastUtil.showMessage("请阅读服务条款");
			break;
		}
		}
	}
	
	/**
	 * Shows the progress dialog that DonateListObser dismisses when the reply arrives; fixed exact
	 * "0" and type "2" go with the raw amount text, e.g. "50" as totalMoney.
	 */
	void toPay(){
		ProgressBarDialog.show(getFragmentManager());
		Map<String, String> map = new HashMap<String, String>();
		map.put("exact", "0");
		map.put("type", "2");
		map.put("emergencyId", emergencyId);
		map.put("totalMoney",mMoneyEd.getText().toString());
		mNetDataHelper.sendCreateDonateOrderRequest(map);
	}
	
	protected static final int RQF_PAY = 1;
	
	/**
	 * Only RQF_PAY messages are acted on; the payload is the SDK result string, which ResultM
	 * parses to choose between the success screen and a toast of its memo.
	 */
	Handler mBaseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ResultM result = new ResultM((String) msg.obj);
			result.parseResult();

			switch (msg.what) {
			case RQF_PAY:
				if (result.isPaySuccess()) {
					// The success screen receives its title and message as intent extras.
					Intent i = new Intent(getActivity(),BlankActivity.class);
					i.putExtra("title", "捐款成功");
					i.putExtra("message", "感谢您对公益事业的支持！");
					startActivity(i);
				} else {
					ToastUtil.showMessage(result.getMemo());
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Handles the create-order reply: the progress dialog is dismissed first, and nothing else
	 * happens if the reply is null or the fragment is detached (getActivity() is null).
	 */
	private class DonateListObser implements NetDataListener<BaseBean>{

		@Override
		public void onUpdate(BaseBean data) {
			ProgressBarDialog.dismissDialog();
			if (data != null && getActivity() != null) {
				if(data.isSuccess()){
					parseAlipayOrder(data);
				}else{
					// Error code 0033 opens the name and ID card dialog instead of a toast; the
					// order request itself is not sent again here.
					if ("0033".equals(data.getErrorCode())) {
						PopupMessageDialog.showWithTwoInputs(
								getActivity().getSupportFragmentManager(), 
								"还差一步", 
								"              由于您这是首次捐款,\n      我们需要您的姓名和身份证号码。",
								"确认提交",
								"取消",
								R.string.input_full_name,
								R.string.input_idcard_no, 
								new ConfirmCertListener());
					} else {
						ToastUtil.showMessage(data.getErrorMsg());
					}
				}
			}
		}
	  }
	
	class ConfirmCertListener implements PopupMessageDialog.IPopupButtonListener {

		@Override
		public void onButtonOneClick(String inputValue) {
			if(StringUtil.isEmpty(inputValue)){
				ToastUtil.showMessage("请输入身份信息");
			}else{
				// Both '|' and '`' act as the separator between name and ID number; limit -1 keeps
				// trailing empty fields, so "abc|" gives ["abc", ""] and the empty ID number fails
				// isIDCardNo.
				inputValue = inputValue.replace("|", "`");
				String[] input = inputValue.split("`", -1);
				String name = input[0];
				String idcardNo = input[1];
				// The name must be non-empty and not numeric, and the ID number must pass
				// isIDCardNo; on any failure the dialog stays open so the user can correct the
				// input.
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
					// The dialog is dismissed only after the update request is queued; its result
					// is reported by UpdateUserProfileObser.
					userDateHelper.sendUpdateUserInfo(param);
					
					PopupMessageDialog.dismissDialog();
				}
			}
		}

		@Override
		public void onButtonTwoClick(String inputValue) {
			PopupMessageDialog.dismissDialog();
		}
	}
	
	/**
	 * Both buttons toast the input and dismiss the dialog; button one also finishes the host
	 * activity.
	 */
	class PopupButtonListener implements PopupMessageDialog.IPopupButtonListener {

		@Override
		public void onButtonOneClick(String inputValue) {
			ToastUtil.showMessage(inputValue);
			PopupMessageDialog.dismissDialog();
			getActivity().finish();
		}

		@Override
		public void onButtonTwoClick(String inputValue) {
			ToastUtil.showMessage(inputValue);
			PopupMessageDialog.dismissDialog();
		}
	}
	
	private UserDataHelper userDateHelper;
	/**
	 * Reports the profile update result; like DonateListObser, it dismisses the progress dialog
	 * and skips null replies or a detached fragment.
	 */
	private class UpdateUserProfileObser implements NetDataListener<BaseBean>{

		@Override
		public void onUpdate(BaseBean data) {
			ProgressBarDialog.dismissDialog();
			if (data != null && getActivity() != null) {
				if(data.isSuccess()){
					ToastUtil.showMessage("补全资料成功！");
				}else{
					ToastUtil.showMessage(data.getErrorMsg());
				}
			}
		}
	}
}
