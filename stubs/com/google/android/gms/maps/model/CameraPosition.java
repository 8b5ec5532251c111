/*
 * Stand-in for Google Play services (com.google.android.gms), with only the members this app
 * calls. No machine here has the Play services app or its map renderer; see README.md.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
