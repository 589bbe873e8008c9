/*
 * Binds JSON friend records to rows that show a round head picture, the nickname and
 * volunteerTime, and opens FriendDetailActivity for the tapped friend. Each row is inflated once,
 * its views are cached in a ViewHolder kept as the tag, and getView refills them on every call.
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

public class FriendAttRecoAdapter extends BaseCachedListAdapter<JSONObject> {

	private LayoutInflater inflater;
	private ViewHolder holder;
	private BaseActivity mAct;

	/**
	 * super receives the context before the cast, and the cast requires a BaseActivity or throws
	 * ClassCastException.
	 */
	public FriendAttRecoAdapter(Context context) {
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
			convertView = inflater.inflate(R.layout.list_item_friend_attention, null);
			holder = new ViewHolder();
			holder.friendPic = (ImageView) convertView.findViewById(R.id.friend_pic);
			holder.friendName = (TextView) convertView.findViewById(R.id.friend_name);
			holder.friendTime = (TextView) convertView .findViewById(R.id.friend_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Read straight from list, the same item getItem would return for this position.
		JSONObject bean = list.get(position);
		// A missing headImgPath, nickName or volunteerTime throws, and any later field in this
		// block is not updated for this row.
		try {
			// The stored headImgPath is turned into a full URL by VCUtil and passed with the
			// default head drawable to the base class's setRoundImage.
			setRoundImage(holder.friendPic, VCUtil.getImageFullUrl(bean.getString("headImgPath")), R.drawable.head_deafult);
			holder.friendName.setText(bean.getString("nickName"));
			holder.friendTime.setText(bean.getString("volunteerTime"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Read outside the try block, so a JSONException above does not stop the click listener
		// from being set; the id is captured in a final local and sent as the userId extra.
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
		private ImageView friendPic;
		private TextView friendName;
		private TextView friendTime;
	}

}
