/*
 * Shows one image per list entry, where each entry is an image path string that VCUtil turns into
 * a full URL, and reuses row views through a holder in each view's tag.
 */
package com.ralvelix.volunteercenter.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.adapter.base.BaseCachedListAdapter;
import com.ralvelix.volunteercenter.business.util.VCUtil;

public class GooddeedDetailAdapter extends BaseCachedListAdapter<String> {
	private LayoutInflater inflater;
	/**
	 * Reassigned on each getView call to the holder of the row being bound.
	 */
	private ViewHolder holder;

	public GooddeedDetailAdapter(Context context) {
		super(context);
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_gooddeeddetail_image,
					null);
			holder = new ViewHolder();
			holder.myGooddeedDetailPhoto = (ImageView) convertView
					.findViewById(R.id.mygooddeed__photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Passes product_loading and the photo view's current layout params to the inherited
		// setImage along with the URL.
		String imgUrl = VCUtil.getImageFullUrl(list.get(position));
		setImage(holder.myGooddeedDetailPhoto, imgUrl,
				R.drawable.product_loading,holder.myGooddeedDetailPhoto.getLayoutParams());
		return convertView;
	}

	private class ViewHolder {
		private ImageView myGooddeedDetailPhoto;
	}
}
