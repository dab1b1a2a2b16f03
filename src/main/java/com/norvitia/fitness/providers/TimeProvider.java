/*
 * Measures elapsed activity time from the wall clock while excluding pauses. initTimeProvider
 * stamps the start, pauseTimeProvider stamps each pause start, and unPauseTimeProvider adds that
 * pause's length to the running total. calculateElapsedSeconds then stores whole seconds as now
 * minus start minus paused time, and skips while paused so the value freezes.
 */
package com.norvitia.fitness.providers;

import com.norvitia.fitness.utils.UnitConversions;

import java.util.Calendar;

public class TimeProvider {

    private long startTimeMS;
    private long totalPausedTimeMS;
    private long currentPauseStartTimeMS;
    /**
     * Updated only by calculateElapsedSeconds, so getters and the time string show the value from
     * its last call.
     */
    private long elapsedSecs;

    private boolean isPaused;

    public long getElapsedSecs(){
        return elapsedSecs;
    }

    public void setStartTimeMS(long startTimeMS) {
        this.startTimeMS = startTimeMS;
    }

    public void setTotalPausedTimeMS(long totalPausedTimeMS) {
        this.totalPausedTimeMS = totalPausedTimeMS;
    }

    public long getStartTimeMS() {
        return startTimeMS;
    }

    public long getTotalPausedTimeMS() {
        return totalPausedTimeMS;
    }

    /**
     * With the other setters, lets saved timing state be restored instead of starting over.
     */
    public void setCurrentPauseStartTimeMS(long currentPauseStartTimeMS) {
        this.currentPauseStartTimeMS = currentPauseStartTimeMS;
    }

    public void initTimeProvider(){
        startTimeMS = Calendar.getInstance().getTimeInMillis();
        totalPausedTimeMS = 0;
        elapsedSecs = 0;
    }

    public void pauseTimeProvider(){
        isPaused = true;
        currentPauseStartTimeMS = Calendar.getInstance().getTimeInMillis();
    }

    public void unPauseTimeProvider(){
        isPaused = false;
        long currentPauseTimeMS = Calendar.getInstance().getTimeInMillis();
        long currentPauseDurationMS = currentPauseTimeMS - currentPauseStartTimeMS;
        // A pause begun at 10,000 ms and ended at 25,000 ms adds 15,000 ms.
        totalPausedTimeMS += currentPauseDurationMS;
    }

    public void calculateElapsedSeconds(){
        if(isPaused) return;
        // Start 0, now 100,500 and 15,000 ms paused give 85 seconds; the fraction is dropped by
        // integer division.
        elapsedSecs = (int)((Calendar.getInstance().getTimeInMillis() - startTimeMS - totalPausedTimeMS)/1000);
    }

    public String getElapsedTimeString(){
        return UnitConversions.convertSecondsToHMmSs(elapsedSecs);
    }

}
