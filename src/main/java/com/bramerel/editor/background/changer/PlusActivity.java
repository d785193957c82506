package com.bramerel.editor.background.changer;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusOneButton;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.plus.model.people.Person;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import unnamed.AppPreferences;

/**
 * Screen with Google+ sign-in, sign-out, revoke-access, +1 and share buttons, plus a skip button
 * that just closes it.
 */
public class PlusActivity extends ActionBarActivity implements View.OnClickListener,
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	/**
	 * HashMap of activity type names to example target URLs.
	 */

	public static final HashMap<String, String> activityUrls;

	/**
	 * The activity type names from the activityUrls map above, sorted.
	 */
	public static final ArrayList<String> sortedActivityNames;

	/**
	 * The activity type names from the activityUrls map above, each prefixed
	 * with the schemas.google.com base URL.
	 */
	public static final String[] schemaUrls;

	static {
		activityUrls = new HashMap<String, String>(9);

		activityUrls.put("AddActivity",
				"https://developers.google.com/+/plugins/snippet/examples/thing");
		activityUrls
				.put("BuyActivity",
						"https://developers.google.com/+/plugins/snippet/examples/a-book");
		activityUrls
				.put("CheckInActivity",
						"https://developers.google.com/+/plugins/snippet/examples/place");
		activityUrls
				.put("CommentActivity",
						"https://developers.google.com/+/plugins/snippet/examples/blog-entry");
		activityUrls
				.put("CreateActivity",
						"https://developers.google.com/+/plugins/snippet/examples/photo");
		activityUrls
				.put("ListenActivity",
						"https://developers.google.com/+/plugins/snippet/examples/song");
		activityUrls
				.put("ReserveActivity",
						"https://developers.google.com/+/plugins/snippet/examples/restaurant");
		activityUrls
				.put("ReviewActivity",
						"https://developers.google.com/+/plugins/snippet/examples/widget");
		// sortedActivityNames is a sorted copy of the keys; activityUrls itself keeps HashMap
		// order.
		sortedActivityNames = new ArrayList<String>(activityUrls.keySet());
		Collections.sort(sortedActivityNames);
		// schemaUrls follows the map's own key order, not the sorted order, so an index here need
		// not match the same index in sortedActivityNames.
		schemaUrls = activityUrls.keySet().toArray(new String[0]);
		for (int i = 0, n = schemaUrls.length; i < n; i++) {
			schemaUrls[i] = "http://schemas.google.com/" + schemaUrls[i];
		}
	}

	// The client configured for Google+
	private GoogleApiClient googleApiClient;

	// The status view used with sign-in actions
	private TextView statusText;

	// The Google+ Sign-In button
	private SignInButton signInButton;

	// The Google+ sign-out button
	private View signOutButton;

	// The Google+ revoke access button
	private View revokeAccessButton;

	// The Google+ share button
	Button shareButton;

	// The Google+ +1 button
	private PlusOneButton plusOneButton;

	// Shared preferences key for the account name being used for sign-in.
	private static final String KEY_ACCOUNT_NAME = "account_name";

	// Request codes for Activities and Dialogs
	private static final int RC_SIGN_IN = 1;
	private static final int RC_PLAY_SERVICES_ERROR = 2;

	// Whether a connection error resolution is in progress.
	private boolean resolvingError;

	// Whether the sign-in button has been clicked and a connection attempt will
	// be made
	private boolean signInRequested;

	// When we have an error that we can resolve (i.e. it has a resolution), we
	// keep the error result here
	private ConnectionResult connectionResult;

	// The Google account name that has been signed in to
	private static String accountName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		setContentView(R.layout.sign_in_activity);
		googleApiClient = new GoogleApiClient.Builder(this)
				.addApi(Plus.API,
						Plus.PlusOptions.builder().addActivityTypes(schemaUrls)
								.build()).addScope(Plus.SCOPE_PLUS_LOGIN).addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).build();
		statusText = (TextView) findViewById(R.id.sign_in_status);

		// Set up sign-in, sign-out and revoke access buttons
		signInButton = (SignInButton) findViewById(R.id.sign_in_button);
		signInButton.setOnClickListener(this);
		signOutButton = findViewById(R.id.sign_out_button);
		signOutButton.setOnClickListener(this);
		revokeAccessButton = findViewById(R.id.revoke_access_button);
		revokeAccessButton.setOnClickListener(this);
		TextView versionText = (TextView) findViewById(R.id.txt_ver);

		// Any failure looking up the package info leaves the version text as the layout set it.
		try {
			versionText.setText(getString(R.string.app_name) + " "
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (Exception e) {
		}

		Button btnSkip = (Button) findViewById(R.id.btn_skip);
		btnSkip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Set up the +1 Button with the app's market URL.
		this.plusOneButton = (PlusOneButton) findViewById(R.id.plus_one);
		// The +1 target is this app's market page; it changes with the package name.
		plusOneButton.initialize(
				"https://market.android.com/details?id="
						+ getPackageName(), 0);
		shareButton = (Button) findViewById(R.id.share_button);
		shareButton.setOnClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with disconnect() in onStop; connect() is also called again to retry after a failed
		// resolution send and from onConnectionSuspended.
		googleApiClient.connect();
	}

	@Override
	public void onStop() {
		googleApiClient.disconnect();
		super.onStop();
	}

	private void shareToApps(String subject, String bodyText) {
		String mBody = subject + " " + bodyText;
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");
		// gets the list of intents that can be loaded.
		List<ResolveInfo> resInfo = getPackageManager()
				.queryIntentActivities(share, 0);
		// With no app able to take a plain-text ACTION_SEND, nothing is shown.
		if (!resInfo.isEmpty()) {
			List<Intent> targetedShareIntents = new ArrayList<Intent>();
			for (ResolveInfo info : resInfo) {

				String sPackageName = info.activityInfo.packageName;
				Intent targetedShare = new Intent(
						android.content.Intent.ACTION_SEND);
				targetedShare.setType("text/plain");

				// Gmail and the stock email app get the subject as its own extra and a body of
				// subject and link on separate lines; every other target gets them joined by a space.
				if ("com.twitter.android".equals(sPackageName)) {
					targetedShare.putExtra(Intent.EXTRA_TEXT, mBody);

				} else if ("com.google.android.gm".equals(sPackageName)) {
					targetedShare.putExtra(Intent.EXTRA_SUBJECT, subject);
					targetedShare.putExtra(Intent.EXTRA_TEXT,
							subject + "\r\n" + bodyText);

				} else if ("com.android.email".equals(sPackageName)) {
					targetedShare.putExtra(Intent.EXTRA_SUBJECT, subject);
					targetedShare.putExtra(Intent.EXTRA_TEXT,
							subject + "\n" + bodyText);
				} else {
					targetedShare.putExtra(Intent.EXTRA_TEXT, mBody);
				}

				// Restrict the intent to this application's package
				targetedShare.setPackage(sPackageName);
				targetedShareIntents.add(targetedShare);
			}
			// Show a chooser for the first intent, offering the rest as
			// initial intents

			Intent chooserIntent = Intent.createChooser(
					targetedShareIntents.remove(0), getResources().getString(R.string.share));
			// There is one targeted intent per resolved activity and the list is non-empty here,
			// so remove(0) always has an entry to take. The removed intent is the chooser's base,
			// and the rest are offered as extra choices.
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
					targetedShareIntents.toArray(new Parcelable[] {}));
			// Request code 0 is not handled in onActivityResult, so this screen stays open after
			// this share.
			startActivityForResult(chooserIntent, 0);
		}
	}

	/**
	 * Linear scan of every installed application, matching the package name exactly.
	 */
	public boolean isPackageInstalled(String packagename) {
		PackageManager pm = getPackageManager();
		List<ApplicationInfo> packages = pm.getInstalledApplications(0);
		for (ApplicationInfo packageInfo : packages) {
			if (packageInfo.packageName.equals(packagename)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sign_in_button && !googleApiClient.isConnecting()) {
			// Check if Google Play services is available
			if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS) {
				showDialog(1); // Show the Google Play services error dialog
				return;
			}

			// Remember that the user asked to sign in, so that connection
			// errors get resolved.
			signInRequested = true;

			// Clear the status until connected
			statusText.setText("");

			// Start a resolution for the current connection error
			startSignInResolution();
		}

		// Sign out and reconnect the client.
		if (v.getId() == R.id.sign_out_button && googleApiClient.isConnected()) {
			Plus.AccountApi.clearDefaultAccount(googleApiClient);
			googleApiClient.reconnect();
		}

		// Revoke access and disconnect the client once the result arrives.
		if (v.getId() == R.id.revoke_access_button && googleApiClient.isConnected()) {
			Plus.AccountApi.revokeAccessAndDisconnect(googleApiClient)
					.setResultCallback(new ResultCallback<Status>() {
						@Override
						public void onResult(Status status) {
							if (status.isSuccess()) {
								statusText.setText("");
							} else {
								statusText
										.setText("");
							}
							googleApiClient.reconnect();
						}
					});

			// Hide the signInButton while disconnecting.
			setSignInButtonVisible(false);
		}

		// Share the app's store page.
		if (v.getId() == R.id.share_button) {
			// If Google+ is installed, launch its share intent, otherwise
			// offer the other installed share targets.
			if (isPackageInstalled("com.google.android.apps.plus")) {
				// Request code 101 makes onActivityResult finish this screen on return, whatever
				// the result code.
				startActivityForResult(buildShareIntent(), 101);
			} else {
				shareToApps(getString(R.string.get_more_text),
						"http://play.google.com/store/apps/details?id="
								+ getPackageName());
			}
		}
	}

	/**
	 * Construct an Intent to share the app's store page on Google+.
	 */
	private Intent buildShareIntent() {
		// The url to share
		String urlToShare = "https://play.google.com/store/apps/details?id="
				+ getPackageName();

		PlusShare.Builder builder = new PlusShare.Builder(this);

		Uri storeUri = Uri.parse(urlToShare);
		builder.addCallToAction("INSTALL", storeUri, urlToShare);

		builder.setContentUrl(storeUri);

		builder.setContentDeepLinkId("/pages/", null, null, storeUri);

		builder.setText(getString(R.string.get_more_text));

		return builder.getIntent();
	}

	/**
	 * Create the Google Play services error dialog for dialog id 1.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
			// With no error to show, no dialog is created.
			if (errorCode == ConnectionResult.SUCCESS) {
				return null;
			}
			if (GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
				return GooglePlayServicesUtil.getErrorDialog(errorCode, this, RC_PLAY_SERVICES_ERROR);
			}
			// Fallback for errors the user cannot fix: a cancelable dialog with an empty message.
			return new AlertDialog.Builder(this).setMessage("").setCancelable(true)
					.create();
		default:
			return super.onCreateDialog(id);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		switch (requestCode) {
		// Called after a sign-in resolution or the Google Play services
		// error dialog has ended.
		case RC_SIGN_IN:
		case RC_PLAY_SERVICES_ERROR:
			// The resolution has ended, so later connection failures are handled again.
			resolvingError = false;
			if (responseCode == RESULT_OK && !googleApiClient.isConnected()
					&& !googleApiClient.isConnecting()) {
				// Reconnect, store the account name and close this screen.
				googleApiClient.connect();
				// This re-saves the name already stored (the static cache or preferences), not one
				// taken from the result intent. Saving it also fills the static cache.
				storeAccountName(getApplicationContext(),
						getStoredAccountName(getApplicationContext()));
				// Set only on this successful path, right before the screen closes.
				AppPreferences.getInstance(getApplicationContext()).putBoolean("ACCOUNT_ENABLED",
						true);
				finish();
			}
		}

		if (requestCode == 101) {
			finish();
		}

	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Person currentPerson = Plus.PeopleApi
				.getCurrentPerson(googleApiClient);
		if (currentPerson != null) {
			currentPerson.getDisplayName();
		}

		statusText.setText("");
		setSignInButtonVisible(true);

		// Indicate that the sign in process is complete.
		signInRequested = false;
	}

	/**
	 * Called when the connection is suspended; reconnects.
	 */
	@Override
	public void onConnectionSuspended(int cause) {
		statusText.setText("");
		googleApiClient.connect();

		// Hide the sign-in button.
		setSignInButtonVisible(false);
	}

	/**
	 * Handle connection failures.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// While resolvingError is true, later failures are ignored. It is cleared when the
		// resolution's result arrives or sending the resolution intent throws.
		if (!resolvingError) {
			// Store the connectionResult result so that we can use it later
			// when the use clicks on the sign-in button.
			connectionResult = result;

			// Resolve the error if the user requested to sign in.
			if (signInRequested) {

				startSignInResolution();
			}

			// Hide the sign-in button.

			setSignInButtonVisible(false);
		}
	}

	/**
	 * Shows or hides the sign-in button.
	 */
	private void setSignInButtonVisible(boolean visible) {
		signInButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Start the resolution for a connection error, if it has one.
	 */
	private void startSignInResolution() {
		// Errors without a resolution start nothing. signInRequested then stays true, so the next
		// failure passed to onConnectionFailed tries again.
		if (connectionResult.hasResolution()) {
			try {
				resolvingError = true;
				// The outcome comes back to onActivityResult under RC_SIGN_IN.
				connectionResult.startResolutionForResult(this, RC_SIGN_IN);
			} catch (IntentSender.SendIntentException e) {
				// There was an error with the resolution intent. Try
				// again.
				resolvingError = false;
				googleApiClient.connect();
				Log.w("SignInActivity",
						"Error sending the resolution Intent, connect() again.");
			}
		}
	}

	/**
	 * The static cache wins over preferences and lives as long as the process. The result is null
	 * if no name was ever stored.
	 */
	public static String getStoredAccountName(Context context) {
		if (accountName != null)
			return accountName;
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sp.getString(KEY_ACCOUNT_NAME, null);
	}

	/**
	 * apply() writes asynchronously and exists from API 9; older versions fall back to the
	 * synchronous commit().
	 */
	@TargetApi(9)
	public static void storeAccountName(Context context, String name) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(KEY_ACCOUNT_NAME, name);
		if (Build.VERSION.SDK_INT >= 9)
			editor.apply();
		else
			editor.commit();
		// Update the cache right away, so the next read skips preferences even if apply() has not
		// finished writing yet.
		accountName = name;
	}

}
