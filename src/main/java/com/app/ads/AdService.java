/*
 * Runs app-list and support requests on the IntentService worker thread and reports results as
 * local broadcasts under the incoming intent's action. The "type" string extra picks the work:
 * "do_get_apps" broadcasts the copy cached in shared preferences and then fetches,
 * "do_get_subscribe" only fetches, and "do_post_support" posts form data. Fetched JSON is cached
 * under the action name plus "data", parsed by parseApps and broadcast with type 26. A request
 * error sends type 9, and a support reply is sent with type 25. GET requests share the header map
 * built in onCreate, and both kinds share its retry policy.
 */
package com.app.ads;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppStore;
import android.support.v4.content.LocalBroadcastManager;
import unnamed.Logger;
import unnamed.RequestManager;

public class AdService extends IntentService {

	RequestQueue requestQueue;
	Handler handler;
	Context context;
	/**
	 * Returned by getHeaders of every GET request; it holds only the User-Agent.
	 */
	Map<String, String> headers;
	RetryPolicy retryPolicy;
	SharedPreferences prefs;
	/**
	 * Rebuilt on each parseApps call, which returns it.
	 */
	ArrayList<Apps> apps;

	/**
	 * A constructor is required, and must call the super IntentService(String)
	 * constructor with a name for the worker thread.
	 */
	public AdService() {
		super("ApplicationService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler();
		context = this.getApplicationContext();
		requestQueue = RequestManager.getInstance(context).getQueue();
		headers = new HashMap<String, String>();
		headers.put(
				"User-Agent",
				"Mozilla/5.0 (Windows NT 6.2) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/27.0.1453.94 Safari/537.36");
		// Volley's DefaultRetryPolicy with a 10000 ms timeout, up to 2 retries and a backoff
		// multiplier of 1, so each of up to 3 attempts waits 10 seconds.
		retryPolicy = new DefaultRetryPolicy(10000, 2, 1f);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * The IntentService calls this method from the default worker thread with
	 * the intent that started the service. When this method returns,
	 * IntentService stops the service, as appropriate.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// Without a "type" extra the intent does nothing; the three checks below are independent,
		// so exactly one matches for a known type.
		if (intent != null && intent.hasExtra("type")) {
			Logger.log("Application Service " + intent.getStringExtra("type"));
			if (intent.getStringExtra("type").equals("do_get_subscribe")) {
				fetchAndBroadcast(getApplicationContext(), intent);
			}

			if (intent.getStringExtra("type").equals("do_get_apps")) {
				// With no cached copy the default "{}" has no "apps" array, so parseApps returns
				// an empty list and the broadcast still goes out before the fetch.
				String data = prefs.getString(intent.getAction() + "data",
						"{}");
				Intent broadcast = new Intent();
				broadcast.setAction(intent.getAction());
				broadcast.putExtra("type", 26);
				broadcast.putExtra("data", parseApps(data));
				LocalBroadcastManager.getInstance(context).sendBroadcast(broadcast);
				fetchAndBroadcast(getApplicationContext(), intent);

			}

			if (intent.getStringExtra("type").equals("do_post_support")) {
				postSupport(getApplicationContext(), intent);

			}

		}
	}

	/**
	 * Sends a GET to the "url" extra. The callbacks run when the request completes, which can be
	 * after onHandleIntent has returned, so they rely on the fields set in onCreate and on the
	 * final parameters.
	 */
	private void fetchAndBroadcast(final Context context, final Intent intent) {
		try {

			StringRequest request = new StringRequest(Request.Method.GET,
					intent.getStringExtra("url"), new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							// The raw response is cached before parsing, so even a response
							// parseApps cannot read replaces the stored copy for this action.
							prefs.edit()
									.putString(intent.getAction() + "data",
											response).commit();
							try {
								Intent broadcast = new Intent();
								broadcast.setAction(intent.getAction());
								broadcast.putExtra("type", 26);
								broadcast.putExtra("data", parseApps(response));
								LocalBroadcastManager.getInstance(context).sendBroadcast(
										broadcast);

							} catch (Exception e) {
								Logger.log("exception in response " + e.toString());
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Error broadcasts carry type 9 and no data extra.
							Intent broadcast = new Intent();
							broadcast.setAction(intent.getAction());
							broadcast.putExtra("type", 9);
							LocalBroadcastManager.getInstance(context).sendBroadcast(
									broadcast);

							Logger.log("ERROR", "error => " + error.toString());

						}
					}) {
				@Override
				public Map<String, String> getHeaders() {
					return headers;
				}

				// The policy passed in is ignored, and the shared retryPolicy is applied instead.
				@Override
				public Request<?> setRetryPolicy(RetryPolicy policy) {
					return super.setRetryPolicy(retryPolicy);
				}


			};
			requestQueue.add(request);
			requestQueue.start();

		} catch (Exception ex) {

		}
	}

