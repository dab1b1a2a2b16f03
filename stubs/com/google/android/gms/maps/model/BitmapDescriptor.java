/*
 * Stand-in for the Google Maps Android API, which draws nothing without Google Play services.
 * An image given by its resource id.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
