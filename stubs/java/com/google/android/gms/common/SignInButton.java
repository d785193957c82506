// Stand-in for Google Play services' SignInButton; Play services are not available here.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A plain button showing "Sign in" in place of the Google sign-in button.
 */
public class SignInButton extends Button {
	public SignInButton(Context context) {
		super(context);
		setText("Sign in");
	}

	public SignInButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Sign in");
	}
}
