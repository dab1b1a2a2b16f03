package com.norvitia.fitness.models;

import android.content.Context;
import android.location.Location;

import java.lang.reflect.Field;

/**
 * Puts tracks into the database the way FitnessActivity does, through DatabaseHelper's
 * package-private writers.
 */
public final class TestTracks {
    private TestTracks() {
    }

    /** Forgets the DatabaseHelper singleton, whose file belongs to an earlier test. */
    public static void resetDatabase() throws Exception {
        Field instance = DatabaseHelper.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((DatabaseHelper) instance.get(null)).close();
        }
        instance.set(null, null);
    }

    /** Opens a track row; the points that follow belong to it. */
    public static long start(Context context, long startTimestamp) {
        DatabaseHelper db = DatabaseHelper.getInstance(context);
        db.createTrackDBRow(startTimestamp);
        return db.tripID;
    }

    public static Location point(Context context, double latitude, double longitude, double altitude, long time, boolean unPaused) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(altitude);
        location.setTime(time);
        DatabaseHelper.getInstance(context).insertIntoDBCurrentLocation(location, unPaused);
        return location;
    }

    /** Saves the totals of the open track. */
    public static void finish(Context context, FitnessActivityData data) {
        DatabaseHelper.getInstance(context).saveTrackData(data);
    }
}
