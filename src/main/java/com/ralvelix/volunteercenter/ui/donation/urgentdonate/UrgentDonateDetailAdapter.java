/*
 * Shows the images of one urgent donation as list rows. Each item is a JSON object holding a
 * single "imgSrc" path, which VCUtil.getImageFullUrl expands and the inherited setImage loads into
 * the row's image. Recycled rows reuse the ViewHolder stored in their tag.
 */
package com.ralvelix.volunteercenter.ui.donation.urgentdonate;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.adapter.base.BaseCachedListAdapter;
import com.ralvelix.volunteercenter.business.util.VCUtil;
import com.ralvelix.volunteercenter.utils.JsonUtils;

import org.json.JSONObject;

public class UrgentDonateDetailAdapter extends BaseCachedListAdapter<JSONObject> {

	private LayoutInflater inflater;

	public UrgentDonateDetailAdapter(Activity context) {
		super(context);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_urgent_donation_img, null);
			holder = new ViewHolder();
			holder.urgent_donation_img = (ImageView) convertView.findViewById(R.id.urgent_donation_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Items are built by UrgentDonateDetailFragment, one for each comma-separated entry of the
		// detail response's imgSrc.
		setImage(holder.urgent_donation_img, VCUtil.getImageFullUrl(JsonUtils.getString(getItem(position), "imgSrc")));
		
		return convertView;
	}

	class ViewHolder {
		ImageView urgent_donation_img;
	}
}
