/*
 * Lists category labels from JSON objects; tapping one swaps in a TabbedPositionFragment for that
 * category. getView only binds labelName. The click handler reads labelCode and labelName again,
 * recolors the tapped label, builds the fragment's arguments, and hands it the from-page type and
 * the PositionFragment given through setCategoryFragment. Both fields are read at tap time, so
 * values set before a tap reach the new fragment.
 */
package com.ralvelix.volunteercenter.business.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.adapter.base.BaseCachedListAdapter;
import com.ralvelix.volunteercenter.ui.base.BaseActivity;
import com.ralvelix.volunteercenter.ui.position.ActivityListFromPageEnum;
import com.ralvelix.volunteercenter.ui.position.PositionFragment;
import com.ralvelix.volunteercenter.ui.position.PositionType;
import com.ralvelix.volunteercenter.ui.position.TabbedPositionFragment;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * tabbed分类adapter
 */
public class TabbedPositionAdapter extends BaseCachedListAdapter<JSONObject> {

	private ViewHolder holder;
	private LayoutInflater inflater;
	private PositionFragment categoryFragment;
	private BaseActivity mAct;
	/**
	 * Starts as the DEFAULT from-page value and is passed to each new fragment through
	 * setPageType.
	 */
	private int fromPageType = ActivityListFromPageEnum.DEFAULT.getValue();

	public TabbedPositionAdapter(Context context) {
		super(context);
		mAct = (BaseActivity) context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setFromPageType(int fromPageType) {
		this.fromPageType = fromPageType;
	}

	/**
	 * Returns the backing list itself, not a copy, so callers that change it must call
	 * notifyDataSetChanged to refresh the rows.
	 */
	public List<JSONObject> getItems() {
		return list;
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
			convertView = inflater.inflate(R.layout.list_item_position_category, null);
			holder = new ViewHolder();
			holder.category = (TextView) convertView.findViewById(R.id.position_category);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Declared final so the click listener can read this row's JSON when the row is tapped.
		final JSONObject bean = list.get(position);
		try {
			holder.category.setText(bean.getString("labelName"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle params = new Bundle();
				String categoryId = null;
				String categoryName = null;
				try {
					// Both values are parsed again here. If labelCode is missing, neither is set
					// and the arguments carry null for both.
					categoryId = String.valueOf(bean.getInt("labelCode"));
					categoryName = bean.getString("labelName");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				((ViewHolder) v.getTag()).category.setTextColor(Color.parseColor("#ff1cacff"));
				params.putString("categoryId", categoryId);
				params.putString("categoryName", categoryName);

				params.putInt("positionType", PositionType.CATEGORY.getValue());
				
				TabbedPositionFragment fragment = new TabbedPositionFragment();
				fragment.setPageType(fromPageType);
				fragment.setArguments(params);
				mAct.replaceFragment(fragment, false);
				
				// This lookup searches the activity's view hierarchy, not this row, so it hides
				// the first view there with that id.
				mAct.findViewById(R.id.list_item_position_category).setVisibility(View.GONE);
				// categoryFragment is null here if setCategoryFragment was never called before the
				// tap.
				fragment.dealFloatingCancel(categoryFragment);
			}
		});
		return convertView;
	}
	
	public void setCategoryFragment(PositionFragment categoryFragment) {
		this.categoryFragment = categoryFragment;
	}

	private class ViewHolder {
		private TextView category;
	}
}
