/*
 * Builds the rows of the donation item list. Each row shows the item name from its JSONObject and
 * an editable count, and every change to that count calls WantDonateFragment to recompute.
 */
package com.ralvelix.volunteercenter.ui.donation.want;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.adapter.base.BaseCachedListAdapter;
import com.ralvelix.volunteercenter.utils.JsonUtils;
import com.ralvelix.volunteercenter.utils.view.EditTextUtils;

import org.json.JSONObject;

/**
 * 精确捐款的物品行: 名称和数量, 数量可输入或加减; 每次改动都让页面重算总数和金额.
 * 行的数量只保存在行的输入框中, 页面下单时逐行读取.
 */
public class WantAdapter extends BaseCachedListAdapter<JSONObject> {
	private WantDonateFragment mFragment;

	public WantAdapter(WantDonateFragment fragment) {
		super(fragment.getActivity());
		mFragment = fragment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Listeners are attached only when a row view is first inflated; a recycled view keeps the
		// ones that are bound to its own EditText.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_donate_detail, parent, false);
			final EditText count = (EditText) convertView.findViewById(R.id.donate_count);
			count.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Fires both for typing and for the setText calls made by the buttons below,
					// so every change reaches the fragment through this single path.
					mFragment.refreshCountByinput(true);
				}
			});
			convertView.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					count.setText(EditTextUtils.calcEditText(count, "+"));
				}
			});
			convertView.findViewById(R.id.btn_minus).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					count.setText(EditTextUtils.calcEditText(count, "-"));
				}
			});
		}
		((TextView) convertView.findViewById(R.id.donate_name)).setText(JsonUtils.getString(
				getItem(position), "name"));
		return convertView;
	}
}
