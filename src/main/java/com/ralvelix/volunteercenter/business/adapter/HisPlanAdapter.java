/*
 * Shows planned activities from JSON objects, each row giving the days left until its
 * positionDate, that date split into date and time text, the activity name and the address.
 * getView reuses the ViewHolder stored as a recycled row's tag or inflates list_item_his_plan and
 * caches a new one. Every field is read by key with JsonUtils.getString.
 */
package com.ralvelix.volunteercenter.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.adapter.base.BaseListAdapter;
import com.ralvelix.volunteercenter.ui.base.BaseActivity;
import com.ralvelix.volunteercenter.utils.JsonUtils;
import com.ralvelix.volunteercenter.utils.TimeUtil;

import org.json.JSONObject;

public class HisPlanAdapter extends BaseListAdapter<JSONObject> {

    private BaseActivity mAct;

    private LayoutInflater inflater;
    /**
     * Holder of the row bound most recently; each getView call sets it before use.
     */
    private ViewHolder holder;

    /**
     * No super constructor receives the context here; it is cast to BaseActivity, so the adapter
     * must be created from one.
     */
    public HisPlanAdapter(Context context) {
        mAct = (BaseActivity) context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The list comes from BaseListAdapter, so count and items read it directly and a position
        // is its index.
        return list.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        // The id is the position, so it shifts when items before it change.
        return position;
    }

    public View getView(int position, final View convertView, ViewGroup parent) {
        View currentConvertView = convertView;
        // A null convertView means nothing can be recycled, so the row is inflated and its views
        // are looked up once.
        if (convertView == null) {
            currentConvertView = inflater.inflate(R.layout.list_item_his_plan, null);
            holder = new ViewHolder();

            holder.leftTime = (TextView) currentConvertView.findViewById(R.id.uncomplete_lefttime);

            holder.activityDate = (TextView) currentConvertView.findViewById(R.id.activity_date_unbegin);
            holder.activityTime = (TextView) currentConvertView.findViewById(R.id.activity_time_unbegin);
            holder.activityName = (TextView) currentConvertView.findViewById(R.id.uncomplete_gooddeed_title_unbegin);
            holder.activityAdress = (TextView) currentConvertView.findViewById(R.id.uncomplete_adress_unbegin);


            currentConvertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final JSONObject bean = list.get(position);

        // One positionDate string feeds diffDay, getStrDate and getStrTime; diffDay's result gets
        // " 天" appended, e.g. 3 shows as "3 天".
        holder.leftTime.setText(TimeUtil.diffDay(JsonUtils.getString(bean, "positionDate")) + " 天");

        holder.activityDate.setText(TimeUtil.getStrDate(JsonUtils.getString(bean, "positionDate")));
        holder.activityTime.setText(TimeUtil.getStrTime(JsonUtils.getString(bean, "positionDate")));
        holder.activityName.setText(JsonUtils.getString(bean, "activityName"));
        holder.activityAdress.setText(JsonUtils.getString(bean, "address"));

        currentConvertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return currentConvertView;
    }

    /**
     * Cached child views of one row, kept as the row's tag.
     */
    private class ViewHolder {
        private TextView activityTime;
        private TextView activityDate;
        private ImageView activityPhoto;
        private TextView activityName;
        private TextView leftTime;
        private TextView activityAdress;
        private TextView activityDesc;

    }

}
