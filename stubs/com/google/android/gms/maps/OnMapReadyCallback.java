/*
 * Stand-in for the Google Maps Android API, which draws nothing without Google Play services.
 * Receives the GoogleMap that MapView and SupportMapFragment hand over once they are ready.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
