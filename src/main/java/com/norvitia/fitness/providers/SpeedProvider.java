/*
 * Computes a smoothed current speed in km/h from successive location fixes and keeps the highest
 * value seen. Raw speed between two fixes is capped at 10 above the current value, blended by a
 * 0.7 low-pass filter and clamped at 90. getAverageSpeed derives km/h from a total distance and
 * elapsed time and can also raise the maximum.
 */
package com.norvitia.fitness.providers;

import android.location.Location;

public class SpeedProvider {

    private float maxSpeed;
    private float currentSpeed;

    private Location lastLocation;

    public float getCurrentSpeed() {
        // Reports 0 before the first fix and after resetSpeed.
        if(lastLocation == null) return 0;
        return currentSpeed;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    /**
     * Meters per second times 3.6 gives km/h: 5000 m over 1200 s is 15. A zero time returns 0
     * instead of dividing.
     */
    public float getAverageSpeed(float totalDistanceInMeters, long elapsedTimeInSecs){
        if(elapsedTimeInSecs == 0) return 0;
        float averageSpeed = (totalDistanceInMeters * 3.6f)/elapsedTimeInSecs;
        if(averageSpeed > maxSpeed){
            maxSpeed = averageSpeed;
        }
        return averageSpeed;
    }

    public SpeedProvider(){
        maxSpeed = 0;
        currentSpeed = 0;
    }

    public void calculateCurrentSpeed(Location newLocation){

        if(lastLocation == null){
            lastLocation = newLocation;
            currentSpeed = 0;
        }else{
            float distance_in_meters = lastLocation.distanceTo(newLocation);
            // Integer division drops sub-second parts; fixes under a second apart give a divisor
            // of 0. No distance is no speed, so the same position never gives 0 over 0.
            long elapsed_seconds = (newLocation.getTime() - lastLocation.getTime())/1000;
            float speed = distance_in_meters == 0 ? 0 : (distance_in_meters * 3.6f)/ elapsed_seconds ;

            // Lowpass filter for speed
            float alpha  = 0.7f;

            // Limit rapid increases in speed
            float diff = speed - currentSpeed;
            // Caps the jump before filtering: current 10 and raw 40 become 20, then 0.7 times 10
            // plus 0.3 times 20 gives 13.
            if(diff > 10.0f){
                speed = currentSpeed + 10.0f;
            }

            //low pass filter
            currentSpeed = alpha * currentSpeed + (1-alpha) * speed;

            if(currentSpeed > 90.0f) currentSpeed = 90.0f;

            if(currentSpeed > maxSpeed) maxSpeed = currentSpeed;

            lastLocation = newLocation;
        }
    }

    /**
     * Makes the next fix a fresh baseline, as after a pause; the maximum is kept.
     */
    public void resetSpeed(){
        lastLocation = null;
        currentSpeed = 0;
    }
}
