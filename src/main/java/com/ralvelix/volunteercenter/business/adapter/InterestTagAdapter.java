/*
 * Shows interest tags in a grid, each cell holding the tag name and a status text of "1" or "0",
 * with the tag's background chosen by that status. Tapping a cell flips the status: it sends the
 * tag id and new value through UserDataHelper, writes the value back into the JSON object and
 * restyles the cell. The status TextView is the per-cell state the click handler reads back, and
 * the JSON entry is what the next bind reads.
 */
package com.ralvelix.volunteercenter.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.adapter.base.BaseCachedListAdapter;
import com.ralvelix.volunteercenter.business.net.UserDataHelper;
import com.ralvelix.volunteercenter.ui.base.BaseActivity;
import com.ralvelix.volunteercenter.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InterestTagAdapter extends BaseCachedListAdapter<JSONObject> {

    private BaseActivity mAct;

    private LayoutInflater inflater;
    /**
     * Holder of the cell bound most recently; reassigned on each getView.
     */
    private ViewHolder holder;

    /**
     * Replaced with a new UserDataHelper on every getView, and listeners read the field at tap
     * time, so any tap uses the helper from the latest bind.
     */
    private UserDataHelper mNetDataHelper;

    public InterestTagAdapter(Context context) {
        super(context);
        mAct = (BaseActivity) context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, final View convertView, ViewGroup parent) {
        View currentConvertView = convertView;
        if (convertView == null) {
            // A new cell is inflated only when none can be recycled; its two views are cached in a
            // ViewHolder kept as its tag.
            currentConvertView = inflater.inflate(R.layout.grid_user_interest_tag, null);
            holder = new ViewHolder();

            holder.interestTag = (TextView) currentConvertView.findViewById(R.id.interest_tag);
            holder.interestStatus = (TextView) currentConvertView.findViewById(R.id.interest_status);

            currentConvertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        mNetDataHelper = new UserDataHelper();

        final JSONObject bean = list.get(position);

        holder.interestTag.setText(JsonUtils.getString(bean, "tagName"));
        // Captured at bind time so the tap sends the id of the tag this cell shows.
        final String tagId = JsonUtils.getString(bean, "id");

        final TextView interestStatus = holder.interestStatus;
        // Only "1" means interested; any other value, including a missing key, styles the cell as
        // "0", so the status text is always "1" or "0".
        if ("1".equals(JsonUtils.getString(bean, "interestStatus"))) {
            holder.interestTag.setBackgroundResource(R.drawable.login_btn_radius);
            interestStatus.setText("1");
        } else {
            holder.interestTag.setBackgroundResource(R.drawable.hot_category_radius);
            interestStatus.setText("0");
        }

        currentConvertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state comes from the tapped view, so repeated taps keep flipping it: "1"
                // sends "0", and the next tap sends "1". The JSON entry takes the sent value too,
                // so rebinding the row keeps it.
                final String opposite = "1".equals(((TextView) v.findViewById(R.id.interest_status)).getText().toString()) ? "0" : "1";
                mNetDataHelper.sendUpdateInerestTagStatusRequest(tagId, opposite);
                try {
                    // If put fails, the request has already been sent and the cell is still
                    // restyled below.
                    bean.put("interestStatus", opposite);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ((TextView) v.findViewById(R.id.interest_status)).setText(opposite);
                if ("1".equals(opposite)) {
                    v.findViewById(R.id.interest_tag).setBackgroundResource(R.drawable.login_btn_radius);
                } else {
                    v.findViewById(R.id.interest_tag).setBackgroundResource(R.drawable.hot_category_radius);
                }

            }
        });

        return currentConvertView;
    }

    private class ViewHolder {
        private TextView interestTag;
        private TextView interestStatus;
    }

}
