// Stand-in for Google Play services' ConnectionResult; Play services are not available here.
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

/**
 * Why a connection failed, and the intent that may resolve it.
 */
public final class gi {
	/** Play services are missing on this device. */
	public static final int SERVICE_MISSING = 1;

	final int errorCode;
	private final PendingIntent resolution;

	public gi(int errorCode, PendingIntent resolution) {
		this.errorCode = errorCode;
		this.resolution = resolution;
	}

	/**
	 * Whether there is a resolution to start.
	 */
	public boolean a() {
		return resolution != null;
	}

	/**
	 * Starts the resolution for a result, if there is one.
	 */
	public void a(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		if (resolution != null) {
			activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null,
					0, 0, 0);
		}
	}
}
