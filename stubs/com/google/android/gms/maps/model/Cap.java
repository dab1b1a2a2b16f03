/*
 * Stand-in for the Google Maps Android API, which draws nothing without Google Play services.
 * How a polyline ends.
 */
package com.google.android.gms.maps.model;

public class Cap {
}
