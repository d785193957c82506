// Stand-in for Google Play services' result callback; Play services are not available here.
package unnamed;

/**
 * Receives the result of a pending call.
 */
public interface gt<T> {
	void a(T result);
}
