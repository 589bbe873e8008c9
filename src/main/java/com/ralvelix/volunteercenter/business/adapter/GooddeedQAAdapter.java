/*
 * Binds the question and answer text of each JSON entry to a reused two-line row, reading both
 * with getString first and falling back to optString when a key is missing.
 */
package com.ralvelix.volunteercenter.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.adapter.base.BaseCachedListAdapter;
import com.ralvelix.volunteercenter.ui.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 善事详情页面问与答适配器
 */
public class GooddeedQAAdapter extends BaseCachedListAdapter<JSONObject>{
	/**
	 * Points at the holder of the row currently being bound.
	 */
	private ViewHolder holder;
	private LayoutInflater inflater;
	private BaseActivity mActivity;

	public GooddeedQAAdapter(Context context) {
		super(context);
		this.mActivity = (BaseActivity) context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row stores its holder in the view tag and a recycled one reads it back; both texts
		// are set on every bind, so no earlier entry's text stays visible.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_qa, null);
			holder = new ViewHolder();
			holder.qaTitle = (TextView) convertView.findViewById(R.id.gooddeed_qa_title);
			holder.qaAnswer = (TextView) convertView.findViewById(R.id.gooddeed_qa_answer);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		try {
			// These reads throw on a missing question or answer before either text is set; the
			// catch then sets both texts, a missing one empty.
			getItem(position).getString("question");
			getItem(position).getString("answer");
			
			holder.qaTitle.setText(getItem(position).getString("question"));
			holder.qaAnswer.setText(getItem(position).getString("answer"));
		} catch (JSONException e) {
			e.printStackTrace();
			// optString gives an empty string for a missing key, so an entry with only a question
			// still shows that question.
			holder.qaTitle.setText(getItem(position).optString("question"));
			holder.qaAnswer.setText(getItem(position).optString("answer"));
		}

		return convertView;
	}
	
	private class ViewHolder {
		private TextView qaTitle;
		private TextView qaAnswer;// 问题，答案
	}
}
