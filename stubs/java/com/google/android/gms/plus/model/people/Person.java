// Stand-in for the Google+ Person of the signed-in user; Play services are not available here.
package com.google.android.gms.plus.model.people;

/**
 * The signed-in person.
 */
public final class Person {
	private final String displayName;

	public Person(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}
}
