/*
 * Unit tests for the ride statistics providers, each fed synthetic GPS fixes on one meridian. They
 * cover how current speed is smoothed and capped, average speed, when auto-pause switches on and
 * off, distance and calories ignoring the way covered while paused, and how elevation follows a
 * shared list of points.
 */
package com.norvitia.fitness.providers;

import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

    /** A fix at the given metres north of the start, seconds after it. */
    private static Location at(double metresNorth, int seconds, double altitude) {
        Location location = new Location("gps");
        // One degree of latitude spans about 111,195 m, so the fix lies that many metres north of
        // 46° N.
        location.setLatitude(46.0 + metresNorth / 111_195.0);
        location.setLongitude(8.0);
        location.setAltitude(altitude);
        // A fixed base instant plus whole seconds, so speed depends only on the test's distances
        // and times.
        location.setTime(1_700_000_000_000L + seconds * 1000L);
        return location;
    }

    @Test
    public void speedStartsAtZeroRisesByAtMostTenBeforeSmoothingAndIsCappedAtNinety() {
        SpeedProvider speed = new SpeedProvider();
        speed.calculateCurrentSpeed(at(0, 0, 0));
        assertEquals(0, speed.getCurrentSpeed(), 0);
        // 100 m in 2 s is 180 km/h: it counts as 10, smoothed to 3.
        speed.calculateCurrentSpeed(at(100, 2, 0));
        assertEquals(3, speed.getCurrentSpeed(), 0.05);
        // 58 more fixes at the same 180 km/h pace; repeated smoothed steps reach the 90 ceiling.
        for (int i = 2; i < 60; i++) {
            speed.calculateCurrentSpeed(at(i * 100, i * 2, 0));
        }
        assertEquals(90, speed.getCurrentSpeed(), 0);
        assertEquals(90, speed.getMaxSpeed(), 0);

        // After the reset, the first fix again reads 0, which shows the previous fix was
        // forgotten.
        speed.resetSpeed();
        speed.calculateCurrentSpeed(at(0, 200, 0));
        assertEquals(0, speed.getCurrentSpeed(), 0);
        // The same fix again within the second is standing still, not 0 over 0.
        speed.calculateCurrentSpeed(at(0, 200, 0));
        // 5 m in 2 s is 9 km/h, and 2.7 is 0.3 of that, the same share as 3 of 10 above.
        speed.calculateCurrentSpeed(at(5, 202, 0));
        assertEquals(2.7, speed.getCurrentSpeed(), 0.05);
    }

    @Test
    public void averageSpeedIsKilometresPerHourAndRaisesTheMaximum() {
        SpeedProvider speed = new SpeedProvider();
        // Zero seconds gives 0 rather than a division by zero.
        assertEquals(0, speed.getAverageSpeed(1000, 0), 0);
        // 1000 m in 200 s is 5 m/s, which is 18 km/h.
        assertEquals(18, speed.getAverageSpeed(1000, 200), 0.001);
        assertEquals(18, speed.getMaxSpeed(), 0.001);
    }

    @Test
    public void autoPauseComesOnTheEighthPollWithoutMovement() {
        AutoPauseProvider autoPause = new AutoPauseProvider();
        // isAutoPaused is polled once per pass, so the assertion after the loop is its eighth
        // call.
        for (int i = 0; i < 7; i++) {
            autoPause.newSpeedReceived(1.5f);
            assertFalse(autoPause.isAutoPaused());
        }
        assertTrue(autoPause.isAutoPaused());
        // A speed of 2 ends the pause at once, and steps keep it off.
        autoPause.newSpeedReceived(2);
        assertFalse(autoPause.isAutoPaused());
        autoPause.newStepsReceived();
        assertFalse(autoPause.isAutoPaused());
    }

    @Test
    public void distanceAndCaloriesLeaveOutTheWayCoveredWhilePaused() {
        DistanceProvider distance = new DistanceProvider();
        CalorieProvider calories = new CalorieProvider(75);
        distance.calculateTotalDistance(at(0, 0, 0));
        calories.calculateCalories(at(0, 0, 0));
        assertEquals(0, calories.getTotalCalories(), 0);
        distance.calculateTotalDistance(at(100, 20, 0));
        calories.calculateCalories(at(100, 20, 0));
        assertEquals(100, distance.getTotalDistance(), 0.5);
        double burnt = calories.getTotalCalories();
        assertTrue(burnt > 0);

        // After the unpause, the next fix is 900 m away, but neither total moves. The jump from
        // the paused position counts only as a new start.
        distance.unPauseDistanceProvider();
        calories.unPauseCalorieProvider();
        distance.calculateTotalDistance(at(1000, 200, 0));
        calories.calculateCalories(at(1000, 200, 0));
        assertEquals(100, distance.getTotalDistance(), 0.5);
        assertEquals(burnt, calories.getTotalCalories(), 0);

        calories.setPaused(true);
        // Paused, the provider reports no power.
        assertEquals(0, calories.getPowerWatts(), 0);
    }

    @Test
    public void elevationsFollowEachNewPoint() {
        ArrayList<Location> locations = new ArrayList<>();
        // The provider reads the list the test appends to, so calculateElevations must follow each
        // add. The initial altitude is the first point and the current altitude the last.
        ElevationProvider elevation = new ElevationProvider(locations);
        for (double altitude : new double[]{300, 320, 290, 310}) {
            locations.add(at(0, 0, altitude));
            elevation.calculateElevations();
        }
        assertEquals(300, elevation.getInitialAltitude(), 0);
        assertEquals(320, elevation.getMaxAltitude(), 0);
        assertEquals(290, elevation.getMinAltitude(), 0);
        assertEquals(310, elevation.getCurrentAltitude(), 0);
    }
}
