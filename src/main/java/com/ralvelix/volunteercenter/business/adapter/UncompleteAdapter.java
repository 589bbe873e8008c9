/*
 * Binds a list of JSON records of signed-up activities into rows with two layouts. The layout is
 * chosen by comparing each record's positionDate with the current time. Rows whose date is still
 * ahead show a countdown and a remind toggle. Rows whose date has passed show a photo and, while
 * uploadStatus is 0, an upload button. Both layouts wire the same Q&A, share and circle actions to
 * other activities. A remind tap records the row position and target value in two fields and sends
 * a request through UncompleteDataHelper; the registered listener then writes needRemind back into
 * the list and refreshes the rows.
 */
package com.ralvelix.volunteercenter.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.adapter.base.BaseCachedListAdapter;
import com.ralvelix.volunteercenter.business.net.UncompleteDataHelper;
import com.ralvelix.volunteercenter.business.util.VCUtil;
import com.ralvelix.volunteercenter.core.net.NetDataListener;
import com.ralvelix.volunteercenter.model.BaseBean;
import com.ralvelix.volunteercenter.ui.base.BaseActivity;
import com.ralvelix.volunteercenter.ui.gooddeed.FromPageTypeForUploadEnum;
import com.ralvelix.volunteercenter.ui.gooddeed.GoodDeedQAActivity;
import com.ralvelix.volunteercenter.ui.gooddeed.UploadGoodeedActivity;
import com.ralvelix.volunteercenter.ui.position.circle.CircleActivity;
import com.ralvelix.volunteercenter.utils.JsonUtils;
import com.ralvelix.volunteercenter.utils.TimeUtil;
import com.ralvelix.volunteercenter.utils.ToastUtil;
import com.ralvelix.volunteercenter.wxapi.share.ShareHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Items are JSONObject records kept in the inherited list field, which every method here reads by
 * position.
 */
public class UncompleteAdapter extends BaseCachedListAdapter<JSONObject> {
	private UncompleteDataHelper mNetDataHelper;
	private BaseActivity mActivity;
	private LayoutInflater inflater;

