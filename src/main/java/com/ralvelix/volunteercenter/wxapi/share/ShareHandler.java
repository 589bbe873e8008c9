/*
 * Keeps one eagerly created share service and opens its share panel for the given activity, with
 * title, content and link joined into one text, one per line.
 */
package com.ralvelix.volunteercenter.wxapi.share;

import android.app.Activity;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 分享: 标题、内容和链接交给友盟分享面板
 */
public class ShareHandler {
	private static ShareHandler instance = new ShareHandler();

	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	public static ShareHandler getInstance() {
		return instance;
	}

	public void shareContent(Activity activity, String title, String content, String url) {
		mController.setShareContent(title + "\n" + content + "\n" + url);
		mController.openShare(activity);
	}
}
