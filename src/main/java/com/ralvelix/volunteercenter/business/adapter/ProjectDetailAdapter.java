/*
 * Lists a project's activities. Each row shows a shortened creation date, the title and the slogan
 * from a JSON object, and the activity's status decides which action labels are visible. getView
 * parses the row, then dealActivityStatus toggles visibility on the current holder and reports
 * whether applying is allowed. addListener attaches the same detail-opening click handler to the
 * row and to two of its labels, passing the activity id and the apply flag to
 * ActivityDetailActivity as intent extras.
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
import com.ralvelix.volunteercenter.ui.position.ActivityDetailActivity;
import com.ralvelix.volunteercenter.ui.position.ActivityStatusEnum;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectDetailAdapter extends BaseCachedListAdapter<JSONObject> {

	private ViewHolder holder;
	private LayoutInflater inflater;
	private BaseActivity mAct;

	public ProjectDetailAdapter(Context context) {
		super(context);
		mAct = (BaseActivity) context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	public View getView(int position, View convertView, ViewGroup paramViewGroup) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_project_position, null);
			holder = new ViewHolder();
			holder.activityPositionDate = (TextView) convertView.findViewById(R.id.activity_position_date);
			holder.activityPositionName = (TextView) convertView.findViewById(R.id.activity_position_name);
			holder.activityPositionDescription = (TextView) convertView.findViewById(R.id.activity_position_description);
			holder.activityPositionApply = (TextView) convertView.findViewById(R.id.activity_position_apply);
			holder.activityPositionView = (TextView) convertView.findViewById(R.id.activity_position_view);
			holder.apply = (TextView) convertView.findViewById(R.id.activity_position_apply_rightnow);
			holder.willStart = (TextView) convertView.findViewById(R.id.activity_position_will_start);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		JSONObject bean = list.get(position);
		// These defaults apply when parsing fails: id 0 and no apply. The listeners below are
		// still attached with these values.
		long activityId = 0;
		boolean canApply = false;
		try {
			// createTime is expected as "yyyy-MM-dd HH:mm:ss". The part before the first space
			// gives "yyyy-MM-dd", and the first seven characters of that keep only "yyyy-MM".
			String date = bean.getString("createTime").split(" ")[0].substring(0, 7);
			holder.activityPositionDate.setText(date);
			holder.activityPositionName.setText(bean.getString("title"));
			holder.activityPositionDescription.setText(bean.getString("slogan"));
			activityId = bean.getLong("id");
			int activityStatus = bean.getInt("activityStatus");
			// This must run after holder is assigned above, because dealActivityStatus changes
			// visibility on the holder field rather than on a parameter. If an earlier field
			// fails, this step is skipped and a recycled row keeps its old visibility.
			canApply = dealActivityStatus(activityStatus);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		final long finalActivityId = activityId;
		final boolean finalCanApply = canApply;
		// The whole row and both labels open the same detail screen with the same id and flag, so
		// tapping any of them behaves the same.
		addListener(holder.activityPositionApply, finalActivityId, finalCanApply);
		addListener(holder.activityPositionView, finalActivityId, finalCanApply);
		addListener(convertView, finalActivityId, finalCanApply);
		return convertView;
	}

	/**
	 * Maps the numeric status to a visibility state. OFFLINE shows only the will-start label.
	 * PROGRESS shows only the apply-now label and is the only case that returns true. COMPLETE
	 * shows the apply and view labels and hides the rest. Any other enum value leaves visibility
	 * as it was and returns false.
	 */
	private boolean dealActivityStatus(int activityStatus) {
		boolean canApply = false;
		ActivityStatusEnum activityStatusEnum = ActivityStatusEnum.get(activityStatus);
		switch (activityStatusEnum) {
		case OFFLINE:
			holder.willStart.setVisibility(View.VISIBLE);
			holder.activityPositionApply.setVisibility(View.GONE);
			holder.activityPositionView.setVisibility(View.GONE);
			holder.apply.setVisibility(View.GONE);
			break;
		case PROGRESS:
			holder.willStart.setVisibility(View.GONE);
			holder.activityPositionApply.setVisibility(View.GONE);
			holder.activityPositionView.setVisibility(View.GONE);
			holder.apply.setVisibility(View.VISIBLE);
			canApply = true;
			break;
		case COMPLETE:
			holder.willStart.setVisibility(View.GONE);
			holder.activityPositionApply.setVisibility(View.VISIBLE);
			holder.activityPositionView.setVisibility(View.VISIBLE);
			holder.apply.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		return canApply;
	}

	private void addListener(View v, final long activityId, final boolean canApply) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(ProjectDetailAdapter.class.getSimpleName() + "->ActivityDetail", "项目详情->活动详情");
				Intent intent = new Intent(mAct, ActivityDetailActivity.class);
				// activityId is stored as a long extra and canApply as a boolean, so the detail
				// screen must read them with matching types.
				intent.putExtra("activityId", activityId);
				intent.putExtra("canApply", canApply);
				mAct.startActivity(intent);
			}
		});
	}

	private class ViewHolder {
		private TextView activityPositionDate;
		private TextView activityPositionName;
		private TextView activityPositionDescription;
		private TextView activityPositionApply;
		private TextView activityPositionView;
		private TextView apply;
		private TextView willStart;
	}
}
