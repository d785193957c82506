// Stand-in for the Google+ share intent builder (PlusShare); Play services are not available here.
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Builds a plain-text share intent aimed at the Google+ app.
 */
public final class aec {
	private aec() {
	}

	public static final class a {
		private String text;
		private Uri contentUrl;

		public a(Activity activity) {
		}

		/** Adds a call-to-action button; the plain intent has no room for one. */
		public a a(String label, Uri uri, String deepLinkId) {
			return this;
		}

		/** Sets the URL being shared. */
		public a a(Uri contentUrl) {
			this.contentUrl = contentUrl;
			return this;
		}

		/** Sets the deep link; the plain intent has no room for one. */
		public a a(String deepLinkId, String title, String description, Uri thumbnail) {
			return this;
		}

		/** Sets the text to share. */
		public a a(String text) {
			this.text = text;
			return this;
		}

		/** Builds the share intent: the text and the content URL, for the Google+ app. */
		public Intent a() {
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
