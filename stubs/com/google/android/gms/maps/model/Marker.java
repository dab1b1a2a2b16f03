/*
 * Stand-in for the Google Maps Android API, which draws nothing without Google Play services.
 * A marker on the map, kept with its position and visibility.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private LatLng position;
    private boolean visible;

    public Marker(MarkerOptions options) {
        position = options.position;
        visible = options.visible;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
