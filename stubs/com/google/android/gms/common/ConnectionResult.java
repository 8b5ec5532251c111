/*
 * Stand-in for Google Play services (com.google.android.gms), with only the members this app
 * calls. No machine here has the Play services app or its map renderer; see README.md.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
