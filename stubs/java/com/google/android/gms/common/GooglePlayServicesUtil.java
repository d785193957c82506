// Stand-in for Google Play services' availability utility; Play services are not available here.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Reports Play services as missing, always.
 */
public final class GooglePlayServicesUtil {
	private GooglePlayServicesUtil() {
	}

	/**
	 * Always SERVICE_MISSING.
	 */
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SERVICE_MISSING;
	}

	/**
	 * Whether the user can fix the error: missing (1), out of date (2) or disabled (3).
	 */
	public static boolean isUserRecoverableError(int errorCode) {
		return errorCode == 1 || errorCode == 2 || errorCode == 3;
	}

	/**
	 * A dialog telling the user that Play services are missing.
	 */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity)
				.setMessage("Google Play services are missing on this device.")
				.setPositiveButton("OK", null)
				.create();
	}
}
