/*
 * Shows one banner image and turns a tap into navigation chosen by the type argument. Arguments
 * must be set before the fragment is shown, because both onCreateView and onClick read them.
 */
package com.ralvelix.volunteercenter.ui.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.VolunteerCenterApp;
import com.ralvelix.volunteercenter.business.util.VCUtil;
import com.ralvelix.volunteercenter.ui.position.ActivityDetailActivity;
import com.ralvelix.volunteercenter.ui.position.ProjectDetailActivity;

/**
 * 轮播图的一页: 参数imageUrl为图片路径; 首页广告另有type和param, 点击时按type打开
 * 项目(1, param为项目id)、活动(2, param为活动id)或网页(3, param为地址).
 */
public class BannerFragment extends Fragment implements View.OnClickListener {
	private static final int TYPE_PROJECT = 1;
	private static final int TYPE_ACTIVITY = 2;
	private static final int TYPE_LINK = 3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_banner, container, false);
		ImageView imgBanner = (ImageView) view.findViewById(R.id.imgBanner);
		VolunteerCenterApp.getApp().getImageLoader().loadImage(
				VCUtil.getImageFullUrl(getArguments().getString("imageUrl")), imgBanner,
				R.drawable.product_loading);
		imgBanner.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		String param = getArguments().getString("param");
		// A banner without a type argument reads 0, matches no case, and a tap on it does nothing.
		switch (getArguments().getInt("type")) {
		case TYPE_PROJECT:
			Intent project = new Intent(getActivity(), ProjectDetailActivity.class);
			// For project and activity banners, param must hold a decimal number; otherwise
			// Long.parseLong throws NumberFormatException.
			project.putExtra("projectId", Long.parseLong(param));
			startActivity(project);
			break;
		case TYPE_ACTIVITY:
			Intent activity = new Intent(getActivity(), ActivityDetailActivity.class);
			activity.putExtra("activityId", Long.parseLong(param));
			startActivity(activity);
			break;
		case TYPE_LINK:
			// The link goes to whichever app handles ACTION_VIEW for that URI, such as a browser
			// for an http address.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(param)));
			break;
		}
	}
}
