// Stand-in for Google Play services' Api; Play services are not available here.
package com.google.android.gms.common.api;

/**
 * An API a client can be built with, taking options of type O.
 */
public final class Api<O> {
}
