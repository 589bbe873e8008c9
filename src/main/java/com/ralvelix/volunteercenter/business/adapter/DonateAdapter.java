/*
 * Turns each JSON donation order into a list row, picking labels, a progress image and the detail
 * screen to open from the order's orderType. getView inflates a row only when none is recycled,
 * caches its child views in a ViewHolder kept as the view's tag, and refills them on every call.
 * Recycled rows are therefore reset field by field. Values the click listener needs are copied
 * into final locals before the listener is built, so a tap uses the order that row was last bound
 * to.
 */
package com.ralvelix.volunteercenter.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.adapter.base.BaseListAdapter;
import com.ralvelix.volunteercenter.ui.base.BaseActivity;
import com.ralvelix.volunteercenter.ui.donation.query.QueryDonateDetailActivity;
import com.ralvelix.volunteercenter.ui.donation.urgentdonate.UrgentDonateDetailActivity;
import com.ralvelix.volunteercenter.ui.gooddeed.GoodDeedDetailActivity;
import com.ralvelix.volunteercenter.wxapi.share.ShareHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class DonateAdapter extends BaseListAdapter<JSONObject> {

	private LayoutInflater inflater;
	/**
	 * Reassigned on every getView call, so it only refers to the holder of the most recently bound
	 * row; nothing outside getView reads it.
	 */
	private ViewHolder holder;
	/**
	 * The constructor casts the given Context, so it must be a BaseActivity or construction throws
	 * ClassCastException; it is used to share and to start the detail activities.
	 */
	private BaseActivity mAct;

	public DonateAdapter(Context context) {
		mAct = (BaseActivity) context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// Ids are list positions, so they change whenever items are inserted or removed before a
		// row.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only a freshly inflated row gets its share listener, and attaching it once is enough
		// because the shared content does not depend on the position.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_gooddeed_donate,
					null);
			holder = new ViewHolder();
			holder.gooddeedTitle = (TextView) convertView.findViewById(R.id.gooddeed_title);
			holder.donate_txt= (TextView) convertView.findViewById(R.id.donate_txt);
			holder.donatedName = (TextView) convertView.findViewById(R.id.donated_name);
			holder.donatedMoney = (TextView) convertView
					.findViewById(R.id.donated_money);
			holder.gooddeedDesc = (TextView) convertView.findViewById(R.id.donate_gooddeed_desc);
			holder.progressLayout = (LinearLayout) convertView.findViewById(R.id.progress_layout);
			holder.donateProgress = (ImageView) convertView.findViewById(R.id.progress_donate);
			holder.donateShare = (ImageView) convertView.findViewById(R.id.donate_share);
			
			holder.donateShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShareHandler.getInstance().shareContent(mAct, "晨光互助", "晨光互助,人人公益", "http://www.charity-share.example");
				}
			});
			
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getString and getInt throw JSONException for a missing key; the catch then skips the
		// rest of this row, including the click listener, and still returns the view.
		try {
			holder.gooddeedTitle.setText(getItem(position).getString("orderTitle"));
			holder.donatedName.setText(getItem(position).getString("rewardUserName"));
			holder.donatedMoney.setText(getItem(position).getString("orderMoney"));
			holder.gooddeedDesc.setText(getItem(position).getString("orderContent"));
			final int orderType = getItem(position).getInt("orderType");//0代表捐建目标，1代表爱心善举，2代表紧急救助
			// Reset before branching because orderType 0 hides the name, and a recycled row would
			// otherwise stay hidden when it shows another type.
			holder.donatedName.setVisibility(View.VISIBLE);
			if(orderType == 0){
				holder.donate_txt.setText("已捐");
				holder.donatedName.setVisibility(View.GONE);
				holder.gooddeedDesc.setText(getItem(position).getString("orderContent"));
				holder.progressLayout.setVisibility(View.VISIBLE);
				// currentStep is a numeric string. A missing or non-numeric value counts as 0.
				int currentStep = getItem(position).optInt("currentStep");
				// Steps map one image ahead, for example currentStep 2 shows progress_3, while 0
				// or any value above 3 shows progress_1.
				switch (currentStep) {
				case 1:
					holder.donateProgress.setImageResource(R.drawable.progress_2);
					break;
				case 2:
					holder.donateProgress.setImageResource(R.drawable.progress_3);
					break;
				case 3:
					holder.donateProgress.setImageResource(R.drawable.progress_4);
					break;
				default:
					holder.donateProgress.setImageResource(R.drawable.progress_1);
					break;
				}
				
			}else if(orderType == 1){
				holder.donate_txt.setText("已奖励");
				holder.progressLayout.setVisibility(View.GONE);
			}else{
				holder.donate_txt.setText("已捐");
				holder.progressLayout.setVisibility(View.GONE);
			}
			// All of these keys are read whatever the orderType, so each must be present for the
			// click listener below to be set.
			final String emergencyId = getItem(position).getString("emergencyId");
			final String niceId = getItem(position).getString("goodId");
			final String orderId = getItem(position).getString("id");
			// The amount gets a yuan sign here, so the detail screen receives it already
			// formatted.
			final String orderMoney = "￥" + getItem(position).getString("orderMoney");
			final String orderTitle = getItem(position).getString("orderTitle");
			final String currentStep = getItem(position).getString("currentStep");
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Any orderType other than 0 or 1 falls to the last branch, which opens the
					// urgent-donation detail with emergencyId under the key id.
					if(orderType == 0){//0代表捐建目标，1代表爱心善举，2代表紧急救助
						Intent intent = new Intent(mAct, QueryDonateDetailActivity.class);
						Bundle params = new Bundle();
						params.putString("orderMoney", orderMoney);
						params.putString("orderTitle", orderTitle);
						params.putString("currentStep", currentStep);
						params.putString("orderId", orderId);
						intent.putExtras(params);
						mAct.startActivity(intent);
					}else if(orderType == 1){
						Intent intent = new Intent(mAct, GoodDeedDetailActivity.class);
						Bundle params = new Bundle();
						params.putString("niceId", niceId);
						intent.putExtras(params);
						mAct.startActivity(intent);
					}else{
						Intent intent = new Intent(mAct, UrgentDonateDetailActivity.class);
						Bundle params = new Bundle();
						params.putString("id", emergencyId);
						intent.putExtras(params);
						mAct.startActivity(intent);
					}
				}
			});
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView gooddeedTitle;
		private TextView donatedName;
		private TextView donatedMoney;
		private TextView gooddeedDesc;
		private LinearLayout progressLayout;
		private ImageView donateProgress;
		private TextView donate_txt;
		private ImageView donateShare;
	}

}
