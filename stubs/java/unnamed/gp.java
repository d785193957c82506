// Stand-in for Google Play services' GoogleApiClient; Play services are not available here.
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * An API client that never connects: every connect reports SERVICE_MISSING with no resolution.
 */
public final class gp {

	/** Connection callbacks. */
	public interface b {
		void a(Bundle connectionHint);

		void a(int cause);
	}

	/** Connection failure listener. */
	public interface c {
		void a(gi result);
	}

	/** Builds a client. */
	public static final class a {
		private c failureListener;

		public a(Context context) {
		}

		/** Adds an API with its options. */
		public a a(aea.Api api, aea.a options) {
			return this;
		}

		/** Adds a scope. */
		public a a(aea.Scope scope) {
			return this;
		}

		/** Adds the connection callbacks; never called, since nothing connects. */
		public a a(b callbacks) {
			return this;
		}

		public a a(c failureListener) {
			this.failureListener = failureListener;
			return this;
		}

		/** Builds the client. */
		public gp b() {
			return new gp(failureListener);
		}
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final c failureListener;
	private final Runnable reportFailure = new Runnable() {
		@Override
		public void run() {
			if (failureListener != null) {
				failureListener.a(new gi(gi.SERVICE_MISSING, null));
			}
		}
	};

	private gp(c failureListener) {
		this.failureListener = failureListener;
	}

	/**
	 * Connects: posts a SERVICE_MISSING failure to the failure listener on the main thread.
	 */
	public void b() {
		mainHandler.removeCallbacks(reportFailure);
		mainHandler.post(reportFailure);
	}

	/**
	 * Disconnects. A failure report still waiting to be delivered is dropped.
	 */
	public void c() {
		mainHandler.removeCallbacks(reportFailure);
	}

	/**
	 * Disconnects, like c().
	 */
	public void d() {
		mainHandler.removeCallbacks(reportFailure);
	}

	/** Whether connected: never. */
	public boolean e() {
		return false;
	}

	/** Whether connecting: never, the failure is known at once. */
	public boolean f() {
		return false;
	}
}
