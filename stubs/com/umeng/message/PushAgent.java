/*
 * Stand-in for the Umeng push SDK, which no registry serves. Push is an outside service that is
 * not rebuilt: the agent keeps the handlers the app gives it, and a message arrives only when a
 * caller (a test) hands it to deliver, which routes it as the SDK does. Nothing else is modelled.
 */
package com.umeng.message;

import android.app.NotificationManager;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class PushAgent {
	private static PushAgent instance;
	private UmengMessageHandler messageHandler;
	private UmengNotificationClickHandler notificationClickHandler;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void setDebugMode(boolean debug) {
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		messageHandler = handler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		notificationClickHandler = handler;
	}

	public void onAppStart() {
	}

	/**
	 * A message arrives: one with custom content goes to the message handler's
	 * dealWithCustomMessage; any other is a notification, built by its getNotification and posted.
	 */
	public void deliver(Context context, UMessage msg) {
		if (msg.custom != null && !msg.custom.isEmpty()) {
			messageHandler.dealWithCustomMessage(context, msg);
		} else {
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
					.notify(msg.hashCode(), messageHandler.getNotification(context, msg));
		}
	}
}
