/*
 * Stand-in for the Umeng push SDK's message handler, which no registry serves: the default
 * notification is a plain one built from the message's title and text.
 */
package com.umeng.message;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

	public void dealWithCustomMessage(Context context, UMessage msg) {
	}

	public Notification getNotification(Context context, UMessage msg) {
		Notification.Builder builder = new Notification.Builder(context)
				.setContentTitle(msg.title).setContentText(msg.text)
				.setSmallIcon(getSmallIconId(context, msg)).setAutoCancel(true);
		int defaults = 0;
		if (msg.play_sound) {
			defaults |= Notification.DEFAULT_SOUND;
		}
		if (msg.play_vibrate) {
			defaults |= Notification.DEFAULT_VIBRATE;
		}
		return builder.setDefaults(defaults).build();
	}

	public Bitmap getLargeIcon(Context context, UMessage msg) {
		return BitmapFactory.decodeResource(context.getResources(), getSmallIconId(context, msg));
	}

	public int getSmallIconId(Context context, UMessage msg) {
		return context.getApplicationInfo().icon;
	}
}
