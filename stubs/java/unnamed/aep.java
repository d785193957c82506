// Stand-in for the Google+ Person of the signed-in user; Play services are not available here.
package unnamed;

/**
 * The signed-in person.
 */
public final class aep {
	private final String displayName;

	public aep(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * The person's display name.
	 */
	public String e() {
		return displayName;
	}
}
