/*
 * Turns the user's choice of live statistics into text for display. updateDataTypes reads four
 * saved position settings, each with its own default type, and returns them in position order.
 * getDataValues takes one of those types plus an activity snapshot and builds a label, a formatted
 * value and a unit string, using the application's global metric preference to pick units for
 * speed, distance and height. The dialog listener callback re-reads the positions through
 * updateDataTypes.
 */
package com.norvitia.fitness.models;

import android.content.Context;

import com.cynovik.bikeometer.BikeometerApplication;
import com.cynovik.bikeometer.R;
import com.cynovik.bikeometer.dialogs.LiveStatsSelectionDialogFragment;
import com.norvitia.fitness.utils.SettingsUtils;
import com.norvitia.fitness.utils.UnitConversions;

import java.util.Locale;

public class LiveStatsData implements LiveStatsSelectionDialogFragment.OnUpdateDataSetListener{

    /**
     * Used to read the position settings and to reach the application object and its string
     * resources.
     */
    private Context context;

    public LiveStatsData(Context context){
        this.context = context;
    }

    /**
     * Runs through the selection dialog's listener interface when the chosen set changes,
     * re-reading the stored positions.
     */
    public void onUpdateDataSet(){
        updateDataTypes();
    }

    // Data types shown at the four live positions; defaults: speed, calories, distance, average speed
    public int[] updateDataTypes(){
        // Index 0 holds the setting for position 1, index 3 the setting for position 4, so callers
        // can map array slots straight to screen positions.
        int []data_set = new int[4];
        data_set[0] = SettingsUtils.getDataSetTypeAtPos(context, "live_data_set_pos_1", LiveStatsSelectionDialogFragment.LIVE_DATA_SET_SPEED);
        data_set[1] = SettingsUtils.getDataSetTypeAtPos(context, "live_data_set_pos_2", LiveStatsSelectionDialogFragment.LIVE_DATA_SET_CALORIES);
        data_set[2] = SettingsUtils.getDataSetTypeAtPos(context, "live_data_set_pos_3", LiveStatsSelectionDialogFragment.LIVE_DATA_SET_DISTANCE);
        data_set[3] = SettingsUtils.getDataSetTypeAtPos(context, "live_data_set_pos_4", LiveStatsSelectionDialogFragment.LIVE_DATA_SET_AVG_SPEED);
        return data_set;
    }

    /**
     * Returns a three-slot array: label, value text and unit text. Any type that matches none of
     * the branches falls through to the final else and is shown as current speed.
     */
    public String[] getDataValues(int type, FitnessActivityParcelable fitness_activity){
        String[] result = new String[3];
        // The cast needs the application context to be this app's application class; any other
        // context type would throw ClassCastException here.
        BikeometerApplication app = ((BikeometerApplication)context.getApplicationContext());
        boolean unitsMetrics = app.globalPreferences.unitsMetrics;
        Context context = app.getApplicationContext();

        if(type == LiveStatsSelectionDialogFragment.LIVE_DATA_SET_SPEED){
            result[0] = context.getString(R.string.speed);
            // The int cast truncates toward zero, so a converted 23.8 is shown as "23"; Locale.US
            // keeps digits and separators the same on every device locale.
            result[1] = String.format(Locale.US,"%d", (int)UnitConversions.getSpeedValue(fitness_activity.currentSpeed, unitsMetrics));
            result[2] = UnitConversions.getSpeedUnits(context, unitsMetrics);
        }else if(type == LiveStatsSelectionDialogFragment.LIVE_DATA_SET_AVG_SPEED) {
            result[0] = context.getString(R.string.average_speed);
            result[1] = String.format(Locale.US,"%d", (int)UnitConversions.getSpeedValue(fitness_activity.averageSpeed, unitsMetrics));
            result[2] = UnitConversions.getSpeedUnits(context, unitsMetrics);
        }else if(type == LiveStatsSelectionDialogFragment.LIVE_DATA_SET_DISTANCE) {
            result[0] = context.getString(R.string.distance);
            float distance  = UnitConversions.getDistanceValue(fitness_activity.totalDistance, unitsMetrics);
            // Distances above 9.9 get one decimal and smaller ones get two, so 12.345 becomes
            // "12.3" and 3.456 becomes "3.46".
            if(distance > 9.9){
                result[1] = String.format(Locale.US,"%.1f", distance);
            }else{
                result[1] = String.format(Locale.US,"%.2f", distance);
            }
            result[2] = UnitConversions.getDistanceUnits(context, unitsMetrics);
        }else if(type == LiveStatsSelectionDialogFragment.LIVE_DATA_SET_ALTITUDE){
            result[0] = context.getString(R.string.altitude);
            result[1] = String.format(Locale.US,"%d",(int)UnitConversions.getHeightValue(fitness_activity.currentAltitude, unitsMetrics));
            result[2] = UnitConversions.getHeightUnits(context,unitsMetrics);
        }else if(type == LiveStatsSelectionDialogFragment.LIVE_DATA_SET_MIN_ALTITUDE){
            result[0] = context.getString(R.string.minimum_altitude);
            result[1] = String.format(Locale.US,"%d",(int)UnitConversions.getHeightValue(fitness_activity.minAltitude, unitsMetrics));
            result[2] = UnitConversions.getHeightUnits(context,unitsMetrics);
        }else if(type == LiveStatsSelectionDialogFragment.LIVE_DATA_SET_MAX_ALTITUDE){
            result[0] = context.getString(R.string.maximum_altitude);
            result[1] = String.format(Locale.US,"%d",(int)UnitConversions.getHeightValue(fitness_activity.maxAltitude, unitsMetrics));
            result[2] = UnitConversions.getHeightUnits(context,unitsMetrics);
        }else if(type == LiveStatsSelectionDialogFragment.LIVE_DATA_SET_MAX_SPEED) {
            result[0] = context.getString(R.string.maximum_speed);
            result[1] = String.format(Locale.US, "%d", (int)UnitConversions.getSpeedValue(fitness_activity.maxSpeed, unitsMetrics));
            result[2] = UnitConversions.getSpeedUnits(context, unitsMetrics);
        } else if(type == LiveStatsSelectionDialogFragment.LIVE_DATA_SET_CALORIES){
            result[0] = context.getString(R.string.calories);
            // Calories and power are shown as stored, with no unit conversion and a fixed unit
            // string.
            result[1] = String.format(Locale.US, "%d", (int)fitness_activity.totalCalories);
            result[2] = context.getString(R.string.calorie_unit);
        } else if(type == LiveStatsSelectionDialogFragment.LIVE_DATA_SET_POWER){
            result[0] = context.getString(R.string.power);
            result[1] = String.format(Locale.US,"%d",(int)fitness_activity.powerWatts);
            result[2] = context.getString(R.string.power_units);
        }else{
            // Fallback for unknown types, matching the speed branch so the slot still shows
            // something.
            result[0] = context.getString(R.string.speed);
            result[1] = String.format(Locale.US,"%d", (int)UnitConversions.getSpeedValue(fitness_activity.currentSpeed, unitsMetrics));
            result[2] = UnitConversions.getSpeedUnits(context, unitsMetrics);
        }
        return result;
    }
}
