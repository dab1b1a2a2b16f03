package com.norvitia.fitness.models;

import com.google.android.gms.maps.model.LatLng;

public class LatLngWithPause {
    public LatLng latLng; // contains location data for the activity map
    /**
     * Lets the map break the line at this point, so no segment is drawn across a pause.
     */
    public boolean isUnpaused; // true for the first point recorded after the tracking was unpaused
}
