/*
 * Adapter that lists an activity's positions by name and description. Tapping a row opens
 * ActivityApplyActivity with the position's id and the adapter-wide canApply flag. The flag is
 * read when the row is clicked, not when it is bound, so setCanApply takes effect on later taps
 * without a rebind.
 */
package com.ralvelix.volunteercenter.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.adapter.base.BaseCachedListAdapter;
import com.ralvelix.volunteercenter.ui.base.BaseActivity;
import com.ralvelix.volunteercenter.ui.position.ActivityApplyActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDetailAdapter extends BaseCachedListAdapter<JSONObject> {

	private BaseActivity mAct;
	private ViewHolder holder;
	private LayoutInflater inflater;
	private boolean canApply;

	/**
	 * 初始化活动岗位列表Adapter
	 * 
	 * @param context
	 */
	public ActivityDetailAdapter(Context context) {
		super(context);
		this.mAct = (BaseActivity) context;
		this.inflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_activity_position, null);
			holder = new ViewHolder();
			holder.activityPositionName = (TextView) convertView.findViewById(R.id.activity_position_name);
			holder.activityPositionDescription = (TextView) convertView
					.findViewById(R.id.activity_position_description);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Fields are read in order name, content, id. A missing field stops the rest, so
		// positionId stays 0 and the row opens the apply screen with id 0.
		JSONObject bean = list.get(position);

		long positionId = 0l;
		try {
			holder.activityPositionName.setText(bean.getString("name"));
			holder.activityPositionDescription.setText(bean.getString("content"));
			positionId = bean.getLong("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Copied into a final local so the per-row click listener can capture the id. The listener
		// is replaced on each bind, so recycled views open the right position.
		final long f_positionId = positionId;
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mAct, ActivityApplyActivity.class);
				intent.putExtra("positionId", f_positionId);
				intent.putExtra("canApply", canApply);
				mAct.startActivity(intent);
				Log.d("activityPositionApply", "志愿报名");
			}
		});

		return convertView;
	}

	private class ViewHolder {
		private TextView activityPositionName;
		private TextView activityPositionDescription;
	}

	/**
	 * Shared by all rows and sent as the canApply extra on every tap.
	 */
	public void setCanApply(boolean canApply) {
		this.canApply = canApply;
	}
}
