/*
 * A Robolectric shadow for LocalActivityManager. It builds embedded activities with Robolectric's
 * controller and keeps them by id, so switching back to a tab returns the same instance and
 * window. current holds the one last started, for getCurrentActivity. The nested empty shadows
 * take the place of Robolectric's TabHost and TabSpec shadows, so the framework code for them
 * runs.
 */
package com.ralvelix.volunteercenter;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric cannot launch an embedded activity through LocalActivityManager (the framework's
 * launch path needs a device's activity thread). This host part builds the embedded activity with
 * Robolectric instead and hands its window to the tab host, as the framework does on a device.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
	private final Map<String, Activity> activities = new HashMap<String, Activity>();
	private Activity current;

	@Implementation
	protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
		// An id seen before reuses its activity as it is: the new intent is ignored and no
		// lifecycle call is made.
		Activity activity = activities.get(id);
		if (activity == null) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			// Driven up to resumed without visible(); the returned window is what the tab host
			// shows.
			activity = Robolectric.buildActivity(type, intent).create().start().postCreate(null)
					.resume().get();
			activities.put(id, activity);
		}
		current = activity;
		return activity.getWindow();
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return current;
	}

	@Implementation
	protected Activity getActivity(String id) {
		return activities.get(id);
	}

	/**
	 * Robolectric's own TabHost and TabSpec only record the tabs and show none of them; with these
	 * (empty) ones in their place, the framework's TabHost runs, which shows each tab's content.
	 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
