// Stand-in for the Google Mobile Ads SDK's AdRequest; the real SDK is not available here.
package com.google.android.gms.ads;

/**
 * An ad request. It carries nothing, since no ads are ever loaded.
 */
public final class AdRequest {
	/** Error code reported when no ad is available. */
	public static final int ERROR_CODE_NO_FILL = 3;

	private AdRequest() {
	}

	/**
	 * Builds an empty request.
	 */
	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
