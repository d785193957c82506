// Stand-in for the Google+ API entry points (Plus); Play services are not available here.
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Status;

/**
 * The Google+ API, its options, scope, account API and people API.
 */
public final class aea {
	/** The Google+ API. */
	public static final Api c = new Api();

	/** The Google+ login scope. */
	public static final Scope d = new Scope();

	/** The people API. */
	public static final People g = new People();

	/** The account API. */
	public static final Account h = new Account();

	private aea() {
	}

	public static final class Api {
		private Api() {
		}
	}

	public static final class Scope {
		private Scope() {
		}
	}

	/** Options for the Google+ API. */
	public static final class a {
		private a() {
		}

		/** Starts building options. */
		public static Builder a() {
			return new Builder();
		}

		public static final class Builder {
			/** Sets the app activity types the app will write; nothing writes them here. */
			public Builder a(String[] activityTypes) {
				return this;
			}

			/** Builds the options. */
			public aea.a a() {
				return new aea.a();
			}
		}
	}

	public static final class People {
		private People() {
		}

		/** The signed-in person, or null when not connected (always, here). */
		public aep a(gp client) {
			return null;
		}
	}

	public static final class Account {
		private Account() {
		}

		/** Clears the default account; there is none, since nothing ever connects. */
		public void b(gp client) {
		}

		/** Revokes access. The result is never a success, since nothing is connected. */
		public StatusResult a(gp client) {
			return new StatusResult();
		}
	}

	/** A pending Status result, delivered on the main thread. */
	public static final class StatusResult {
		private StatusResult() {
		}

		public void a(final gt<Status> callback) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.a(new Status(false));
				}
			});
		}
	}
}
