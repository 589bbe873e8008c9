/*
 * Shows each answer row as "A:" followed by the row's answer string, drawn from the list kept in
 * BaseListAdapter.
 */
package com.ralvelix.volunteercenter.ui.position.circle;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.adapter.base.BaseListAdapter;
import com.ralvelix.volunteercenter.utils.JsonUtils;

import org.json.JSONObject;

/**
 * Rows are JSONObjects from a question's "answers" array, one answer each.
 */
public class CircleDetailAdapter extends BaseListAdapter<JSONObject> {
	private LayoutInflater inflater;

	public CircleDetailAdapter(Activity context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are reused: one is inflated only when none is offered, and the text is set on
		// every call, so a recycled row never keeps an old answer.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_circle_detail, parent, false);
		}
		((TextView) convertView.findViewById(R.id.circle_answer)).setText("A:"
				+ JsonUtils.getString(getItem(position), "answer"));
		return convertView;
	}
}
