// Stand-in for Google Play services' Status result; Play services are not available here.
package com.google.android.gms.common.api;

/**
 * The outcome of a Play services call.
 */
public final class Status {
	private final boolean success;

	public Status(boolean success) {
		this.success = success;
	}

	/**
	 * Whether the call succeeded.
	 */
	public boolean isSuccess() {
		return success;
	}
}
