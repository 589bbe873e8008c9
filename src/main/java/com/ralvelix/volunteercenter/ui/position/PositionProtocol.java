/*
 * Shows the activity sign-up terms from a bundled HTML asset in a WebView. It sets the terms title
 * on the header while shown and sets the sign-up title back when its view is destroyed.
 */
package com.ralvelix.volunteercenter.ui.position;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.ui.base.BaseFragment;

public class PositionProtocol extends BaseFragment {
    
    private WebView mWebView;
    
    private static final String DONATE_SERVICE_AGREEMENT_URL =
            "file:///android_asset/positionService/positionService.htm";
    public static final String TAG = "PositionProtocol";
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title is set here, after the activity exists, and not in onCreateView.
        setHeadTitle("活动报名服务条款");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.protocol_webview, container, false);
        interceptViewClickListener(view);
        initView(view);
        return view;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Puts the header back to the sign-up title as the terms view goes away.
        setHeadTitle("活动报名");
    }
    
    private void initView(View v) {
        mWebView = (WebView) v.findViewById(R.id.auth_service_agreement_content);
        WebSettings webSetting = mWebView.getSettings();
        // Single-column layout fits the page content to the width of the view.
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.loadUrl(DONATE_SERVICE_AGREEMENT_URL);
    }
}
