package unnamed;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

/**
 * An ad listener that logs the ad's events for the screen that owns it.
 */
public class AdListenerAdapter extends AdListener {
	private final Context context;

	public AdListenerAdapter(Context context) {
		this.context = context;
	}

	@Override
	public void onAdLoaded() {
		Logger.log("ad loaded in " + context.getClass().getSimpleName());
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		Logger.log("ad failed to load in " + context.getClass().getSimpleName() + ": " + errorCode);
	}
}
