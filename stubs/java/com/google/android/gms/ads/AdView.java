// Stand-in for the Google Mobile Ads SDK's AdView banner; the real SDK is not available here.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A banner view that never loads an ad, so it stays empty.
 */
public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Takes no room unless the layout gives it a size, since no ad ever fills it.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * Loads nothing: there is no ad service here, so the banner stays empty.
	 */
	public void loadAd(AdRequest request) {
	}
}
