/*
 * Renders a ranked friend list in which positions 0 to 2 get gold, silver and copper medal
 * backgrounds and later rows get a plain badge showing their 1-based rank. Each row also shows
 * picture, name, level text and one statistic chosen by the public topType field. Rows are
 * inflated once, cached through a ViewHolder tag and refilled on each getView call, and a tap
 * opens FriendDetailActivity with the friend's id. topType is read only when a row is bound, so
 * rows already on screen keep the old statistic until they are bound again.
 */
package com.ralvelix.volunteercenter.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.adapter.base.BaseCachedListAdapter;
import com.ralvelix.volunteercenter.business.util.VCUtil;
import com.ralvelix.volunteercenter.ui.base.BaseActivity;
import com.ralvelix.volunteercenter.ui.friend.FriendDetailActivity;
import com.ralvelix.volunteercenter.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendRankAdapter extends BaseCachedListAdapter<JSONObject> {

	private LayoutInflater inflater;
	private ViewHolder holder;
	private BaseActivity mAct;
	/**
	 * Matched with String.equals against exact strings; a value other than "0" to "3" changes
	 * neither the count text nor its tip.
	 */
	public String topType = "1";//1代表好事数,2代表志愿时,0代表捐款总额,3代表不显示

	public FriendRankAdapter(Context context) {
		super(context);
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_friend, null);
			holder = new ViewHolder();
			holder.friendMedal = (TextView) convertView.findViewById(R.id.friend_medal);
			holder.friendPic = (ImageView) convertView.findViewById(R.id.friend_pic);
			holder.friendName = (TextView) convertView.findViewById(R.id.friend_name);
			holder.friendLevel = (TextView) convertView.findViewById(R.id.friend_level);
			holder.friendMoneyTime = (TextView) convertView .findViewById(R.id.friend_money_time);
			holder.friendTimetip = (TextView) convertView.findViewById(R.id.friend_timetip);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JSONObject bean = list.get(position);
		// The medal positions clear the text because a recycled row may still hold a rank number
		// from a lower position.
		if(position == 0) {
			holder.friendMedal.setText("");
			holder.friendMedal.setBackgroundResource(R.drawable.medal_gold);
		} else if(position == 1) {
			holder.friendMedal.setText("");
			holder.friendMedal.setBackgroundResource(R.drawable.medal_silver);
		} else if(position == 2) {
			holder.friendMedal.setText("");
			holder.friendMedal.setBackgroundResource(R.drawable.medal_copper);
		} else {
			holder.friendMedal.setBackgroundResource(R.drawable.medal_bg);
			// Ranks start at 1, so position 5, for example, shows 6.
			holder.friendMedal.setText(String.valueOf(position + 1));
		}
		try {
			setRoundImage(holder.friendPic, VCUtil.getImageFullUrl(bean.getString("headImgPath")), R.drawable.head_deafult);
			holder.friendName.setText(bean.getString("nickName"));
			// userLevelId is converted to its display text by VCUtil before being shown.
			holder.friendLevel.setText(VCUtil.getUserLevelChStr(bean.getString("userLevelId")));
			// Made visible again on every bind because topType 3 hides both views and rows are
			// recycled.
			holder.friendMoneyTime.setVisibility(View.VISIBLE);
			holder.friendTimetip.setVisibility(View.VISIBLE);
			if("1".equals(topType)) {
				holder.friendMoneyTime.setText(bean.getString("goodCount"));
				holder.friendTimetip.setText("件好事");
			} else if("2".equals(topType)) {
				holder.friendMoneyTime.setText(bean.getString("volunteerTime"));
				holder.friendTimetip.setText("志愿时");
			} else if("0".equals(topType)) {
				// The donation total gets a yuan sign and an empty tip, so donateTotal 120 shows
				// as ￥120.
				holder.friendMoneyTime.setText("￥"+ bean.getString("donateTotal"));
				holder.friendTimetip.setText("");
			} else if("3".equals(topType)) {
				holder.friendMoneyTime.setVisibility(View.GONE);
				holder.friendTimetip.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Kept outside the try so the click listener is still set when a display field is missing.
		final String id = JsonUtils.getString(bean,"id");
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mAct,FriendDetailActivity.class);
				intent.putExtra("userId", id);
				mAct.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private TextView friendMedal;
		private ImageView friendPic;
		private TextView friendName;
		private TextView friendLevel;
		private TextView friendMoneyTime;
		private TextView friendTimetip;
	}

}
