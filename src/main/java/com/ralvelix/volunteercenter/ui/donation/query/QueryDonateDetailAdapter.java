/*
 * Renders the progress timeline of one donation as a list with two row kinds. Entries that carry
 * an "id" are real progress records and get a full row with leader name and avatar, date,
 * description and picture. Entries without one are placeholders and get a short gray row. The last
 * entry decides completion: if it has an "id", every badge turns green. Step labels come from
 * step(), and full rows show the step after the record's own through addOne().
 */
package com.ralvelix.volunteercenter.ui.donation.query;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.adapter.base.BaseCachedListAdapter;
import com.ralvelix.volunteercenter.business.util.VCUtil;
import com.ralvelix.volunteercenter.utils.JsonUtils;
import com.ralvelix.volunteercenter.utils.ResUtil;
import com.ralvelix.volunteercenter.utils.TimeUtil;

import org.json.JSONObject;

public class QueryDonateDetailAdapter extends BaseCachedListAdapter<JSONObject>{
	private LayoutInflater inflater;

	public QueryDonateDetailAdapter(Activity context) {
		super(context);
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
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is for real records and 1 for placeholders. It must stay within the two types
		// getViewTypeCount reports, since ListView keeps recycled views per type.
		return getItem(position).has("id")?0:1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	private View getNormalView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Also rebuilds the row if the recycled view holds the other holder type, so the cast
		// below is always to ViewHolder.
		if (convertView == null||convertView.getTag() instanceof QueryDonateDetailAdapter.ViewHolder2) {
			convertView = inflater.inflate(
					R.layout.list_item_donation_followup_detail, null);
			holder = new ViewHolder();
			holder.donation_followup_date = (TextView) convertView
					.findViewById(R.id.donation_followup_date);
			holder.donation_activity_leader = (TextView) convertView
					.findViewById(R.id.donation_activity_leader);
			holder.donation_activity_date = (TextView) convertView
					.findViewById(R.id.donation_activity_date);
			holder.donation_acitvity_description = (TextView) convertView
					.findViewById(R.id.donation_acitvity_description);
			holder.donation_activity_picture = (ImageView) convertView
					.findViewById(R.id.donation_activity_picture);
			holder.donation_avatar = (ImageView) convertView
					.findViewById(R.id.donation_avatar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Full rows label the next step: progressStep "2" becomes "3" through addOne and shows 执行;
		// an unknown value maps to "4" and shows 完成.
		holder.donation_followup_date.setText(step(addOne(JsonUtils.getString(getItem(position), "progressStep"))));
		holder.donation_activity_leader.setText(JsonUtils.getString(getItem(position),
				"chargeUserName"));
		holder.donation_activity_date.setText(TimeUtil.formatMonthDate2(JsonUtils.getString(getItem(position),
				"createTime")));
		holder.donation_acitvity_description.setText(JsonUtils.getString(getItem(position),
				"progressContent"));

		// Stays yellow unless the timeline's last entry is a real record; getCount() is at least 1
		// whenever a row is bound.
		int resBGId=R.drawable.ico_yellow;

		// all steps are done once the last item has real progress data
		if(getItem(getCount()-1).has("id")){
			resBGId = R.drawable.ico_green;
		}

		setImage(holder.donation_activity_picture, VCUtil.getImageFullUrl(JsonUtils.getString(
				getItem(position), "progressImgUrl")));
		setRoundImage(holder.donation_avatar, VCUtil.getImageFullUrl(JsonUtils.getString(getItem(position),
				"chargeUserImgUrl")), R.drawable.default_avatar);

		holder.donation_followup_date.setBackgroundResource(resBGId);
		return convertView;
	}

	private View getGrayView(int position, View convertView, ViewGroup parent) {
		ViewHolder2 holder;
		if (convertView == null||convertView.getTag() instanceof QueryDonateDetailAdapter.ViewHolder) {
			convertView = inflater.inflate(
					R.layout.list_item_donation_followup_detail_unstart, null);
			holder = new ViewHolder2();
			holder.donation_followup_date = (TextView) convertView
					.findViewById(R.id.donation_followup_date);
			holder.donation_followup_leader_label = (TextView) convertView
					.findViewById(R.id.donation_followup_leader_label);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}

		// Same completion rule as full rows: a real record at the end turns this badge green,
		// overriding the colors set below.
		boolean isOver=getItem(getCount()-1).has("id");

		// The first row always stands for the donation itself: yellow badge, white text and the
		// 捐款成功 label. Later placeholders get a blank label and a gray badge.
		if(position==0){
			holder.donation_followup_leader_label.setText("捐款成功");
			holder.donation_followup_date.setTextColor(ResUtil.getColor(R.color.white));
			holder.donation_followup_date.setBackgroundResource(R.drawable.ico_yellow);
		}else{
			holder.donation_followup_leader_label.setText(" ");
			holder.donation_followup_date.setBackgroundResource(R.drawable.ico_gray);
		}

		if(isOver){
			holder.donation_followup_date.setBackgroundResource(R.drawable.ico_green);
		}
		// Placeholders show their own step without addOne, so the step "1" entry reads 捐款.
		holder.donation_followup_date.setText(step(JsonUtils.getString(getItem(position),"progressStep")));
		return convertView;
	}

	static String step(String progressStep) {
		// Maps "1" through "4" onto the four stage labels; any other value, null included, falls
		// through to 完成.
		return "1".equals(progressStep)?"捐款":"2".equals(progressStep)?"采购":"3".equals(progressStep)?"执行":"4".equals(progressStep)?"完成":"完成";
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemViewType(position)==0?getNormalView(position,convertView,parent):getGrayView(position,convertView,parent);
	}

	class ViewHolder {
		TextView donation_followup_date;
		TextView donation_activity_leader;
		TextView donation_activity_date;
		TextView donation_acitvity_description;
		ImageView donation_activity_picture;
		ImageView donation_avatar;
	}
	class ViewHolder2 {
		TextView donation_followup_date;
		TextView donation_followup_leader_label;
	}

	String addOne(String progressStep){

		// Maps "1" to "2", "2" to "3" and "3" to "4"; every other input, null included, gives "4".
		return "1".equals(progressStep)?"2":"2".equals(progressStep)?"3":"3".equals(progressStep)?"4":"4";
	}
}
