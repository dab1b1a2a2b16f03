/*
 * Accumulates kilocalories from successive location fixes. Each fix after the first is paired with
 * the previous one: CalorieUtils gives power for the move, and calories for that power over the
 * time gap between the fixes' timestamps. Clearing the stored fix on resume keeps the paused
 * stretch out of the total.
 */
package com.norvitia.fitness.providers;

import android.location.Location;

import com.norvitia.fitness.utils.CalorieUtils;
import com.norvitia.fitness.utils.UnitConversions;

public class CalorieProvider {

    private Location lastLocation;

    private double totalCalories;
    private double powerWatts;
    private double userWeight;
    /**
     * Only affects the power reported; calculateCalories still adds calories if called while
     * paused.
     */
    private boolean paused;

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public double getPowerWatts() {
        if(paused) return 0;
        return powerWatts;
    }

    public double getTotalCalories() {
        return totalCalories;
    }

    public void setTotalCalories(double totalCalories) {
        this.totalCalories = totalCalories;
    }

    public CalorieProvider(double userWeight) {
        this.userWeight = userWeight;
        this.powerWatts = 0;
        this.totalCalories = 0;
        paused = false;
    }

    private void calculateCaloriesBetweenLocations(Location previousLocation, Location newLocation){

        // The gap comes from the fixes' own millisecond timestamps, scaled to seconds by MS_TO_S.
        double timeInSecs = (newLocation.getTime() - previousLocation.getTime()) * UnitConversions.MS_TO_S;
        // Overwritten on every pair, so it always holds the power for the latest move.
        powerWatts = CalorieUtils.getPower(newLocation, previousLocation, 0, userWeight);
        totalCalories += CalorieUtils.getKcals(powerWatts, timeInSecs, userWeight);

    }

    /**
     * The next fix after this becomes a new baseline and adds no calories.
     */
    public void unPauseCalorieProvider(){ lastLocation = null; }

    public void calculateCalories(Location newLocation){
        if(lastLocation == null){
            lastLocation = newLocation;
        }else{
            calculateCaloriesBetweenLocations(lastLocation, newLocation);
            lastLocation = newLocation;
        }
    }
}
