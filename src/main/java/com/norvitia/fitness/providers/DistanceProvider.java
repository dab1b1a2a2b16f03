/*
 * Sums straight-line meters between consecutive fixes using Location.distanceTo. The first fix,
 * and the first after unPauseDistanceProvider, only sets the baseline, so movement during a pause
 * is not counted.
 */
package com.norvitia.fitness.providers;

import android.location.Location;

public class DistanceProvider {
    private float totalDistance;
    private Location lastLocation;
    
    public float getTotalDistance() {
        return totalDistance;
    }

    /**
     * Lets a caller restore a saved total; later fixes add onto it.
     */
    public void setTotalDistance(float totalDistance) {
        this.totalDistance = totalDistance;
    }

    public DistanceProvider(){
        totalDistance = 0;
    }
    
    public void unPauseDistanceProvider(){ lastLocation = null; }
    
    public void calculateTotalDistance(Location location) {
        if (lastLocation == null) {
            lastLocation = location;
        } else {
            totalDistance += lastLocation.distanceTo(location);
            lastLocation = location;
        }
    }
    
}
