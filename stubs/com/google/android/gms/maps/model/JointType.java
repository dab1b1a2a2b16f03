/*
 * Stand-in for the Google Maps Android API, which draws nothing without Google Play services.
 * How polyline segments join.
 */
package com.google.android.gms.maps.model;

public final class JointType {
    public static final int ROUND = 2;

    private JointType() {
    }
}
