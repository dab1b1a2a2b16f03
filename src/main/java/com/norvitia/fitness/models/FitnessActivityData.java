/*
 * Holds one track's totals and timestamps as public fields with no behaviour of their own; the
 * shown code fills it either as the periodic recovery snapshot kept in preferences or as the final
 * summary saved when recording stops.
 */
package com.norvitia.fitness.models;

public class FitnessActivityData {
    public double maxSpeed;
    public float maxAltitude;
    public float initialAltitude;
    public float totalDistance;
    public double avgSpeed;
    public String elapsedTime;
    public String startTime;
    public String finishTime;
    public float minAltitude;
    public double finalAltitude;
    public double totalCalories;
    public int elapsedSeconds;
    public long totalPausedTime;
    public long startTimestamp;
    /**
     * When recovering, the time from this save until the restart is added to totalPausedTime, so
     * the gap while nothing was recording counts as paused time.
     */
    public long recoverSaveTimestamp;
    public long trackId;
    public long finishTimestamp;
    public String retrievedNote; //retrieved comments
}
