// Stand-in for the ironSource mobileCore ad SDK; the real SDK is not available here.
package com.ironsource.mobilcore;

import android.app.Activity;

/**
 * An interstitial ad service that never has an ad ready.
 */
public final class MobileCore {
	public enum LOG_TYPE {
		PRODUCTION, DEBUG
	}

	public enum AD_UNITS {
		INTERSTITIAL
	}

	public enum AD_UNIT_SHOW_TRIGGER {
		APP_START
	}

	/**
	 * Called when a shown interstitial is closed.
	 */
	public interface InterstitialCallback {
		void onInterstitialClosed();
	}

	private MobileCore() {
	}

	public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS adUnit) {
	}

	public static void refreshOffers() {
	}

	public static boolean isInterstitialReady() {
		return false;
	}

	/**
	 * Does nothing, since no interstitial is ever ready.
	 */
	public static void showInterstitial(Activity activity, AD_UNIT_SHOW_TRIGGER trigger,
			InterstitialCallback callback) {
	}
}
