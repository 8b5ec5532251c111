/*
 * Stand-in for Google Play services (com.google.android.gms), with only the members this app
 * calls. No machine here has the Play services app or its map renderer; see README.md.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        // The values are stored as given, whereas Google's LatLng clamps latitude and wraps
        // longitude.
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
