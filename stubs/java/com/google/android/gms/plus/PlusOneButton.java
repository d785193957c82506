// Stand-in for Google Play services' +1 button; Play services are not available here.
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A plain button showing "+1" in place of the +1 button. It only remembers the URL it was given.
 */
public class PlusOneButton extends Button {
	private String url;

	public PlusOneButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("+1");
	}

	/**
	 * Sets the URL to +1 and the request code for the +1 activity.
	 */
	public void initialize(String url, int activityRequestCode) {
		this.url = url;
	}
}
