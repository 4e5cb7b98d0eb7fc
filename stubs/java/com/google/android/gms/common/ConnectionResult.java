/*
 * Stand-in for Google Play services' ConnectionResult (not served here): why a connection failed.
 * The app only receives it, so it carries nothing.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
}
