/*
 * Stand-in for the Google Maps Android API, which draws nothing without Google Play services.
 * What a Marker starts with.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    boolean visible = true;

    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions alpha(float alpha) {
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
