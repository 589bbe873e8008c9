/*
 * Inflates the about screen and writes the app's versionName, read from the package manager for
 * the app's own package, into the curVersion text.
 */
package com.ralvelix.volunteercenter.ui.setting;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.ui.base.BaseFragment;
import com.ralvelix.volunteercenter.utils.log.LogUtils;

/**
 * 关于我们: 显示当前版本
 */
public class AboutusFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_about, container, false);
		// The app's own package is not expected to be missing; if the lookup does fail, the error
		// is logged and curVersion keeps whatever text the layout gives it.
		try {
			String version = getActivity().getPackageManager()
					.getPackageInfo(getActivity().getPackageName(), 0).versionName;
			((TextView) view.findViewById(R.id.curVersion)).setText(version);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.e(e);
		}
		return view;
	}
}
