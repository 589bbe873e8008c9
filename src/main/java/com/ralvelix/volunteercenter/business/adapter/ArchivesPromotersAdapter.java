/*
 * Adapter for a promoter's projects, each row showing a short name and a project name. Tapping a
 * row opens ProjectDetailActivity with the row's project id as the projectId extra. Rows reuse
 * recycled views through the ViewHolder stored in the view's tag.
 */
package com.ralvelix.volunteercenter.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.adapter.base.BaseCachedListAdapter;
import com.ralvelix.volunteercenter.ui.base.BaseActivity;
import com.ralvelix.volunteercenter.ui.position.ProjectDetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ArchivesPromotersAdapter extends BaseCachedListAdapter<JSONObject> {

	private BaseActivity mAct;
	private ViewHolder holder;
	private LayoutInflater inflater;

	/**
	 * 初始化发起人项目列表Adapter
	 * 
	 * @param context
	 */
	public ArchivesPromotersAdapter(Context context) {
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
			convertView = inflater.inflate(R.layout.list_item_initiator_project, null);
			holder = new ViewHolder();
			holder.projectName = (TextView)convertView.findViewById(R.id.initiator_project_name);
			holder.activityName = (TextView)convertView.findViewById(R.id.initiator_project_activity_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JSONObject bean = list.get(position);

		// Defaults to 1. The id is parsed first, so a missing id keeps 1 and also skips setting
		// both texts, leaving a recycled row showing the previous item's names.
		long projectId = 1l;
		try {
			projectId = bean.getLong("id");
			holder.projectName.setText(bean.getString("shortName"));
			holder.activityName.setText(bean.getString("projectName"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final long f_projectId = projectId;
		// The listener is set again on each bind, so a recycled view always opens the project
		// bound to it last.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mAct, ProjectDetailActivity.class);
				intent.putExtra("projectId", f_projectId);
				mAct.startActivity(intent);
			}
		});

		return convertView;
	}

	private class ViewHolder {
		private TextView projectName;
		private TextView activityName;
	}
}
