/*
 * Stand-in for the Google Maps Android API, which draws nothing without Google Play services.
 * A line on the map, kept with its points, caps and visibility.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private List<LatLng> points;
    private Cap startCap;
    private Cap endCap;
    private boolean visible;

    public Polyline(PolylineOptions options) {
        points = new ArrayList<>(options.points);
        startCap = options.startCap;
        endCap = options.endCap;
        visible = options.visible;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public void setEndCap(Cap endCap) {
        this.endCap = endCap;
    }
}
