package unnamed;

import android.util.Log;

/**
 * Debug logging for the app's classes.
 */
public class Logger {
	private static final String TAG = "BackgroundChanger";

	public static void log(String msg) {
		Log.d(TAG, msg);
	}

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}
}
