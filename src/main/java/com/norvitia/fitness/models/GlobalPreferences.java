package com.norvitia.fitness.models;

public class GlobalPreferences {
    /**
     * Selects metric units when true.
     */
    public boolean unitsMetrics; // the units in which activity data is displayed
    public int nightMode;
}
