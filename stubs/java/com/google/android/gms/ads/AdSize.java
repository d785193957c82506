// Stand-in for the Google Mobile Ads SDK's AdSize; the real SDK is not available here.
package com.google.android.gms.ads;

/**
 * A banner size. Only the smart banner size is used by the app.
 */
public final class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
