/*
 * Binds donation item JSON objects to list rows that show an amount with a "￥" prefix, an item
 * name and a progress image picked from "currentStep". Tapping a row pushes a
 * QueryDonateDetailFragment carrying that row's progressId, itemName and money, plus one
 * createTime shared by all rows and supplied through setTime.
 */
package com.ralvelix.volunteercenter.ui.donation.query;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.adapter.base.BaseListAdapter;
import com.ralvelix.volunteercenter.ui.base.BaseActivity;
import com.ralvelix.volunteercenter.utils.JsonUtils;

import org.json.JSONObject;

public class QueryDonateItemAdapter extends BaseListAdapter<JSONObject> {
    private Activity mAct;
    private LayoutInflater inflater;
    /**
     * A single value for all rows. The click handler reads this field when it is tapped, not when
     * the row is bound, so it sends whatever setTime stored last.
     */
    private String createTime;

    public QueryDonateItemAdapter(Activity context) {
        mAct = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public void setTime(String s){
    	createTime = s;
    }

    public int getCount() {
        // list is the backing list kept by BaseListAdapter, which the fragments fill with addAll
        // and empty with clear.
        return list.size();
    }

    public JSONObject getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        // Ids are positions, so they change when the list is cleared or refilled.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
        // Recycled rows reuse the ViewHolder kept in their tag, which avoids running findViewById
        // on every bind.
        if (convertView == null) {
        	convertView = inflater.inflate(R.layout.list_item_donation_followup, null);
            holder = new ViewHolder();
            holder.donation_followup_money = (TextView) convertView.findViewById(R.id.donation_followup_money);
            holder.donation_followup_activity_name = (TextView) convertView.findViewById(R.id.donation_followup_activity_name);
            holder.donation_followup_date = (TextView) convertView.findViewById(R.id.donation_followup_date);
            holder.donation_followup_progress = (ImageView) convertView.findViewById(R.id.donation_followup_progress);
            convertView.setTag(holder);
        }else{
        	holder = (ViewHolder) convertView.getTag();
        }
       // These are final so the click listener can capture them. A fresh listener is set on every
       // bind, so a recycled view always opens the row it now shows.
       final String money = JsonUtils.getString(getItem(position), "money");
       final String itemName = JsonUtils.getString(getItem(position), "itemName");
       final String progressId = JsonUtils.getString(getItem(position), "progressId");
	   holder.donation_followup_money.setText("￥" +money);
	   holder.donation_followup_activity_name.setText(itemName);
	   // List rows never show a date; it reaches the detail screen only through createTime.
	   holder.donation_followup_date.setVisibility(View.GONE);
	   convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cast to BaseActivity needs the constructor's Activity to be a BaseActivity,
				// otherwise the tap throws ClassCastException.
				QueryDonateDetailFragment f = new QueryDonateDetailFragment();
				Bundle b = new Bundle();
				b.putString("progressId", progressId);
				b.putString("itemName", itemName);
				b.putString("createTime", createTime);
				b.putString("money", money);
				f.setArguments(b);
				((BaseActivity)mAct).addFragment(f, "QueryDonateDetailFragment", true);
			}
		});
	   int resId = 0;
	   // currentStep 0 to 3 map to progress_2 to progress_5, and any other number maps to
	   // progress_1, as does a missing or non-numeric value. For example, 2 shows progress_4.
	   switch (getItem(position).optInt("currentStep", -1)) {
		case 0:
			resId = R.drawable.donation_progress_2;
			break;
		case 1:
			resId = R.drawable.donation_progress_3;
			break;
		case 2:
			resId = R.drawable.donation_progress_4;
			break;
		case 3:
			resId = R.drawable.donation_progress_5;
			break;
		default:
			resId = R.drawable.donation_progress_1;
			break;
		}
	   holder.donation_followup_progress.setImageResource(resId);
        return convertView;
    }

    /**
     * Caches the four child views of one inflated row.
     */
    class ViewHolder{
    	TextView donation_followup_money;
    	TextView donation_followup_activity_name;
    	TextView donation_followup_date;
    	ImageView donation_followup_progress;
    }
}
