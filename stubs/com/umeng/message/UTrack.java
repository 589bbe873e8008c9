/*
 * Stand-in for the Umeng push SDK's click tracking, which no registry serves: an outside
 * service that is not rebuilt, so a click is recorded nowhere.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {
	private static final UTrack instance = new UTrack();

	public static UTrack getInstance(Context context) {
		return instance;
	}

	public void trackMsgClick(UMessage msg) {
	}
}
