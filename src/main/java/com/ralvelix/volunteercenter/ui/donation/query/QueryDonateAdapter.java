/*
 * Binds a list of donation order JSON objects to rows. Each row shows the amount, the title, the
 * month-formatted creation time and a progress image chosen from the order's current step. Rows
 * are recycled through a ViewHolder kept in the view tag. Tapping a row opens
 * QueryDonateDetailActivity with the order's id, prefixed amount, title and step as string extras.
 * The list itself is held by BaseListAdapter.
 */
package com.ralvelix.volunteercenter.ui.donation.query;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.adapter.base.BaseListAdapter;
import com.ralvelix.volunteercenter.utils.JsonUtils;
import com.ralvelix.volunteercenter.utils.TimeUtil;

import org.json.JSONObject;

public class QueryDonateAdapter extends BaseListAdapter<JSONObject>{
	private LayoutInflater inflater;
	private Activity mAct;

	/**
	 * Keeps the activity so row clicks can start the detail screen from it; the inflater comes
	 * from the same context.
	 */
	public QueryDonateAdapter(Activity context) {
		mAct=context;
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// Row ids are just positions, so they change whenever items are inserted or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			// Inflating with a null parent means the root's XML layout parameters are not applied
			// to the row.
			convertView=inflater.inflate(R.layout.list_item_donation_followup, null);
			holder=new ViewHolder();
			holder.donation_followup_money=(TextView) convertView.findViewById(R.id.donation_followup_money);
			holder.donation_followup_activity_name=(TextView) convertView.findViewById(R.id.donation_followup_activity_name);
			holder.donation_followup_date=(TextView) convertView.findViewById(R.id.donation_followup_date);
			holder.donation_followup_progress=(ImageView) convertView.findViewById(R.id.donation_followup_progress);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}

		// The amount is stored with the yuan sign already added, and this prefixed string is what
		// the detail screen receives.
		final String orderMoney="￥"+JsonUtils.getString(getItem(position), "orderMoney");
		holder.donation_followup_money.setText(orderMoney);
		final String orderTitle=JsonUtils.getString(getItem(position),"orderTitle");
		holder.donation_followup_activity_name.setText(orderTitle);
		final String currentStep=JsonUtils.getString(getItem(position),"currentStep");
		holder.donation_followup_date.setText(TimeUtil.formatMonthDate(JsonUtils.getString(getItem(position), "createTime")));

		final String orderId=JsonUtils.getString(getItem(position),"id");

		// The date badge defaults to yellow, which steps 0 to 2 keep; the switch below assigns
		// resId in every branch.
		int resId,resBGId=R.drawable.ico_yellow;

		// A new listener is set on every bind because a recycled row would otherwise open the
		// order it first showed.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					Intent i=new Intent(mAct,QueryDonateDetailActivity.class);
					i.putExtra("orderId",orderId);
					i.putExtra("orderMoney",orderMoney);
					i.putExtra("orderTitle",orderTitle);
					i.putExtra("currentStep",currentStep);
					mAct.startActivity(i);
			}
		});

		// Steps 0-3 show progress images 2-5; any other value, missing or non-numeric too, shows
		// image 1 with a gray badge.
		switch (getItem(position).optInt("currentStep", -1)) {
			case 0:
				resId=R.drawable.donation_progress_2;
				break;
			case 1:
				resId=R.drawable.donation_progress_3;
				break;
			case 2:
				resId=R.drawable.donation_progress_4;
				break;
			case 3:
				resId=R.drawable.donation_progress_5;
				resBGId=R.drawable.ico_green;
				break;
			default:
				resId=R.drawable.donation_progress_1;
				resBGId=R.drawable.ico_gray;
				break;
		}
		holder.donation_followup_progress.setImageResource(resId);
		holder.donation_followup_date.setBackgroundResource(resBGId);

		return convertView;
	}

	class ViewHolder{
		TextView donation_followup_money;
		TextView donation_followup_activity_name;
		TextView donation_followup_date;
		ImageView donation_followup_progress;
	}

}
