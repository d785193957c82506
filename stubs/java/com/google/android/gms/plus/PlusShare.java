// Stand-in for the Google+ share intent builder (PlusShare); Play services are not available here.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Builds a plain-text share intent aimed at the Google+ app.
 */
public final class PlusShare {
	private PlusShare() {
	}

	public static final class Builder {
		private String text;
		private Uri contentUrl;

		public Builder(Activity activity) {
		}

		/** Adds a call-to-action button; the plain intent has no room for one. */
		public Builder addCallToAction(String label, Uri uri, String deepLinkId) {
			return this;
		}

		/** Sets the URL being shared. */
		public Builder setContentUrl(Uri contentUrl) {
			this.contentUrl = contentUrl;
			return this;
		}

		/** Sets the deep link; the plain intent has no room for one. */
		public Builder setContentDeepLinkId(String deepLinkId, String title, String description,
				Uri thumbnail) {
			return this;
		}

		/** Sets the text to share. */
		public Builder setText(String text) {
			this.text = text;
			return this;
		}

		/** Builds the share intent: the text and the content URL, for the Google+ app. */
		public Intent getIntent() {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.setPackage("com.google.android.apps.plus");
			StringBuilder body = new StringBuilder();
			if (text != null) {
				body.append(text);
			}
			if (contentUrl != null) {
				if (body.length() > 0) {
					body.append(' ');
				}
				body.append(contentUrl.toString());
			}
			intent.putExtra(Intent.EXTRA_TEXT, body.toString());
			return intent;
		}
	}
}
