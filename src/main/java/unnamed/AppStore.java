/*
 * Stores the promoted-app list as one JSON array string in the private "app_store" preferences.
 * save turns each Apps into an object holding its fields and screenshot URLs, and load reverses
 * this. refresh fetches nothing itself: it starts AdService with a "do_get_apps" request for the
 * feed URL.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.app.ads.AdService;
import com.app.ads.Apps;
import com.app.ads.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The stored list of promoted apps, kept in the app's SharedPreferences, and the request for a new
 * one.
 */
public class AppStore {
	private static final String PREFS = "app_store";
	private static final String KEY_APPS = "apps";

	public static ArrayList<Apps> load(Context context) {
		ArrayList<Apps> apps = new ArrayList<Apps>();
		// If nothing is stored yet, the default "[]" gives an empty list.
		String stored = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_APPS, "[]");
		try {
			JSONArray array = new JSONArray(stored);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				Apps app = new Apps();
				app.name = obj.optString("name");
				// save drops null fields, because JSONObject.put with a null value removes the
				// key, so optString returns them here as empty strings.
				app.packageName = obj.optString("packageName");
				app.link = obj.optString("link");
				app.type = obj.optString("type");
				app.banner = obj.optString("banner");
				app.description = obj.optString("description");
				app.logoLink = obj.optString("logoLink");
				app.screenshots = new ArrayList<String>();
				JSONArray shots = obj.optJSONArray("screenshots");
				for (int k = 0; shots != null && k < shots.length(); k++) {
					app.screenshots.add(shots.getString(k));
				}
				apps.add(app);
			}
		} catch (JSONException e) {
			Logger.log("stored apps unreadable " + e);
		}
		return apps;
	}

	public static void save(Context context, ArrayList<Apps> apps) {
		JSONArray array = new JSONArray();
		try {
			for (Apps app : apps) {
				JSONObject obj = new JSONObject();
				obj.put("name", app.name);
				obj.put("packageName", app.packageName);
				obj.put("link", app.link);
				obj.put("type", app.type);
				obj.put("banner", app.banner);
				obj.put("description", app.description);
				obj.put("logoLink", app.logoLink);
				// A null screenshot list is stored as an empty array, and load always creates a
				// non-null list.
				obj.put("screenshots", new JSONArray(app.screenshots == null ? new ArrayList<String>() : app.screenshots));
				array.put(obj);
			}
		} catch (JSONException e) {
			Logger.log("apps not saved " + e);
			return;
		}
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_APPS, array.toString()).commit();
	}

	public static void refresh(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Intent intent = new Intent(context, AdService.class);
		intent.setAction("ad_axtion");
		intent.putExtra("type", "do_get_apps");
		// A feed URL saved under "apps_url" in the default preferences takes precedence over the
		// apps_url string resource.
		intent.putExtra("url", prefs.getString("apps_url", context.getString(R.string.apps_url)));
		context.startService(intent);
	}
}
