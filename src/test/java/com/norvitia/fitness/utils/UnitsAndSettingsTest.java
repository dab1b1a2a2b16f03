/*
 * Checks how the units helpers format distances and durations for the screens, the default
 * live-stats slots and their fallback to speed, and that SettingsUtils stores a separate map type
 * for day and for night. Robolectric supplies the app's own application class as the context.
 */
package com.norvitia.fitness.utils;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import com.cynovik.bikeometer.BikeometerApplication;
import com.google.android.gms.maps.GoogleMap;
import com.norvitia.fitness.models.FitnessActivityParcelable;
import com.norvitia.fitness.models.LiveStatsData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class UnitsAndSettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void distancesAndTimesAreFormattedForTheScreens() {
        // 1500 m splits into whole kilometres and the remaining metres, each padded to three
        // digits.
        assertArrayEquals(new String[]{"001", "500", "km", "m"}, UnitConversions.getSeparateDistanceParts(context, 1500, true));
        // 20000 m is 12.427 miles. Miles carry thousandths with an empty second unit.
        assertArrayEquals(new String[]{"012", "427", "mi", ""}, UnitConversions.getSeparateDistanceParts(context, 20000, false));
        assertArrayEquals(new String[]{"001", "234", "km", "m"}, UnitConversions.getSeparateDistanceParts(context, 1234, true));
        // 1999.9 m gives 999, not 2000: the metres are truncated, not rounded.
        assertArrayEquals(new String[]{"001", "999", "km", "m"}, UnitConversions.getSeparateDistanceParts(context, 1999.9f, true));
        // 3410.2 m is 2.119 miles, truncated at the thousandths.
        assertArrayEquals(new String[]{"002", "119", "mi", ""}, UnitConversions.getSeparateDistanceParts(context, 3410.2f, false));
        assertArrayEquals(new String[]{"1.23", "km"}, UnitConversions.getDistanceParts(context, 1234, true));
        // NaN yields a null value instead of the text NaN.
        assertNull(UnitConversions.getDistanceParts(context, Float.NaN, true)[0]);
        assertEquals("100", UnitConversions.formatDecimal(100, 0));
        assertEquals("1:02:03", UnitConversions.convertSecondsToHMmSs(3723));
        // 90061 s is 1 day, 1 h, 1 min and 1 s, so a day field is prepended.
        assertEquals("1:01:01:01", UnitConversions.convertSecondsToHMmSs(90061));
    }

    @Test
    public void liveStatsShowTheirDefaultsAndFallBackToSpeed() {
        LiveStatsData data = new LiveStatsData(context);
        assertArrayEquals(new int[]{1, 4, 3, 2}, data.updateDataTypes());
        FitnessActivityParcelable values = new FitnessActivityParcelable();
        values.currentSpeed = 24.9f;
        values.totalDistance = 12_345;
        // 12345 m shows one decimal and 4567 m shows two: fewer decimals as the distance grows.
        assertArrayEquals(new String[]{"Distance", "12.3", "km"}, data.getDataValues(3, values));
        values.totalDistance = 4_567;
        assertEquals("4.57", data.getDataValues(3, values)[1]);
        // An unknown type such as 42 falls back to speed, and 24.9 is truncated to 24.
        assertArrayEquals(new String[]{"Speed", "24", "km/h"}, data.getDataValues(42, values));
    }

    @Test
    public void dayAndNightKeepTheirOwnMapType() {
        BikeometerApplication app = (BikeometerApplication) context;
        // SATELLITE is stored under the mode in force at start, which the later switch to
        // MODE_NIGHT_NO shows is the day slot. Night has no stored type yet, so it reads NORMAL.
        SettingsUtils.setMapType(context, GoogleMap.MAP_TYPE_SATELLITE);
        app.globalPreferences.nightMode = AppCompatDelegate.MODE_NIGHT_YES;
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, SettingsUtils.getMapType(context));
        SettingsUtils.setMapType(context, GoogleMap.MAP_TYPE_TERRAIN);
        app.globalPreferences.nightMode = AppCompatDelegate.MODE_NIGHT_NO;
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, SettingsUtils.getMapType(context));
    }
}
