/*
 * Tracks current, initial, minimum and maximum altitude from a location list it holds by
 * reference, so fixes the caller appends are seen on the next calculateElevations call. Only the
 * newest fix is examined each time, so the extremes are updated incrementally.
 */
package com.norvitia.fitness.providers;

import android.location.Location;

import java.util.ArrayList;

public class ElevationProvider {

    private ArrayList<Location> allLocations;
    
    private float currentAltitude;
    private float initialAltitude;
    private float maxAltitude;
    private float minAltitude;

    public float getCurrentAltitude() {
        return currentAltitude;
    }

    public float getInitialAltitude() {
        return initialAltitude;
    }

    public float getMaxAltitude() {
        return maxAltitude;
    }

    public float getMinAltitude() {
        return minAltitude;
    }

    public void setInitialAltitude(float initialAltitude) {
        this.initialAltitude = initialAltitude;
    }

    public void setMaxAltitude(float maxAltitude) {
        this.maxAltitude = maxAltitude;
    }

    public void setMinAltitude(float minAltitude) {
        this.minAltitude = minAltitude;
    }

    public ElevationProvider(ArrayList<Location> all_location_list){
        allLocations = all_location_list;
    }


    /**
     * Reads only the last element, so it must run after each append; a fix added and then covered
     * by another before this call never affects min or max.
     */
    public void calculateElevations(){
        if(allLocations.size() == 0) return;

        currentAltitude = (float)allLocations.get(allLocations.size()-1).getAltitude();

        // A single-element list seeds every value from that fix, which also resets any restored
        // extremes.
        if(allLocations.size() == 1){
            initialAltitude = currentAltitude;
            minAltitude = currentAltitude;
            maxAltitude = currentAltitude;
        }else {
            // With more fixes, the latest altitude is compared against the stored extremes;
            // altitudes 100, 95, 110 give min 95 and max 110.
            if (currentAltitude <= minAltitude) {
                minAltitude = currentAltitude;
            }
            if (currentAltitude >= maxAltitude) {
                maxAltitude = currentAltitude;
            }
        }
    }



}