	/**
	 * Posts the serializable "data" extra as form fields to the "url" extra and broadcasts the raw
	 * reply with type 25.
	 */
	private void postSupport(final Context context, final Intent intent) {
		try {

			StringRequest request = new StringRequest(Request.Method.POST,
					intent.getStringExtra("url"), new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {

							try {
								Intent broadcast = new Intent();
								broadcast.setAction(intent.getAction());
								broadcast.putExtra("type", 25);
								broadcast.putExtra("data", response);
								LocalBroadcastManager.getInstance(context).sendBroadcast(
										broadcast);

							} catch (Exception e) {
								Logger.log("exception in response " + e.toString());
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Intent broadcast = new Intent();
							broadcast.setAction(intent.getAction());
							broadcast.putExtra("type", 9);
							LocalBroadcastManager.getInstance(context).sendBroadcast(
									broadcast);

							Logger.log("ERROR", "error => " + error.toString());

						}
					}) {
				@Override
				public Map<String, String> getHeaders() {
					// A map of its own, so the shared headers of GET requests stay as they are.
					Map<String, String> headers = new HashMap<String, String>();
					headers.put(
							"User-Agent",
							"Mozilla/5.0 (Windows NT 6.2) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/27.0.1453.94 Safari/537.36");
					headers.put("Content-Type",
							"application/x-www-form-urlencoded");
					headers.put("Content-Disposition", "form-data");

					return headers;
				}

				@Override
				public Request<?> setRetryPolicy(RetryPolicy policy) {
					return super.setRetryPolicy(retryPolicy);
				}

				@Override
				protected Map<String, String> getParams() {
					// If the extra is missing, params stays null and params.toString throws; if it
					// is not a HashMap, the cast throws. Either way the catch swallows the
					// exception and null is returned, and Volley then sends no form body.
					HashMap<String, String> params = null;
					try {
						params = (HashMap<String, String>) intent
								.getSerializableExtra("data");
						Logger.log("hashmap " + params.toString());
					} catch (Exception e) {
					}

					return params;
				}
			};
			requestQueue.add(request);
			requestQueue.start();

		} catch (Exception ex) {

		}
	}


	
	/**
	 * The result is also kept in the apps field and saved to AppStore. If any entry fails, for
	 * example the third lacks "banner", the first two are returned and the save is skipped.
	 * Synchronized, since the worker thread parses the stored copy while the main thread may parse
	 * a network answer.
	 */
	private synchronized ArrayList<Apps> parseApps(String json) {

		try {
			

			apps = new ArrayList<Apps>();
			apps.clear();
			JSONObject js = new JSONObject(json);
			JSONArray all_apps = js.getJSONArray("apps");

			for (int i = 0; i < all_apps.length(); i++) {
				JSONObject obj = all_apps.getJSONObject(i);

				Apps app = new Apps();

				// Every field is required: getString throws on a missing key, which ends the loop
				// for this entry and all later ones.
				app.name = obj.getString("app_name");
				app.packageName = obj.getString("app_pkg");
				app.link = obj.getString("app_link");
				app.type = obj.getString("app_type");
				app.banner = obj.getString("banner");
				app.description = obj.getString("app_desc");
				app.logoLink = obj.getString("logo_link");
				app.screenshots = new ArrayList<String>();

				// Each screenshot entry is kept in its toString form, so non-string values are
				// stored as text too.
				for (int k = 0; k < obj.getJSONArray("screen_shots").length(); k++) {
					app.screenshots.add(
							obj.getJSONArray("screen_shots").get(k).toString());
				}


				// don't add if
				/*
				 * 1. already present.
				 * 2. packagename matches.
				 */
				if (!apps.contains(app)&&!app.packageName.equals(getApplicationContext().getPackageName())){
					// Reached only for an entry not already in the list by Apps.equals and whose
					// package differs from the running app's own, so this app never lists itself.
					apps.add(app);
				}
			}
			AppStore.save(getApplicationContext(), apps);
			
		} catch (Exception e) {
			Logger.log("exception update list" + e);
		}
	
	

	return apps;
}

}
