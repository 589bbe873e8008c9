/*
 * Adapter for the drop-down list of arrangement times that lets the user pick several times for
 * one position. Each row shows the text before the first space of its time and a checkbox, except
 * for a completion row whose tap hides the supplied ListView. A tap adds or removes the row's time
 * and id in two parallel lists that stay index-aligned. It then writes the selected times, joined
 * by commas, into the supplied date TextView. getArrangementIds() returns the chosen ids in the
 * same comma form.
 */
package com.ralvelix.volunteercenter.business.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.adapter.base.BaseCachedListAdapter;
import com.ralvelix.volunteercenter.ui.base.BaseActivity;
import com.ralvelix.volunteercenter.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityApplyPositionArrangementAdapter extends BaseCachedListAdapter<JSONObject> {
	private BaseActivity mAct;
	private ViewHolder holder;
	private LayoutInflater inflater;
	/**
	 * Row text that marks the completion entry; it is compared with the raw arrangementTime value.
	 */
	public final String compeleteText = "完  成";
	private TextView activityDateView;
	/**
	 * Selected ids, kept index-aligned with selectedArrangmentTimes; both lists are filled through
	 * the click handler or the two add methods.
	 */
	private List<String> arrangementIds;
	/**
	 * 初始化活动安排时间列表Adapter
	 * 
	 * @param context
	 */
	public ActivityApplyPositionArrangementAdapter(Context context) {
		super(context);
		this.mAct = (BaseActivity) context;
		this.inflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		selectedArrangmentTimes = new ArrayList<String>();
		arrangementIds = new ArrayList<String>();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are recycled through the tag. The row's time, checkbox icon and click listener are
		// reset on every bind, so a reused view never keeps an earlier row's state.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_position_arrangement, null);
			holder = new ViewHolder();
			holder.arrangementTime = (TextView) convertView.findViewById(R.id.position_arrangement);
			holder.arrangmentTimeChk = (ImageView) convertView.findViewById(R.id.arrangement_time_checkbox);
			holder.arrangementTimeId = (TextView) convertView.findViewById(R.id.position_arrangement_id);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JSONObject bean = list.get(position);

		String arrangementTime = "";
		String arrangementTimeId = "";
		try {
			arrangementTime = bean.getString("arrangementTime");
			boolean isCompeleteText = false;
			if (!compeleteText.equals(arrangementTime)) {
				// Only the text before the first space is kept, for example "A B" becomes "A".
				// Selection is matched against the row's id, as two times may share a date.
				arrangementTime = arrangementTime.split(" ")[0];
				arrangementTimeId = bean.getString("id");
				holder.arrangementTimeId.setText(arrangementTimeId);
				holder.arrangmentTimeChk.setVisibility(View.VISIBLE);
			} else{
				isCompeleteText = true;
				holder.arrangmentTimeChk.setVisibility(View.GONE);
			}
			holder.arrangementTime.setText(arrangementTime);
			if (!isCompeleteText) {
				// A checkbox shows as selected only when this row's id is already in
				// arrangementIds.
				if (!isReapet(arrangementTimeId,arrangementIds)) {
					holder.arrangmentTimeChk.setBackgroundResource(R.drawable.ico_checkbox_unsel);
				} else {
					holder.arrangmentTimeChk.setBackgroundResource(R.drawable.ico_checkbox_sel);
				}
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The click listener captures the values parsed at bind time. If JSON parsing failed they
		// stay empty strings.
		final String f_arrangementTime = arrangementTime;
		final String f_arrangementTimeId = arrangementTimeId;
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//点击完成后隐藏下拉列表
				if(compeleteText.equals(f_arrangementTime)){
					listView.setVisibility(View.GONE);
					return;
				}
				// An empty date view or the placeholder text means nothing has been picked yet, so
				// the tapped time replaces the text and is recorded without a duplicate check.
				if (StringUtil.isEmpty(activityDateView.getText().toString())
						|| "日期".equals(activityDateView.getText().toString())) {
					activityDateView.setText(f_arrangementTime);
					selectedArrangmentTimes.add(f_arrangementTime);
					arrangementIds.add(f_arrangementTimeId);
					notifyDataSetChanged();
				} else {
					// Unselected row: its time is appended and the text is rebuilt. For example,
					// times "A" and "B" become "A,B" once the trailing comma is cut.
					if (!isReapet(f_arrangementTimeId,arrangementIds)) {
						selectedArrangmentTimes.add(f_arrangementTime);
						arrangementIds.add(f_arrangementTimeId);
						StringBuffer buffer = new StringBuffer();
						for (String time : selectedArrangmentTimes) {
							buffer.append(time).append(",");
						}
						activityDateView.setText(buffer.substring(0,buffer.length() - 1));
					} else {
						// Removing the only selected time is refused with a dialog, so at least
						// one time always stays selected once the date view holds a choice.
						if (selectedArrangmentTimes.size() == 1) {
							final AlertDialog.Builder builder = new AlertDialog.Builder(mAct);
							builder.setTitle("提示");
							builder.setMessage("至少选择一个活动安排时间");
							builder.setNegativeButton(R.string.btn_close, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface intf, int which) {
									builder.setCancelable(true);
								}
							});
							builder.show();
							return;
						}
						// The time is removed at its id's index, so both lists drop this row's entry.
						selectedArrangmentTimes.remove(arrangementIds.indexOf(f_arrangementTimeId));
						arrangementIds.remove(f_arrangementTimeId);
						StringBuffer buffer = new StringBuffer();
						for (String time : selectedArrangmentTimes) {
							buffer.append(time).append(",");
						}
						activityDateView.setText(buffer.substring(0,buffer.length() - 1));
					}
					notifyDataSetChanged();
				}
			}
		});

		return convertView;
	}

	/**
	 * Linear scan that returns true on the first entry equal to the given value; the caller passes
	 * ids even though the parameter is named for a time.
	 */
	private boolean isReapet(String arrangementTime, List<String> selectedTimes) {
		boolean isSelected = false;
		for (String time : selectedTimes) {
			if (arrangementTime.equals(time)) {
				isSelected = true;
				break;
			}
		}
		return isSelected;
	}

	private List<String> selectedArrangmentTimes;
	private ListView listView;

	public void setListView(ListView listView) {
		this.listView = listView;
	}
	
	public void setActivityDateView(TextView activityDateView) {
		this.activityDateView = activityDateView;
	}
	
	/**
	 * Lets the caller pre-select a time, for example one restored from earlier data; pair it with
	 * addSelectedArrangmentTimeId so both lists stay aligned.
	 */
	public void addSelectedArrangmentTimes(String time){
		selectedArrangmentTimes.add(time);
	}
	
	public void addSelectedArrangmentTimeId(String arrangementTimeId){
		arrangementIds.add(arrangementTimeId);
	}
	
	/**
	 * Returns null when nothing is selected, otherwise the ids joined by commas, for example ids 3
	 * and 7 give "3,7".
	 */
	public String getArrangementIds(){
		StringBuffer buffer = new StringBuffer();
		for (String arrangementId : arrangementIds) {
			buffer.append(arrangementId).append(",");
		}
		return buffer.length() == 0?null:buffer.substring(0, buffer.length() - 1);
	}
	
	private class ViewHolder {
		private TextView arrangementTime;
		private ImageView arrangmentTimeChk;
		private TextView arrangementTimeId;
	}
}
