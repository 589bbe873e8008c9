/*
 * Shows each hot-category JSON object as one text cell on the search screen; tapping a cell opens
 * PositionActivity filtered to that category. getView reads labelCode and labelName from the row's
 * JSON, shows the name, and captures both values in a click listener. The listener sends them with
 * the from-page type and the category position type, then finishes the current activity so the
 * search screen is replaced rather than stacked.
 */
package com.ralvelix.volunteercenter.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.adapter.base.BaseCachedListAdapter;
import com.ralvelix.volunteercenter.ui.base.BaseActivity;
import com.ralvelix.volunteercenter.ui.position.ActivityListFromPageEnum;
import com.ralvelix.volunteercenter.ui.position.PositionActivity;
import com.ralvelix.volunteercenter.ui.position.PositionType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索界面热门分类adapter
 */
public class PositionSearchRemarkAdapter extends BaseCachedListAdapter<JSONObject> {

	private ViewHolder holder;
	private LayoutInflater inflater;
	private BaseActivity mAct;
	/**
	 * Starts as the DEFAULT from-page value. The listener reads this field when the cell is
	 * tapped, so calling setActivityListFromPageType later also affects rows that are already
	 * bound.
	 */
	private int activityListFromPageType = ActivityListFromPageEnum.DEFAULT.getValue();
	
	public PositionSearchRemarkAdapter(Context context) {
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
		// A recycled view keeps its ViewHolder in its tag, so the layout is inflated only for new
		// cells.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_position_hot_category_remark, null);
			holder = new ViewHolder();
			holder.hotRemark = (TextView) convertView.findViewById(R.id.position_hot_category);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Sets the background on every bind, so reused and new cells look the same.
		convertView.setBackgroundColor(Color.WHITE);
		JSONObject bean = list.get(position);
		String categoryId = null;
		String categoryName = null;
		// labelCode is read as an int and turned into a string, so 12 becomes "12". If either key
		// is missing, the catch skips setText and the cell keeps its previous text. The extras
		// then carry null for both values.
		try {
			categoryId = String.valueOf(bean.getInt("labelCode"));
			categoryName = bean.getString("labelName");
			holder.hotRemark.setText(categoryName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		final String finalCategoryId = categoryId;
		final String finalCategoryName = categoryName;
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mAct, PositionActivity.class);
				intent.putExtra(ActivityListFromPageEnum.getKey(), activityListFromPageType);
				intent.putExtra("categoryId", finalCategoryId);
				intent.putExtra("categoryName", finalCategoryName);
				intent.putExtra("positionType", PositionType.CATEGORY.getValue());
				intent.putExtra("isResultPage", true);
				
				mAct.startActivity(intent);
				// Finishing here removes the search screen from the back stack, so pressing back
				// from the results does not return to it.
				mAct.finish();
			}
		});
		return convertView;
	}
	
	public void setActivityListFromPageType(int activityListFromPageType) {
		this.activityListFromPageType = activityListFromPageType;
	}

	private class ViewHolder {
		private TextView hotRemark;
	}
}
