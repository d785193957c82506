package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's boolean flags, kept in the default SharedPreferences.
 */
public class ea {
	private final SharedPreferences prefs;

	private ea(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static ea a(Context context) {
		return new ea(context);
	}

	public void a(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}
}
