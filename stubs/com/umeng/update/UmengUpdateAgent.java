/*
 * Stand-in for the Umeng update SDK, which no registry serves. The update service is not
 * rebuilt: every check answers that the installed version is the latest.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;

public class UmengUpdateAgent {
	private static UmengUpdateListener listener;

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		UpdateResponse response = new UpdateResponse();
		response.hasUpdate = false;
		if (listener != null) {
			// The listener is called before update returns, unlike the Umeng SDK, which answers
			// only after asking its server.
			listener.onUpdateReturned(1, response);
		}
	}

	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
		new AlertDialog.Builder(context).setTitle(updateInfo.version)
				.setMessage(updateInfo.updateLog).setPositiveButton(android.R.string.ok, null).show();
	}
}
