/*
 * Fills a grid of image cells for a project's organizers from JSON objects, each holding an imgSrc
 * and an optional corpUrl. getView turns the image path into a full URL through VCUtil, loads it
 * with the inherited setImage, and captures the link for the cell's click handler. Tapping opens
 * the link with a VIEW intent only when the link is non-empty.
 */
package com.ralvelix.volunteercenter.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.adapter.base.BaseCachedListAdapter;
import com.ralvelix.volunteercenter.business.util.VCUtil;
import com.ralvelix.volunteercenter.ui.base.BaseActivity;
import com.ralvelix.volunteercenter.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectStarterMemberAdapter extends BaseCachedListAdapter<JSONObject> {

	private ViewHolder holder;
	private LayoutInflater inflater;
	private BaseActivity mAct;

	public ProjectStarterMemberAdapter(Context context) {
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

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup paramViewGroup) {
		// New cells are inflated and tagged with a ViewHolder; recycled cells reuse the one in
		// their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_project_director_images, null);
			holder = new ViewHolder();
			holder.projectDirectorImg = (ImageView) convertView.findViewById(R.id.project_director_picture);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		JSONObject bean = list.get(position);
		String corpUrl = null;
		// If imgSrc is missing, getString throws before corpUrl is read. The image is then not
		// set, a recycled cell keeps its old picture, and tapping does nothing.
		try {
			String imgSrc = VCUtil.getImageFullUrl(bean.getString("imgSrc"));
			// A missing corpUrl stays null, so the image still loads and tapping does nothing.
			corpUrl = bean.optString("corpUrl", null);
			
			setImage(holder.projectDirectorImg, imgSrc);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		final String finalCorpUrl = corpUrl;
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The string goes to Uri.parse exactly as stored, with no scheme added or checked
				// here.
				if (!StringUtil.isEmpty(finalCorpUrl)) {
					Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(finalCorpUrl));
					// Any browser on the device may open it, not only one pinned component.
					it.addCategory(Intent.CATEGORY_BROWSABLE);

					mAct.startActivity(it);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private ImageView projectDirectorImg;
	}
}
