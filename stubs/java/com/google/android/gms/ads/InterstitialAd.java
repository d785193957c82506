// Stand-in for the Google Mobile Ads SDK's InterstitialAd; the real SDK is not available here.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad that never fills: every load reports ERROR_CODE_NO_FILL.
 */
public class InterstitialAd {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private AdListener adListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.adListener = listener;
	}

	/**
	 * Reports no fill on the main thread. The report is posted, so a listener set right after
	 * this call still gets it.
	 */
	public void loadAd(AdRequest request) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				AdListener listener = adListener;
				if (listener != null) {
					listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
				}
			}
		});
	}

	public boolean isLoaded() {
		return false;
	}

	/**
	 * Does nothing, since no ad is ever loaded.
	 */
	public void show() {
	}
}