	/**
	 * The context must be a BaseActivity, because it is cast here and later used to start
	 * activities; any other Context type fails the cast at construction. The helper gets its
	 * listener once, so every remind reply from this adapter goes to GoodDeedWakeupObser.
	 */
	public UncompleteAdapter(Context context) {
		super(context);
		mActivity = (BaseActivity) context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mNetDataHelper = new UncompleteDataHelper();
		mNetDataHelper.setListener(new GoodDeedWakeupObser());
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
		// The row id is just the position, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types make the list keep two separate pools of recycled rows.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The type is 1 when participateStatus parses to 1 and 0 otherwise; for example "1" gives
		// 1 and "2" gives 0. A missing key throws JSONException, which is printed and leaves the
		// type at 0.
		int type = 0;
		try {
			if (Integer.parseInt(getItem(position).getString("participateStatus")) == 1) {
				type = 1;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Activities that have not started yet use the waiting layout
		boolean isDateAfter = TimeUtil.isDateAfterCurDate(
				JsonUtils.getString(getItem(position), "positionDate"),
				"yyyy-MM-dd HH:mm:ss");
		// A positionDate later than the current time, parsed with the pattern above, gives the
		// wait layout; an earlier one gives the started layout.
		if (isDateAfter) {
			return getUncompleteWaitView(position, convertView, parent);
		} else {
			return getUncompleteView(position, convertView, parent);
		}
	}

	private View getUncompleteWaitView(final int position, View convertView,
			ViewGroup parent) {
		WaitViewHolder holder;
		// A recycled view may come from the other layout, because getView picks the layout by date
		// rather than by view type. An UncompleteViewHolder tag means it was inflated from
		// list_item_uncomplete, so it is inflated again instead of cast.
		if (convertView == null || convertView.getTag() instanceof UncompleteViewHolder) {
			convertView = inflater.inflate(
					R.layout.list_item_uncomplete_wait, null);
			holder = new WaitViewHolder();
			holder.leftTime = (TextView) convertView
					.findViewById(R.id.uncomplete_lefttime);
			holder.activityDate = (TextView) convertView
					.findViewById(R.id.activity_date_unbegin);
			holder.activityTime = (TextView) convertView
					.findViewById(R.id.activity_time_unbegin);
			holder.activityName = (TextView) convertView
					.findViewById(R.id.uncomplete_gooddeed_title_unbegin);
			holder.activityAdress = (TextView) convertView
					.findViewById(R.id.uncomplete_adress_unbegin);
			holder.qaTvWait = (TextView) convertView
					.findViewById(R.id.uncomplete_qa_textView_wait);
			holder.wakeUpPhoto = (ImageView) convertView
					.findViewById(R.id.wakeup_photo);
			holder.wakeUpTxt = (TextView) convertView
					.findViewById(R.id.uncomplete_wakeup);
			holder.shareTv = (TextView) convertView
					.findViewById(R.id.uncomplete_share_textView_wait);
			holder.yiyouTv = (TextView) convertView
					.findViewById(R.id.uncomplete_yiyou_textView_wait);
			holder.positionContent = (TextView) convertView
					.findViewById(R.id.positionContent);
			convertView.setTag(holder);
		} else {
			holder = (WaitViewHolder) convertView.getTag();
		}

		holder.positionContent.setText(JsonUtils.getString(getItem(position),
				"positionContent"));
		// diffDayNew gets the raw positionDate string and returns the countdown text shown in
		// leftTime.
		holder.leftTime.setText(TimeUtil.diffDayNew(JsonUtils.getString(
				getItem(position), "positionDate")));
		String dateString = JsonUtils.getString(getItem(position),
				"positionDate");
		holder.activityDate.setText(TimeUtil.getStrDate(dateString));
		holder.activityTime.setText(TimeUtil.getStrTime(dateString));
		holder.activityName.setText(JsonUtils.getString(getItem(position),
				"activityName"));
		holder.activityAdress.setText(JsonUtils.getString(getItem(position),
				"address"));
		final String projectIdStr = JsonUtils.getString(getItem(position),
				"projectId");
		final String activityIdStr = JsonUtils.getString(getItem(position),
				"activityId");
		// Listeners are set again on every bind because a recycled row still carries the previous
		// item's listeners; the final locals capture this item's ids.
		holder.qaTvWait.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, GoodDeedQAActivity.class);
				intent.putExtra("projectId", projectIdStr);
				mActivity.startActivity(intent);
			}
		});
		holder.shareTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The share link appends activityId to the prefix from VCUtil.getSharePrefix,
				// while the title and text are the same for every row.
				ShareHandler.getInstance().shareContent(mActivity, "示例平台",
						"示例平台,人人公益",
						VCUtil.getSharePrefix() + "huodongjieshao.htm?activityId=" + activityIdStr);
			}
		});
		holder.yiyouTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, CircleActivity.class);
				intent.putExtra("projectId", projectIdStr);
				mActivity.startActivity(intent);
			}
		});
		final String idString = JsonUtils.getString(getItem(position), "id");
		final TextView wakeUpTxtTv = holder.wakeUpTxt;
		// A needRemind of exactly "1" shows the selected icon and a tap that turns reminding off;
		// any other value shows the unselected icon and a tap that turns it on.
		if ("1"
				.equals(JsonUtils.getString(getItem(position), "needRemind"))) {
			holder.wakeUpPhoto.setImageResource(R.drawable.note_ico_tips_sel);
			holder.wakeUpTxt.setText("取消");
			holder.wakeUpPhoto.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tap stores this row's position and the target value 0 for the listener,
					// then sends "0" with the record id. Only the label changes at once; the icon
					// and listener change when the reply triggers notifyDataSetChanged and the row
					// is bound again.
					wakeupPosition = position;
					needWakeup = 0;
					mNetDataHelper.changeWakeUpStatusRequest("0", idString);
					wakeUpTxtTv.setText("提醒");
				}
			});
		} else {
			holder.wakeUpPhoto
					.setImageResource(R.drawable.note_ico_tips_unsel);
			holder.wakeUpTxt.setText("提醒");
			holder.wakeUpPhoto.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Mirrors the branch above with target 1: position and value are stored for
					// the listener, "1" is sent, and the icon waits for the rebind after the
					// reply.
					wakeupPosition = position;
					needWakeup = 1;
					mNetDataHelper
							.changeWakeUpStatusRequest("1", idString);
					wakeUpTxtTv.setText("取消");
				}
			});
		}
		return convertView;
	}

	private View getUncompleteView(int position, View convertView,
			ViewGroup parent) {
		UncompleteViewHolder holder;
		// A WaitViewHolder tag means the view holds the wait layout. Inflating again here keeps the
		// cast below from meeting the wrong holder type.
		if (convertView == null || convertView.getTag() instanceof WaitViewHolder) {
			convertView = inflater.inflate(R.layout.list_item_uncomplete, null);
			holder = new UncompleteViewHolder();
			holder.activityDate = (TextView) convertView
					.findViewById(R.id.activity_date);
			holder.activityTime = (TextView) convertView
					.findViewById(R.id.uncomplete_activity_time);
			holder.activityName = (TextView) convertView
					.findViewById(R.id.uncomplete_good_deed_title);
			holder.activityAdress = (TextView) convertView
					.findViewById(R.id.uncomplete_adress);
			holder.activityDesc = (TextView) convertView
					.findViewById(R.id.uncomplete_activity_desc);
			holder.activityPhoto = (ImageView) convertView
					.findViewById(R.id.uncomplete_activity_photo);
			holder.qaTvWait = (TextView) convertView
					.findViewById(R.id.uncomplete_qa_textView);
			holder.uploadTv = (TextView) convertView
					.findViewById(R.id.uncomplete_upload);
			holder.shareTv = (TextView) convertView
					.findViewById(R.id.uncomplete_share_textView);
			holder.yiyouTv = (TextView) convertView
					.findViewById(R.id.uncomplete_yiyou_textView);
			convertView.setTag(holder);
		} else {
			holder = (UncompleteViewHolder) convertView.getTag();
		}

		// Reads the same keys as the wait layout, but positionContent goes into activityDesc and
		// there is no countdown or remind toggle.
		String dateString = JsonUtils.getString(getItem(position),
				"positionDate");
		holder.activityDate.setText(TimeUtil.getStrDate(dateString));
		holder.activityTime.setText(TimeUtil.getStrTime(dateString));
		holder.activityName.setText(JsonUtils.getString(getItem(position),
				"activityName"));
		holder.activityAdress.setText(JsonUtils.getString(getItem(position),
				"address"));
		holder.activityDesc.setText(JsonUtils.getString(getItem(position),
				"positionContent"));
		final String projectIdStr = JsonUtils.getString(getItem(position),
				"projectId");
		final String activityIdStr = JsonUtils.getString(getItem(position),
				"activityId");
		holder.qaTvWait.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, GoodDeedQAActivity.class);
				intent.putExtra("projectId", projectIdStr);
				mActivity.startActivity(intent);
			}
		});
		holder.shareTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareHandler.getInstance().shareContent(mActivity, "示例平台",
						"示例平台,人人公益",
						VCUtil.getSharePrefix() + "huodongjieshao.htm?activityId=" + activityIdStr);
			}
		});
		holder.yiyouTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, CircleActivity.class);
				intent.putExtra("projectId", projectIdStr);
				mActivity.startActivity(intent);
			}
		});

		// imgPath is turned into a full URL by VCUtil.getImageFullUrl before setImage from the
		// base class loads it into activityPhoto.
		String url = JsonUtils.getString(getItem(position), "imgPath");
		url = VCUtil.getImageFullUrl(url);
		setImage(holder.activityPhoto, url);
		// The record id is parsed to int because UploadGoodeedActivity receives participateId as
		// an int extra; the wait layout instead passes the id as a string to the remind request.
		final int participateId = Integer.parseInt(JsonUtils.getString(
				getItem(position), "id"));
		final String activityName = JsonUtils.getString(getItem(position),
				"activityName");
		int statusInt = Integer.parseInt(JsonUtils.getString(getItem(position),
				"uploadStatus"));
		// Only uploadStatus 0 shows the upload button. Any other value sets GONE, so a recycled
		// row does not keep a button from an earlier item. The upload screen is told it was opened
		// from the position page through FromPageTypeForUploadEnum.POSITION.
		if (statusInt == 0) {
			holder.uploadTv.setVisibility(View.VISIBLE);
			holder.uploadTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity,
							UploadGoodeedActivity.class);
					intent.putExtra("fromPageType",
							FromPageTypeForUploadEnum.POSITION.value());
					intent.putExtra("participateId", participateId);
					intent.putExtra("activityName", activityName);
					mActivity.startActivity(intent);
				}
			});
		} else {
			holder.uploadTv.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Shared between the remind click handlers and GoodDeedWakeupObser. Each tap writes them and
	 * the reply reads them, so they hold the row and target value of the most recent tap.
	 */
	private int wakeupPosition;
	private int needWakeup;
	/**
	 * On a reply, replaces the record at wakeupPosition with one whose needRemind is the stored
	 * target, shows a toast, and calls notifyDataSetChanged so getView rebinds the icon and
	 * listener to match. For example, needWakeup 1 with wakeupPosition 3 sets record 3's
	 * needRemind to "1". A JSONException from setJsonObjectValue is printed and leaves the list
	 * unchanged.
	 */
	private class GoodDeedWakeupObser implements NetDataListener<BaseBean> {
		@Override
		public void onUpdate(BaseBean data) {
			try {
				JSONObject goodDeed = list.get(wakeupPosition);
				if (needWakeup == 0) {
					list.set(wakeupPosition, VCUtil.setJsonObjectValue(goodDeed, "needRemind", "0"));
				} else {
					list.set(wakeupPosition, VCUtil.setJsonObjectValue(goodDeed, "needRemind", "1"));
				}
				ToastUtil.showMessage("提醒状态更改成功");
				notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The holder class shows which layout a view came from. WaitViewHolder goes with
	 * list_item_uncomplete_wait.
	 */
	private class WaitViewHolder {
		private TextView shareTv;
		private TextView yiyouTv;
		private TextView wakeUpTxt;
		private ImageView wakeUpPhoto;
		private TextView qaTvWait;
		private TextView activityDate;
		private TextView activityTime;
		private TextView activityName;
		private TextView activityAdress;
		private TextView activityDesc;
		private ImageView activityPhoto;
		private TextView uploadTv;
		/**
		 * leftTime and positionContent are looked up and filled only in the wait layout.
		 */
		private TextView leftTime;
		private TextView positionContent;
	}
	
	/**
	 * UncompleteViewHolder goes with list_item_uncomplete. Its distinct type is what the instanceof checks
	 * in both bind methods test.
	 */
	private class UncompleteViewHolder {
		private TextView shareTv;
		private TextView yiyouTv;
		private TextView wakeUpTxt;
		private ImageView wakeUpPhoto;
		private TextView qaTvWait;
		private TextView activityDate;
		private TextView activityTime;
		private TextView activityName;
		private TextView activityAdress;
		private TextView activityDesc;
		private ImageView activityPhoto;
		/**
		 * This holder's binding fills activityDesc, activityPhoto and uploadTv; wakeUpTxt,
		 * wakeUpPhoto, leftTime and positionContent are never looked up for it.
		 */
		private TextView uploadTv;
		private TextView leftTime;
		private TextView positionContent;
	}
}
