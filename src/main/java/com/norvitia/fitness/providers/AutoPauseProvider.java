/*
 * Decides auto-pause by counting consecutive isAutoPaused polls that saw no movement. A speed
 * above 1.5 or any step report since the last poll resets the count, and more than seven quiet
 * polls in a row report paused.
 */
package com.norvitia.fitness.providers;

public class AutoPauseProvider {

    private static final int AUTO_PAUSE_COUNT_TO_PAUSE = 7;
    private static final float AUTO_PAUSE_THRESHOLD = 1.5f;

    private boolean speedReceived = false;
    private boolean stepsReceived = false;

    private int autoPauseCount = 0;


    public void newSpeedReceived(float speed){
        if(speed > AUTO_PAUSE_THRESHOLD){
            speedReceived = true;
        }
    }

    public void newStepsReceived(){
        stepsReceived = true;
    }

    /**
     * Each call consumes both flags. With no signals, calls one to seven return false and the
     * eighth returns true, staying true until a signal arrives.
     */
    public boolean isAutoPaused(){
            if(speedReceived || stepsReceived){
            autoPauseCount = 0;
            speedReceived = false;
            stepsReceived = false;
            return false;
        }
        autoPauseCount++;
        if(autoPauseCount > AUTO_PAUSE_COUNT_TO_PAUSE) return true;
        return false;
    }

}
