/*
 * Stand-in for the Baidu location SDK's client, which no registry serves. The device's location
 * is not rebuilt: a started client hands each fix given to onLocation() to its listeners, and
 * none comes by itself.
 */
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		// Kept but never read, unlike the Baidu SDK, whose client applies the option to its fixes.
		this.option = option;
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public void onLocation(BDLocation location) {
		if (started) {
			for (BDLocationListener listener : listeners) {
				listener.onReceiveLocation(location);
			}
		}
	}
}
