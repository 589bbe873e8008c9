/*
 * Loads the user's message list from the network, shows it in a ListView through the inner
 * MessageAdapter, and lets the user switch into an edit mode to select and delete messages. Three
 * UserDataHelper instances split the traffic: one fetches the list, one deletes, and one marks a
 * message read. The fragment and adapter share isMulChoice, selectid, jsonList and length.
 * Whenever the mode or the data changes, a new adapter is built, because the adapter reads
 * isMulChoice and length only in its constructor. A delete reply triggers a refetch, which
 * rebuilds the list in normal mode.
 */
package com.ralvelix.volunteercenter.ui.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.adapter.base.BaseCachedListAdapter;
import com.ralvelix.volunteercenter.business.net.UserDataHelper;
import com.ralvelix.volunteercenter.core.net.NetDataListener;
import com.ralvelix.volunteercenter.model.BaseBean;
import com.ralvelix.volunteercenter.ui.base.BaseActivity;
import com.ralvelix.volunteercenter.ui.base.BaseFragment;
import com.ralvelix.volunteercenter.ui.dialog.ProgressBarDialog;
import com.ralvelix.volunteercenter.utils.ActivityUtil;
import com.ralvelix.volunteercenter.utils.JsonUtils;
import com.ralvelix.volunteercenter.utils.ListViewUtil;
import com.ralvelix.volunteercenter.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends BaseFragment implements OnClickListener{

	public final static String TAG = "MessageFragment";
	
	private ListView mListView;
	/**
	 * Replaced rather than mutated whenever the data or edit mode changes; see the header button
	 * handler and GetUserMessageObser.
	 */
	private MessageAdapter adapter;
	private UserDataHelper mNetDataHelper;
	private UserDataHelper mDelMsgNetDataHelper;
	private UserDataHelper mReadMsgNetDataHelper;
	

	/**
	 * Raw message objects from the last successful fetch; the edit toggle re-adds them to each
	 * rebuilt adapter.
	 */
	private List<JSONObject> jsonList = new ArrayList<JSONObject>();
	
	/**
	 * Ids of the rows ticked in edit mode, in tap order; the delete button joins them into one
	 * comma-separated string.
	 */
	private List<String> selectid = new ArrayList<String>();
	/**
	 * Size of the last fetched list. MessageAdapter's constructor uses it to pre-fill ischeck and
	 * visiblecheck, so it must match jsonList before an adapter is built.
	 */
	private int length;
	private RelativeLayout delLayout;
	/**
	 * True while the header shows "取消" and a row tap toggles its checkbox instead of expanding the
	 * row.
	 */
	private boolean isMulChoice=false;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message, container, false);
		
		initView(view);
		initObser();

		return view;
	}
	
	/**
	 * The list request and the progress dialog start here, and GetUserMessageObser dismisses the
	 * dialog. No listener is attached to the read helper, so its replies are not handled in this
	 * fragment.
	 */
	private void initObser(){
		mNetDataHelper = new UserDataHelper();
		mNetDataHelper.setListener(new GetUserMessageObser());
		mNetDataHelper.sendGetUserMessageRequest();
		ProgressBarDialog.show(getFragmentManager());
		
		mDelMsgNetDataHelper = new UserDataHelper();
		mDelMsgNetDataHelper.setListener(new DeleteMessageObser());
		
		mReadMsgNetDataHelper = new UserDataHelper();
	}
	
	
	private void initView(View view) {
		setHeadTitle("消息提醒");
		
		// Flips edit mode. selectid is cleared on both entry and exit so ticks never carry over
		// from one editing session to the next.
		setHeadRightBtn("编辑", new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!isMulChoice){//多选的按钮做取消
			  		setHeadRightBtn("取消");
			  		isMulChoice = true;
			  		selectid.clear();
			  		delLayout.setVisibility(View.VISIBLE);
			  		for(int i=0;i<jsonList.size();i++){
			  			adapter.visiblecheck.put(i, View.VISIBLE);
			  		}
				} else {
					setHeadRightBtn("编辑");
					isMulChoice = false;
					selectid.clear();
					delLayout.setVisibility(View.GONE);
					for(int i=0;i<jsonList.size();i++){
			  			adapter.visiblecheck.put(i, View.GONE);
			  		}
				}
				
				// The rebuild is what applies the new checkbox visibility: the new adapter's
				// constructor sets every row to VISIBLE or GONE from isMulChoice and length, with
				// every ischeck entry false.
				adapter = new MessageAdapter(getActivity());
		  		adapter.addAll(jsonList);
				mListView.setAdapter(adapter);
			}
		});
		
		mListView = (ListView)view.findViewById(R.id.lv_messages);
		
		delLayout = (RelativeLayout)view.findViewById(R.id.del_layout);
		view.findViewById(R.id.delete).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete:
			// With an empty selection nothing is sent and edit mode stays on.
			if(selectid.size()==0){
				ToastUtil.showMessage("您未选择消息，不能删除,请先选择消息或点击编辑返回");
			} else {
				// isMulChoice is cleared before the request, so the adapter built by the refetch
				// after the delete starts in normal mode.
				isMulChoice=false;
				String ids = "";
				// Example: selectid ["12", "40", "7"] becomes "12,40,7".
				for(int i=0;i<selectid.size();i++){
					if(i==0){
						ids=selectid.get(i);
					} else {
						ids=ids+","+selectid.get(i);
					}
				}
				// This dialog stays open through the delete reply and is closed by
				// GetUserMessageObser when the refetched list arrives.
				ProgressBarDialog.show(getFragmentManager());
				mDelMsgNetDataHelper.sendDeleteMessageRequest(ids);
				selectid.clear();
		  		delLayout.setVisibility(View.GONE);
		  		
			}
			break;
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mNetDataHelper != null) {
			mNetDataHelper.cancelPendingRequests();
		}
		if (mDelMsgNetDataHelper != null) {
			mDelMsgNetDataHelper.cancelPendingRequests();
		}
		if (mReadMsgNetDataHelper != null) {
			mReadMsgNetDataHelper.cancelPendingRequests();
		}
		if(adapter != null){
			adapter.clear();
		}
	}



	/**
	 * Handles the list reply. Returning early on a null activity or null data leaves the progress
	 * dialog showing.
	 */
	private class GetUserMessageObser implements NetDataListener<BaseBean>{
		@Override
		public void onUpdate(BaseBean data) {
			if (getActivity() == null || data == null) {
				return;	
			}
			
			ProgressBarDialog.dismissDialog();
			
			if (data.isSuccess()) {
				List<JSONObject> list = new ArrayList<JSONObject>();
				JSONArray array;
				try {
					array = data.getJsonObject().getJSONArray("messageList");
					if(array != null && array.length() > 0){
						for (int i = 0; i < array.length(); i++) {
							list.add( array.getJSONObject(i));
						}
					}
				} catch (JSONException e1) {
					// On a JSONException the list keeps whatever was read before the failure,
					// possibly nothing, and is still shown.
					e1.printStackTrace();
				}
				// The order matters: length is read by the MessageAdapter constructor, so it is
				// set before the adapter below is built. For example, three messages give length 3
				// and ischeck {0, 1, 2} all false.
				length = list.size();
				jsonList = list;
				adapter = new MessageAdapter(getActivity());
				adapter.addAll(list);
				mListView.setAdapter(adapter);
				ListViewUtil.setListViewHeightFullScreen(mListView);
			} else if("0014".equals(data.getErrorCode())){
				if (getActivity() != null && isResumed()) {
					ActivityUtil.needLogon(getActivity());
				}
			}else if(!"0014".equals(data.getErrorCode()))
				{ToastUtil.showMessage(data.getErrorMsg());}
		}
	}
	
	/**
	 * The header button returns to "编辑" whatever the outcome. The list is refetched on success and
	 * on failure, and that refetch also closes the dialog opened by the delete button.
	 */
	private class DeleteMessageObser implements NetDataListener<BaseBean> {
		@Override
		public void onUpdate(BaseBean data) {
			if (getActivity() == null || data == null) {
				return;
			}
			setHeadRightBtn("编辑");
			if (data.isSuccess()) {
				ToastUtil.showMessage("删除消息成功");
			} 
			mNetDataHelper.sendGetUserMessageRequest();
		}
	}
	
	/**
	 * Binds each message JSONObject to a row with a title, content, read-state icon, an edit-mode
	 * checkbox and an expand arrow. Per-row state lives in two maps keyed by position, filled for
	 * positions 0 to length-1 by the constructor. getView unboxes both maps, so every bound
	 * position must be present in them.
	 */
	public class MessageAdapter extends BaseCachedListAdapter<JSONObject> {
		
		private BaseActivity mAct;
		private LayoutInflater inflater;
		private ViewHolder holder;
		private HashMap<Integer, View> mView;
		
		/**
		 * Values are View.VISIBLE or View.GONE and are passed straight to setVisibility.
		 */
		public HashMap<Integer,Integer> visiblecheck;// 用来记录是否显示checkBox

		public HashMap<Integer, Boolean> ischeck;// 用来记录是否被选中

		
		public MessageAdapter(Context context) {
			super(context);
			// The context is cast to BaseActivity, so the adapter needs a BaseActivity host.
			mAct = (BaseActivity) context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mView = new HashMap<Integer, View>();
			visiblecheck = new HashMap<Integer, Integer>();
			ischeck = new HashMap<Integer, Boolean>();
			
			// Both branches clear every tick; they differ only in whether the checkboxes start
			// visible.
			if(isMulChoice){
				for (int i = 0; i < length; i++) {
					ischeck.put(i, false);
					visiblecheck.put(i, View.VISIBLE);
				}
			} else {
				for (int i = 0; i < length; i++) {
					ischeck.put(i, false);
					visiblecheck.put(i, View.GONE);//这里可以设置默认显示或者隐藏
				}
			}

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public JSONObject getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id; rows have no stable id here.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A newly inflated row caches its TextViews and layout in a ViewHolder tag, and a
			// recycled row reuses them. The checkbox and arrow are looked up again on every bind.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item_message, null);
				holder = new ViewHolder();
				holder.messageTitle = (TextView)convertView.findViewById(R.id.message_title);
				holder.messageContent = (TextView)convertView.findViewById(R.id.message_content);
				holder.messageLayout = (LinearLayout)convertView.findViewById(R.id.message_layout);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();	
			}
			
			final JSONObject bean = list.get(position);
			
			holder.messageTitle.setText(JsonUtils.getString(bean, "title"));
			holder.messageContent.setText(JsonUtils.getString(bean, "content"));
			final String readIds = JsonUtils.getString(bean, "id");
			Drawable drawableLeft = null;
			// A readStatus of "1" shows the read icon, and any other value shows the unread icon.
			if (JsonUtils.getString(bean, "readStatus").equals("1")) {
				drawableLeft = mAct.getResources().getDrawable(R.drawable.message_read);
			} else {
				drawableLeft = mAct.getResources().getDrawable(R.drawable.message_unread);
			}
			// setCompoundDrawables draws with the drawable's existing bounds, so the bounds are
			// first set to its minimum size.
			drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
			holder.messageTitle.setCompoundDrawables(drawableLeft, null, null, null);
			
			final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.check);
			checkBox.setChecked((ischeck.get(position)));
			checkBox.setVisibility(visiblecheck.get(position));
			
			final ImageView toggle_icon = (ImageView)convertView.findViewById(R.id.toggle_icon);
			// The arrow is shown exactly when the checkbox is hidden, so a row shows one or the
			// other.
			toggle_icon.setVisibility(visiblecheck.get(position) == View.GONE ? View.VISIBLE : View.GONE);
			
			// The listener is set on every bind and captures this binding's position, bean,
			// checkbox and arrow, so a recycled row acts on the message it currently shows.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// In edit mode a tap toggles the checkbox and ischeck, and adds or removes this
					// row's id in selectid.
					if(isMulChoice) {
						//多选情况下，点击选中
						if (checkBox.isChecked()) {
							checkBox.setChecked(false);
							ischeck.put(position, false);
							selectid.remove(JsonUtils.getString(bean, "id"));
						} else {
							checkBox.setChecked(true);
							ischeck.put(position, true);
							selectid.add(JsonUtils.getString(bean, "id"));
						}
					} else {
						//折叠展开,右边箭头变化,左边小红点变已读
						TextView textview = (TextView)v.findViewById(R.id.message_title);
						LinearLayout layout = (LinearLayout)v.findViewById(R.id.message_layout);
						Drawable drawableLeft = null;
						drawableLeft = mAct.getResources().getDrawable(R.drawable.message_read);
						drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
						if(layout.getVisibility() == View.VISIBLE) {
							textview.setCompoundDrawables(drawableLeft,null, null, null);
							toggle_icon.setImageResource(R.drawable.ico_arrow2);
							layout.setVisibility(View.GONE);
						} else {
							textview.setCompoundDrawables(drawableLeft,null, null, null);
							toggle_icon.setImageResource(R.drawable.ico_arrow1);

							layout.setVisibility(View.VISIBLE);
						}
						
						//没读过,发送读的请求
						if (JsonUtils.getString(bean, "readStatus").equals("0")) {
							mReadMsgNetDataHelper.sendReadMessageRequest(JsonUtils.getString(bean, "id"));
						}
					}		
				}
			});

			return convertView;
		}

		
		/**
		 * Caches the three views found once per inflated row.
		 */
		private class ViewHolder {
			private TextView messageTitle;
			private TextView messageContent;
			private LinearLayout messageLayout;
		}
	}
	
	
}
