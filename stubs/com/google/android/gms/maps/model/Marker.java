/*
 * Stand-in for the Google Maps Android API, which draws nothing without Google Play services.
 * A marker on the map, kept with its visibility.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private boolean visible;

    public Marker(MarkerOptions options) {
        visible = options.visible;
    }

    public void setPosition(LatLng position) {
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
