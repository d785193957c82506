// Stand-in for Google Play services' GoogleApiClient; Play services are not available here.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

/**
 * An API client that never connects: every connect reports SERVICE_MISSING with no resolution.
 */
public final class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {
		private OnConnectionFailedListener failureListener;

		public Builder(Context context) {
		}

		public <O> Builder addApi(Api<O> api, O options) {
			return this;
		}

		public Builder addScope(Scope scope) {
			return this;
		}

		/** Never called, since nothing connects. */
		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener failureListener) {
			this.failureListener = failureListener;
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(failureListener);
		}
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final OnConnectionFailedListener failureListener;
	private final Runnable reportFailure = new Runnable() {
		@Override
		public void run() {
			if (failureListener != null) {
				failureListener.onConnectionFailed(
						new ConnectionResult(ConnectionResult.SERVICE_MISSING, null));
			}
		}
	};

	private GoogleApiClient(OnConnectionFailedListener failureListener) {
		this.failureListener = failureListener;
	}

	/**
	 * Posts a SERVICE_MISSING failure to the failure listener on the main thread.
	 */
	public void connect() {
		mainHandler.removeCallbacks(reportFailure);
		mainHandler.post(reportFailure);
	}

	/**
	 * A failure report still waiting to be delivered is dropped.
	 */
	public void disconnect() {
		mainHandler.removeCallbacks(reportFailure);
	}

	public void reconnect() {
		disconnect();
		connect();
	}

	/** Never connected. */
	public boolean isConnected() {
		return false;
	}

	/** Never connecting: the failure is known at once. */
	public boolean isConnecting() {
		return false;
	}
}
