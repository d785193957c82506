// Stand-in for Google Play services' Scope; Play services are not available here.
package com.google.android.gms.common.api;

/**
 * An OAuth scope a client asks for.
 */
public final class Scope {
}
