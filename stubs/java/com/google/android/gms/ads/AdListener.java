// Stand-in for the Google Mobile Ads SDK's AdListener; the real SDK is not available here.
package com.google.android.gms.ads;

/**
 * Receives ad events. Both callbacks do nothing unless overridden.
 */
public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
