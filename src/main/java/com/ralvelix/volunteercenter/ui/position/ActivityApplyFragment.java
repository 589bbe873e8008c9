/*
 * Runs the sign-up form for one position. onStart loads the position's arrangements through
 * mNetDataHelper, and ActivityApplyObser fills the header views and the date list from the reply.
 * The terms checkbox flips isAccept, and the apply button sends the chosen arrangement ids through
 * mSubmitDataHelper. If the server asks for identity data, ConfirmCertListener sends name and ID
 * card number through userDateHelper, and UpdateUserProfileObser then resubmits. The host must
 * call setPositionId and setCanApply before the view is created, because init and onStart read
 * both values.
 */
package com.ralvelix.volunteercenter.ui.position;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.VolunteerCenterApp;
import com.ralvelix.volunteercenter.business.adapter.ActivityApplyPositionArrangementAdapter;
import com.ralvelix.volunteercenter.business.net.PositionDataHelper;
import com.ralvelix.volunteercenter.business.net.UserDataHelper;
import com.ralvelix.volunteercenter.core.net.NetDataListener;
import com.ralvelix.volunteercenter.model.BaseBean;
import com.ralvelix.volunteercenter.ui.base.BaseActivity;
import com.ralvelix.volunteercenter.ui.base.BaseFragment;
import com.ralvelix.volunteercenter.ui.dialog.PopupMessageDialog;
import com.ralvelix.volunteercenter.ui.dialog.ProgressBarDialog;
import com.ralvelix.volunteercenter.ui.gooddeed.GoodDeedActivity;
import com.ralvelix.volunteercenter.ui.home.MainTabbedActivity;
import com.ralvelix.volunteercenter.utils.ActivityUtil;
import com.ralvelix.volunteercenter.utils.InputRuleUtil;
import com.ralvelix.volunteercenter.utils.StringUtil;
import com.ralvelix.volunteercenter.utils.ToastUtil;
import com.ralvelix.volunteercenter.view.loading.DialogCancelListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityApplyFragment extends BaseFragment {
	
	public static final String TAG = "ActivityApplyFragment";
	
	private View view;
	
	private BaseActivity mAct;

	/**
	 * Loads the arrangement list. It is created in onActivityCreated, or lazily by sendRequest if
	 * onStart runs first.
	 */
	private PositionDataHelper mNetDataHelper;
	
	/**
	 * Created on the first submit and kept afterwards.
	 */
	private PositionDataHelper mSubmitDataHelper;
	
	private UserDataHelper userDateHelper;
	
	private ListView listView;
	
	/**
	 * Holds the arrangement rows and the selected dates and ids. getArrangementIds returns null
	 * while nothing is selected, and that null is what triggers preselection in
	 * ActivityApplyObser.
	 */
	private ActivityApplyPositionArrangementAdapter adapter;
	
	private long positionId;//活动ID
	
	/**
	 * When false, neither the checkbox nor the apply button reacts, and the button stays gray.
	 */
	private boolean canApply;
	
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// The host must be a BaseActivity, otherwise this cast throws ClassCastException.
		mAct = (BaseActivity) getActivity();
		view = inflater.inflate(R.layout.fragment_activity_apply, container, false);
		interceptViewClickListener(view);
		init();
		return view;
	}
	
	private void init(){
		adapter = new ActivityApplyPositionArrangementAdapter(getActivity());
		listView = (ListView)view.findViewById(R.id.position_arrangement_date_list);
		adapter.setListView(listView);
		// The date list works as an overlay, kept hidden until the date label is tapped. It is
		// brought to the front so it draws over the rest of the form.
		listView.bringToFront();
		listView.setVisibility(View.GONE);
		listView.setAdapter(adapter);
		TextView positionSelectView = (TextView)view.findViewById(R.id.position_select_date);
		positionSelectView.setClickable(true);
		positionSelectView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				listView.setVisibility(View.VISIBLE);
			}
		});
		
		TextView positionTermsOfServiceLink = (TextView)view.findViewById(R.id.position_terms_of_service_link);
		positionTermsOfServiceLink.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				mAct.addFragment(new PositionProtocol(), true);
			}
		});
		
		final ImageButton positionTermsCheckBox = (ImageButton)view.findViewById(R.id.position_terms_checkbox);
		final Button applyBtn = (Button)view.findViewById(R.id.position_confirm_apply_btn);
		// isAccept starts true, so when applying is allowed the button starts in its active
		// colour.
		if(!canApply){
			applyBtn.setBackgroundColor(Color.GRAY);
		}else{
			applyBtn.setBackgroundResource(R.color.color_ff1cacff);
		}
		positionTermsCheckBox.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				// Checkbox taps are ignored when applying is not allowed, so the button keeps its
				// gray state.
				if(canApply){
				if(isAccept.get()){
					isAccept.set(false);
					applyBtn.setBackgroundColor(Color.GRAY);
					positionTermsCheckBox.setImageResource(R.drawable.ico_checkbox_unsel);
				}else{
					isAccept.set(true);
					applyBtn.setBackgroundResource(R.color.color_ff1cacff);
					positionTermsCheckBox.setImageResource(R.drawable.ico_checkbox_sel);
				}
				}
			}
		});
		
		applyBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both the accepted terms and the host's permission are required before anything
				// is sent.
				if (isAccept.get() && canApply) {
					Log.d("ActivityApplyFragment-apply", "提交报名");
					sendApplySubmitRequest();
				}
			}
		});
		
		EditText editTextView = (EditText)view.findViewById(R.id.position_comment);
		addEditTextListener(editTextView);
	}
	
	private void addEditTextListener(EditText editText){
		EditTextWatcherImpl watcher = new EditTextWatcherImpl(editText);
		editText.addTextChangedListener(watcher);
	}
	
	/**
	 * Caps the note at 140 characters. When the text grows past the limit, it deletes the
	 * character just before the cursor. Example: with 140 characters and the cursor at the end,
	 * typing one more gives a selection of 141, so delete(140, 141) removes the new character.
	 */
	class EditTextWatcherImpl implements TextWatcher{
		private CharSequence changedText;
		private EditText editText;
		private int selectionStart;
		private int selectionEnd;
		private final int maxNum = 140;
		
		EditTextWatcherImpl(EditText editText){
			this.editText = editText;
		}
		@Override
		public void afterTextChanged(Editable s) {
			selectionStart = editText.getSelectionStart();
			selectionEnd = editText.getSelectionEnd();
			// changedText is filled in onTextChanged, which runs before afterTextChanged, so this checks
			// the text just typed.
			if (changedText.length() > maxNum) {
				s.delete(selectionStart - 1, selectionEnd);
				int tempSelection = selectionStart;
				editText.setText(s);
				editText.setSelection(tempSelection);
			}
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			changedText = s;
		}
		
	}
	
	
	/**
	 * The helpers and their listeners are set up only once the host activity exists.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mNetDataHelper = new PositionDataHelper();
		mNetDataHelper.setListener(new ActivityApplyObser());
		userDateHelper = new UserDataHelper();
		userDateHelper.setListener(new UpdateUserProfileObser());
	}
	
	/**
	 * Terms-accepted flag. It is mutated from the checkbox listener and read by the apply button.
	 */
	private AtomicBoolean isAccept = new AtomicBoolean(true);
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Old rows are dropped before each reload, so returning to the screen does not append a
		// second copy of the list.
		if(adapter != null)
			adapter.clear();
		
		// Reloads on every start without a progress dialog.
		sendRequest(false);
	}
	
	private void sendApplySubmitRequest() {
		// Empty or null when no date is selected. In that case a toast is shown and nothing is
		// sent.
		String arrangementIds = adapter.getArrangementIds();
		if (StringUtil.isEmpty(arrangementIds)) {
			ToastUtil.showMessage("当前无可报名的活动日期");
		} else {
			if(mSubmitDataHelper == null){
				mSubmitDataHelper = new PositionDataHelper();
			}
			// Submission has a helper of its own, so a reload from onStart does not take its reply.
			mSubmitDataHelper.setListener(new SubmitActivityApplyObser());
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("positionId", positionId);
			params.put("arrangementIds", arrangementIds);
			// The note is passed as the EditText's Editable, not converted to a String.
			params.put("note", ((EditText) view.findViewById(R.id.position_comment)).getText());
			
			// The reply goes to SubmitActivityApplyObser.
			mSubmitDataHelper.sendPraticipate(params);
		}
	}
	
	/**
	 * When dialog is true, shows a cancellable progress dialog, and cancelling it aborts the
	 * pending load. onStart always passes false.
	 */
	private void sendRequest(final boolean dialog){
		
		if(mNetDataHelper == null){
			mNetDataHelper = new PositionDataHelper();
		}
		mNetDataHelper.setListener(new ActivityApplyObser());
		if(dialog){
			ProgressBarDialog.show(getFragmentManager(), -1, true, new DialogCancelListener() {
				@Override
				public void onCancelDialog() {
					mNetDataHelper.cancelPendingRequests();
				}
			});
		}
		mNetDataHelper.sendGetPositionArrangement(positionId);
	}
	
	/**
	 * Expects the reply object to carry a "list" array, a "position" object and an "address"
	 * string. A missing key throws JSONException and leaves the form partly filled.
	 */
	private class ActivityApplyObser implements NetDataListener<BaseBean> {

		@Override
		public void onUpdate(final BaseBean data) {
			// The dialog is dismissed before any check, so even an empty or late reply closes it.
			ProgressBarDialog.dismissDialog();
			if (data == null) {
				return;
			}
			// A reply that arrives after the fragment has left its activity is ignored.
			if (getActivity() == null) {
				return;
			}
			if (data.isSuccess()) {
				List<JSONObject> list = new ArrayList<JSONObject>();
				try{
					JSONArray array  =  data.getJsonObject().getJSONArray("list");
					JSONObject position = data.getJsonObject().getJSONObject("position");
					String address = data.getJsonObject().getString("address");
					// Copies the rows in reverse order. For a server list [A, B, C], the local
					// list is [C, B, A], so list.get(0) is the server's last row.
					for(int i=array.length()-1;i >= 0;i--){
						list.add(array.getJSONObject(i));
					}
					TextView positionNameView = (TextView)view.findViewById(R.id.position_name);
					TextView positionDateView = (TextView)view.findViewById(R.id.position_time);
					TextView positionLocationView = (TextView)view.findViewById(R.id.position_location);
					TextView projectContentView = (TextView)view.findViewById(R.id.position_detail);
					TextView activityDateView = (TextView)view.findViewById(R.id.position_select_date);
					
					positionNameView.setText(position.getString("name"));
					// Shows only the part of createTime after the first space.
					positionDateView.setText(position.getString("createTime").split(" ")[1]);
					positionLocationView.setText(address);
					projectContentView.setText(position.getString("content"));
					// Preselects the first row only while nothing is selected, so a reload keeps
					// an earlier choice.
					if(list != null && list.size() > 0 && adapter.getArrangementIds() == null){
						// The label shows only the part of arrangementTime before the first space.
						String date = list.get(0).getString("arrangementTime").split(" ")[0];
						activityDateView.setText(date);
						adapter.addSelectedArrangmentTimes(date);	
						adapter.addSelectedArrangmentTimeId(list.get(0).getString("id"));
					}
					// Appends a closing row labelled "完  成". It has arrangementTime set but no id,
					// and always sits last in the adapter.
					JSONObject jsonBean = new JSONObject();
					jsonBean.put("arrangementTime", "完  成");
					list.add(jsonBean);
					// The adapter gets the date label so it can update it when the user changes
					// the selection.
					adapter.setActivityDateView(activityDateView);
					adapter.addAll(list);
					adapter.notifyDataSetChanged();
				}catch(JSONException e){
					e.printStackTrace();
				}
			} else if ("0014".equals(data.getErrorCode())) {
				if (getActivity() != null && isResumed()) {
					ActivityUtil.needLogon(getActivity());
				}
			} else if (!"0014".equals(data.getErrorCode())) {
				ToastUtil.showMessage(data.getErrorMsg());
			}
		}

	}
	
	/**
	 * On success, offers a choice between the good-deed list and the activity list. "0033" asks
	 * for name and ID card number. "0014" asks for login.
	 */
	private class SubmitActivityApplyObser implements NetDataListener<BaseBean> {
		
		@Override
		public void onUpdate(final BaseBean data) {
			ProgressBarDialog.dismissDialog();
			if (data == null) {
				return;
			}
			
			if (getActivity() == null) {
				return;
			}
			
			if (data.isSuccess()) { //报名成功

				PopupMessageDialog.show(getActivity().getSupportFragmentManager(), "报名成功",
						"报名信息可进入好事本进行查看。", "进入好事本",
						"进入活动列表",
						false, new PopupButtonListener());	
			} else if ("0014".equals(data.getErrorCode())) {
				if (getActivity() != null && isResumed()) {
					ActivityUtil.needLogon(getActivity());
				}
			} else if ("0033".equals(data.getErrorCode())) { // 姓名、身份证信息不完整，弹窗补充

				// The two inputs reach ConfirmCertListener as one string, which it splits on "|".
				PopupMessageDialog.showWithTwoInputs(getActivity().getSupportFragmentManager(), "还差一步",
						"              由于您这是首次报名,\n      我们需要您的姓名和身份证号码。", "确认提交",
						"取消",
						R.string.input_full_name, R.string.input_idcard_no,
						new ConfirmCertListener());
			} else {
				ToastUtil.showMessage(data.getErrorMsg());
			}
		}
	}

	/**
	 * On success, resends the sign-up, completing the chain submit, "0033", profile update,
	 * submit.
	 */
	private class UpdateUserProfileObser implements NetDataListener<BaseBean> {
		
		@Override
		public void onUpdate(final BaseBean data) {
			ProgressBarDialog.dismissDialog();
			if (data == null) {
				return;
			}
			
			if (getActivity() == null) {
				return;
			}
			
			if (data.isSuccess()) { // 更新用户信息成功，继续报名		
				sendApplySubmitRequest();

			} else if ("0014".equals(data.getErrorCode())) {
				if (getActivity() != null && isResumed()) {
					ActivityUtil.needLogon(getActivity());
				}
			} else {
				ToastUtil.showMessage(data.getErrorMsg());
			}
		}
	}
	
	/**
	 * Validates the identity input. It sends the update and closes the dialog only when the name
	 * is present and non-numeric and the ID card number passes InputRuleUtil.
	 */
	class ConfirmCertListener implements PopupMessageDialog.IPopupButtonListener {
		/* 更新用户信息 */

		@Override
		public void onButtonOneClick(String inputValue) {
			if (StringUtil.isEmpty(inputValue)) {
				ToastUtil.showMessage("请输入身份信息");
			} else {
				// The -1 limit keeps trailing empty fields. For example, "Name|" splits into
				// ["Name", ""], so the ID card check fails instead of the field going missing.
				String[] input = inputValue.split("\\|", -1);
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
					userDateHelper.sendUpdateUserInfo(param);
					// When the input is invalid the dialog stays open and only a toast is shown.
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
	 * Cancels pending requests on all three helpers and empties the adapter when the view goes
	 * away.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mNetDataHelper != null) {
			mNetDataHelper.cancelPendingRequests();
		}
		if (mSubmitDataHelper != null) {
			mSubmitDataHelper.cancelPendingRequests();
		}
		if (userDateHelper != null) {
			userDateHelper.cancelPendingRequests();
		}
		if(adapter != null){
			adapter.clear();
		}
	}

	/**
	 * Both buttons close the popup and finish the host activity. Button one opens GoodDeedActivity
	 * with status "1". Button two returns to the main tabs.
	 */
	class PopupButtonListener implements PopupMessageDialog.IPopupButtonListener {
		@Override
		public void onButtonOneClick(String inputValue) {
			PopupMessageDialog.dismissDialog();
			Intent intent = new Intent(mAct,GoodDeedActivity.class);
			intent.putExtra("status","1");
			mAct.startActivity(intent);
			mAct.finish();
		}

		@Override
		public void onButtonTwoClick(String inputValue) {
			PopupMessageDialog.dismissDialog();
			Intent intent = new Intent(mAct, MainTabbedActivity.class);
			mAct.startActivity(intent);
			mAct.finish();
			// Relies on VolunteerCenterApp.mainTabbedActivity being set, and switches it to the
			// "tab_position" tab.
			VolunteerCenterApp.mainTabbedActivity.backMain("tab_position");
		}

	}
	
	/**
	 * Read in onStart for the arrangement load and again when submitting.
	 */
	public void setPositionId(long positionId){
		this.positionId = positionId;
	}
	
	/**
	 * Must be set before onCreateView, because init reads it to colour the button.
	 */
	public void setCanApply(boolean canApply){
		this.canApply = canApply;
	}
}
