/*
 * Shows the donation terms: the fragment loads a bundled HTML page from the app's assets into a
 * WebView. It sets the shared header title when the activity is created and replaces it with the
 * donation page title when its view is destroyed.
 */
package com.ralvelix.volunteercenter.ui.donation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.ui.base.BaseFragment;

public class DonateProtocol extends BaseFragment {
	public static final String TAG = "DonateProtocol";

	private WebView mWebView;
	private final static String DONATE_SERVICE_AGREEMENT_URL="file:///android_asset/serverProtocol/serverProtocol.htm";

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHeadTitle("捐款条款");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.protocol_webview, container,false);
		interceptViewClickListener(view);
		initView(view);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Without this, the terms title would stay in the header after this view is gone.
		setHeadTitle("我要捐款");
	}

	private void initView(View v) {
		mWebView = (WebView) v.findViewById(R.id.auth_service_agreement_content);
		// SINGLE_COLUMN reflows the page content to fit the view width.
		mWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.loadUrl(DONATE_SERVICE_AGREEMENT_URL);
	}
}
