// Stand-in for the Google Analytics Tracker; the analytics service is not available here.
package unnamed;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the last screen name and the last hit, and logs each hit. Nothing leaves the device.
 */
public class Tracker {
	private static final String TAG = "Tracker";

	String screenName;
	Map<String, String> lastHit;

	public Tracker() {
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	/**
	 * Records the hit, with the current screen name added under "&cd" when one is set.
	 */
	public void send(Map<String, String> hit) {
		Map<String, String> copy = new HashMap<String, String>(hit);
		if (screenName != null) {
			copy.put("&cd", screenName);
		}
		lastHit = copy;
		Log.d(TAG, "hit " + copy);
	}
}
