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
		private String callToActionLabel;
		private Uri callToActionUrl;
		private String callToActionDeepLinkId;
		private String deepLinkId;
		private String deepLinkTitle;
		private String deepLinkDescription;
		private Uri deepLinkThumbnail;

		public a(Activity activity) {
		}

		/** Adds a call-to-action button. */
		public a a(String label, Uri uri, String deepLinkId) {
			this.callToActionLabel = label;
			this.callToActionUrl = uri;
			this.callToActionDeepLinkId = deepLinkId;
			return this;
		}

		/** Sets the URL being shared. */
		public a a(Uri contentUrl) {
			this.contentUrl = contentUrl;
			return this;
		}

		/** Sets the deep link id with its title, description and thumbnail. */
		public a a(String deepLinkId, String title, String description, Uri thumbnail) {
			this.deepLinkId = deepLinkId;
			this.deepLinkTitle = title;
			this.deepLinkDescription = description;
			this.deepLinkThumbnail = thumbnail;
			return this;
		}

		/** Sets the text to share. */
		public a a(String text) {
			this.text = text;
			return this;
		}

		/** Builds the share intent. */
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
			if (callToActionLabel != null) {
				intent.putExtra("call_to_action_label", callToActionLabel);
			}
			if (callToActionUrl != null) {
				intent.putExtra("call_to_action_url", callToActionUrl);
			}
			if (callToActionDeepLinkId != null) {
				intent.putExtra("call_to_action_deep_link_id", callToActionDeepLinkId);
			}
			if (deepLinkId != null) {
				intent.putExtra("deep_link_id", deepLinkId);
			}
			if (deepLinkTitle != null) {
				intent.putExtra("deep_link_title", deepLinkTitle);
			}
			if (deepLinkDescription != null) {
				intent.putExtra("deep_link_description", deepLinkDescription);
			}
			if (deepLinkThumbnail != null) {
				intent.putExtra("deep_link_thumbnail", deepLinkThumbnail);
			}
			return intent;
		}
	}
}
