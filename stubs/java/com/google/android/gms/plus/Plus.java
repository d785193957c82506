// Stand-in for the Google+ API entry points (Plus); Play services are not available here.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;

/**
 * The Google+ API, its options, scope, account API and people API.
 */
public final class Plus {
	public static final Api<PlusOptions> API = new Api<PlusOptions>();

	public static final Scope SCOPE_PLUS_LOGIN = new Scope();

	public static final People PeopleApi = new People();

	public static final Account AccountApi = new Account();

	private Plus() {
	}

	public static final class PlusOptions {
		private PlusOptions() {
		}

		public static Builder builder() {
			return new Builder();
		}

		public static final class Builder {
			/** Sets the app activity types the app will write; nothing writes them here. */
			public Builder addActivityTypes(String... activityTypes) {
				return this;
			}

			public PlusOptions build() {
				return new PlusOptions();
			}
		}
	}

	public static final class People {
		private People() {
		}

		/** The signed-in person, or null when not connected (always, here). */
		public Person getCurrentPerson(GoogleApiClient client) {
			return null;
		}
	}

	public static final class Account {
		private Account() {
		}

		/** There is no default account, since nothing ever connects. */
		public void clearDefaultAccount(GoogleApiClient client) {
		}

		/** The result is never a success, since nothing is connected. */
		public PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient client) {
			return new PendingResult<Status>(new Status(false));
		}
	}
}
