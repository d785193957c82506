/*
 * Writes boolean flags to the default SharedPreferences; each getInstance call builds a new
 * wrapper over the same preferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's boolean flags, kept in the default SharedPreferences.
 */
public class AppPreferences {
	private final SharedPreferences prefs;

	private AppPreferences(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static AppPreferences getInstance(Context context) {
		return new AppPreferences(context);
	}

	public void putBoolean(String key, boolean value) {
		// commit writes synchronously, so the flag is stored by the time putBoolean returns.
		prefs.edit().putBoolean(key, value).commit();
	}
}
