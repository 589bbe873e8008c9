/*
 * Binds each JSON item of the urgent-donation list to a reusable row. Each row shows the
 * participant count followed by "人", the amount preceded by "￥", and a banner image that fills the
 * screen width. The row has a share button and a click action that opens
 * UrgentDonateDetailActivity for that item. Items come from the BaseCachedListAdapter base through
 * getItem, and images load through the inherited setImage. A ViewHolder kept in each row's tag
 * means the child views are looked up only once for each inflated row.
 */
package com.ralvelix.volunteercenter.ui.donation.urgentdonate;

import android.app.Activity;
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
import com.ralvelix.volunteercenter.utils.DeviceInfoUtil;
import com.ralvelix.volunteercenter.utils.JsonUtils;
import com.ralvelix.volunteercenter.wxapi.share.ShareHandler;

import org.json.JSONObject;

/**
 * @ClassName: UrgentAdapter
 * @Description: 紧急捐款列表
 */
public class UrgentAdapter extends BaseCachedListAdapter<JSONObject> {

    private LayoutInflater inflater;

    /**
     * Kept as an Activity because both the share call and startActivity in the click listeners
     * need it.
     */
    private Activity mAct;

    public UrgentAdapter(Activity context) {
        super(context);
        mAct = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its children looked up only when the list has no recycled view to
        // offer; otherwise the holder cached in the tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.list_item_urgent_donation, null);
            holder = new ViewHolder();
            holder.position_share = (ImageView) convertView
                    .findViewById(R.id.position_share);
            holder.urgent_donation_share = (ImageView) convertView
                    .findViewById(R.id.urgent_donation_share);
            holder.urgent_donation_member_count = (TextView) convertView
                    .findViewById(R.id.urgent_donation_member_count);
            holder.urgent_donation_money = (TextView) convertView
                    .findViewById(R.id.urgent_donation_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.urgent_donation_member_count.setText(JsonUtils.getString(
                getItem(position), "peopleTotal") + "人");
        holder.urgent_donation_money.setText("￥"
                + JsonUtils.getString(getItem(position), "sum"));

        // Declared final so the click listeners below can capture them. The listeners are replaced
        // on every bind, so a recycled row always acts on its current item.
        final String id = JsonUtils.getString(getItem(position), "id");
        final String name = JsonUtils.getString(getItem(position), "name");
        
        ViewGroup.LayoutParams layoutParams = holder.urgent_donation_share.getLayoutParams();
        // The width is set to the full screen width and the height to three fifths of it.
        // Multiplying before dividing keeps integer precision: a width of 1080 gives 1080 * 3 =
        // 3240, and 3240 / 5 = 648.
        layoutParams.width = DeviceInfoUtil.getScreenWidth();
        layoutParams.height = layoutParams.width * 3 / 5;
        holder.urgent_donation_share.setLayoutParams(layoutParams);
               
        setImage(
                holder.urgent_donation_share,
                VCUtil.getImageFullUrl(
                        JsonUtils.getString(getItem(position), "imgSrc")));
        holder.position_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared link is the share prefix followed by the page path, with this item's
                // id as the emergencyId query value.
                ShareHandler.getInstance().shareContent(mAct, "示例公益", name, 
                        VCUtil.getSharePrefix()+"jinjijuankuan.ftl.htm?emergencyId=" + id);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // UrgentDonateDetailActivity reads this "id" extra and passes it on to the detail
                // fragment.
                Intent i = new Intent(mAct, UrgentDonateDetailActivity.class);
                i.putExtra("id", id);
                mAct.startActivity(i);
            }
        });
        return convertView;
    }

    /**
     * Holds the four child views of one inflated row so that a recycled row skips findViewById.
     */
    class ViewHolder {
        ImageView position_share;
        ImageView urgent_donation_share;
        TextView urgent_donation_member_count;
        TextView urgent_donation_money;
    }
}
