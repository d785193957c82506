// Stand-in for the Google Analytics Tracker; the analytics service is not available here.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Logs each hit with the current screen name. Nothing leaves the device.
 */
public class Tracker {
	private static final String TAG = "Tracker";

	private String screenName;

	public Tracker() {
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		Log.d(TAG, "hit on " + screenName + ": " + hit);
	}
}
