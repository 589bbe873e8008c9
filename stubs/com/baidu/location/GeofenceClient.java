/*
 * Stand-in for the Baidu location SDK's geofence client, which no registry serves; the app only
 * creates it.
 */
package com.baidu.location;

import android.content.Context;

public class GeofenceClient {

	public GeofenceClient(Context context) {
	}
}
