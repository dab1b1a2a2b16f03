/*
 * Static getters and setters for app settings and saved recording state, all stored in one private
 * SharedPreferences file. Each getter supplies a fixed default when its key has never been
 * written. Each setter writes through apply, which updates the in-memory values at once and saves
 * to disk in the background. Map type and map style each keep a day value and a night value,
 * chosen by the application's current night-mode preference. The recovery keys store a snapshot of
 * a recording that is in progress and read it back into a new FitnessActivityData.
 */
package com.norvitia.fitness.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;

import com.cynovik.bikeometer.BikeometerApplication;
import com.cynovik.bikeometer.R;
import com.norvitia.fitness.models.FitnessActivityData;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;

public class SettingsUtils {

    /**
     * Every accessor opens this file name, so renaming it would leave all previously stored values
     * unread.
     */
    public static final String SETTINGS_FILE_NAME = "PrefsFile";
    public static final String SETTINGS_UNITS = "units";
    /**
     * Values for the units key; meters is the default returned by getUnitsSetting.
     */
    public static final String SETTINGS_FEET = "feet";
    public static final String SETTINGS_METERS = "meters";

    public static final String SETTINGS_LIVE_STATS_HINT_SHOWN = "live_stats_hint_shown";

    public static final String PREFS_MAP_ZOOM_LEVEL = "prefs_map_zoom_level";
    public static final String PREFS_MAP_TYPE = "map_type";
    public static final String PREFS_MAP_TYPE_NIGHT = "map_type_night";
    public static final String PREFS_MAP_STYLE = "prefs_map_style";
    public static final String PREFS_MAP_STYLE_NIGHT = "prefs_map_style_night";

    // LatLng cannot be stored in preferences, so lat and lng are stored separately as floats
    public static final String PREFS_MAP_LAT = "prefs_map_lat_f";
    public static final String PREFS_MAP_LNG = "prefs_map_lng_f";
    /**
     * Set to true by both setMapZoomLevel and setZoomIsAlreadySet, and cleared by no method here.
     */
    public static final String PREFS_MAP_ZOOM_HAS_BEEN_SET = "prefs_map_zoom_has_been_set";



    /**
     * Keys for a recording snapshot. setPrefsRecoverTrackData writes all of them except the
     * recording flag, which is handled separately.
     */
    public static final String PREFS_RECOVER_RECORDING = "prefs_recover_recording";
    public static final String PREFS_RECOVER_TRACK_ID = "prefs_recover_track_id";
    public static final String PREFS_RECOVER_START_TIME = "prefs_recover_start_time";
    public static final String PREFS_RECOVER_TOTAL_PAUSED_TIME = "prefs_recover_total_paused_time";
    public static final String PREFS_RECOVER_SAVE_TIMESTAMP = "prefs_recover_save_timestamp";

    public static final String PREFS_RECOVER_TRACK_DISTANCE = "prefs_recover_track_distance";
    public static final String PREFS_RECOVER_TRACK_ELAPSED_SECONDS = "prefs_recover_track_elapsed_seconds";
    public static final String PREFS_RECOVER_TRACK_TOTAL_CALORIES = "prefs_recover_track_total_calories";
    public static final String PREFS_RECOVER_TRACK_MAX_SPEED = "prefs_recover_track_max_speed";
    public static final String PREFS_RECOVER_TRACK_INITIAL_ALTITUDE = "prefs_recover_track_initial_altitude";
    public static final String PREFS_RECOVER_TRACK_MAX_ALTITUDE = "prefs_recover_track_max_altitude";
    public static final String PREFS_RECOVER_TRACK_MIN_ALTITUDE = "prefs_recover_track_min_altitude";


    /**
     * These numbers are what gets stored for a map style; changing them would make getMapStyle
     * read saved choices as different styles.
     */
    public static final int MAP_STYLE_BLACK = 1;
    public static final int MAP_STYLE_RETRO = 2;
    public static final int MAP_STYLE_NIGHT = 3;
    public static final int MAP_STYLE_AUBERGINE = 4;
    public static final int MAP_STYLE_NORMAL = 5;

    /**
     * Returned by getMapZoomLevel until a zoom level has been saved.
     */
    public static final float DEFAULT_ZOOM_LEVEL = 1.0f;

    public static final String SETTINGS_AUTO_PAUSE_ON = "auto_pause_on_off";


    public static final String SETTINGS_LAST_WEIGHT = "last_weight";

    public static final String SETTINGS_GENDER = "gender";
    public static final String SETTINGS_MALE = "male";
    public static final String SETTINGS_FEMALE = "female";

    public static final String SETTINGS_NIGHT_MODE = "night_mode";


    public static final String SETTINGS_TAB_POSITION = "tab_position";



    public static String getUnitsSetting(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);


        return settings.getString(SETTINGS_UNITS, SETTINGS_METERS);
    }

    /**
     * Because apply updates memory at once, a getter called right after a setter already sees the
     * new value, even before the disk write ends.
     */
    public static void saveUnitsSetting(Context context, String units) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SETTINGS_UNITS, units);
        editor.apply();
    }

    public static void saveGenderSetting(Context context, String gender) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SETTINGS_GENDER, gender);
        editor.apply();
    }

    public static String getGenderSetting(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);


        // Returns male when no gender has been saved.
        return settings.getString(SETTINGS_GENDER, SETTINGS_MALE);
    }

    /**
     * The position string itself is used as the key in the shared file, so a position equal to
     * another key here would overwrite that setting.
     */
    public static void saveDataSetTypeAtPos(Context context, String position, int setting) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(position, setting);
        editor.apply();
    }

    /**
     * setting is only the fallback returned when nothing is stored under position; it is never
     * written.
     */
    public static int getDataSetTypeAtPos(Context context, String position, int setting) {

        SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);


        return settings.getInt(position, setting);
    }

    /**
     * A null context gives true, so a caller without a context treats the hint as already shown.
     * Otherwise the result is false until setLiveStatsHintShown runs.
     */
    public static boolean getLiveStatsHintShown(Context context) {
        if (context == null)
            return true;
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);


        return settings.getBoolean(SETTINGS_LIVE_STATS_HINT_SHOWN, false);
    }

    /**
     * Only ever stores true; no method here resets the flag.
     */
    public static void setLiveStatsHintShown(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(SETTINGS_LIVE_STATS_HINT_SHOWN, true);
        editor.apply();
    }

    public static void setNightModePrefs(Context context, int mode) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(SETTINGS_NIGHT_MODE, mode);
        editor.apply();
    }

    /**
     * Defaults to MODE_NIGHT_NO, so night mode is off until a mode has been saved.
     */
    public static int getNightModePrefs(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
        return settings.getInt(SETTINGS_NIGHT_MODE, AppCompatDelegate.MODE_NIGHT_NO);
    }

    /**
     * Also sets the zoom-has-been-set flag, so getZoomIsAlreadySet returns true after the first
     * zoom level is saved.
     */
    public static void setMapZoomLevel(Context context, float level) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putFloat(PREFS_MAP_ZOOM_LEVEL, level);
        editor.putBoolean(PREFS_MAP_ZOOM_HAS_BEEN_SET, true);
        editor.apply();
    }

    public static float getMapZoomLevel(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
        return settings.getFloat(PREFS_MAP_ZOOM_LEVEL, DEFAULT_ZOOM_LEVEL);
    }

    public static boolean getZoomIsAlreadySet(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(PREFS_MAP_ZOOM_HAS_BEEN_SET, false);
    }

    public static void setZoomIsAlreadySet(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(PREFS_MAP_ZOOM_HAS_BEEN_SET, true);
        editor.apply();
    }

    /**
     * Both coordinates are narrowed to float; for values between 32 and 64 degrees a float step is
     * about 4e-6 degrees, so the stored position can differ slightly from the one given.
     */
    public static void setMapLatLng(Context context, LatLng latLng) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putFloat(PREFS_MAP_LAT, (float) latLng.latitude);
        editor.putFloat(PREFS_MAP_LNG, (float) latLng.longitude);
        editor.apply();
    }

    /**
     * When nothing is stored this returns (0, 0), which cannot be told apart from a stored (0, 0).
     */
    public static LatLng getMapLatLng(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
        float fLat = settings.getFloat(PREFS_MAP_LAT, 0.0f);
        float fLng = settings.getFloat(PREFS_MAP_LNG, 0.0f);
        return new LatLng(fLat, fLng);
    }

    /**
     * The key depends on the night mode held by the application object, so a type chosen in night
     * mode leaves the day value unchanged. The cast requires the application context to be a
     * BikeometerApplication.
     */
    public static void setMapType(Context context, int type) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        BikeometerApplication application = (BikeometerApplication) context.getApplicationContext();

        if (application.globalPreferences.nightMode == AppCompatDelegate.MODE_NIGHT_YES) {

            editor.putInt(PREFS_MAP_TYPE_NIGHT, type);
        } else {

            editor.putInt(PREFS_MAP_TYPE, type);
        }


        editor.apply();
    }

    /**
     * Reads whichever of the day or night keys matches the current mode; both fall back to
     * MAP_TYPE_NORMAL.
     */
    public static int getMapType(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);

        BikeometerApplication application = (BikeometerApplication) context.getApplicationContext();

        if (application.globalPreferences.nightMode == AppCompatDelegate.MODE_NIGHT_YES) {

            return settings.getInt(PREFS_MAP_TYPE_NIGHT, GoogleMap.MAP_TYPE_NORMAL);
        } else {

            return settings.getInt(PREFS_MAP_TYPE, GoogleMap.MAP_TYPE_NORMAL);
        }

    }

    /**
     * Same day and night key split as setMapType, storing one of the MAP_STYLE_ numbers.
     */
    public static void setMapStylePrefs(Context context, int type) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        BikeometerApplication application = (BikeometerApplication) context.getApplicationContext();

        if (application.globalPreferences.nightMode == AppCompatDelegate.MODE_NIGHT_YES) {

            editor.putInt(PREFS_MAP_STYLE_NIGHT, type);
        } else {

            editor.putInt(PREFS_MAP_STYLE, type);
        }


        editor.apply();
    }

    public static MapStyleOptions getMapStyle(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
        int setStyle;

        BikeometerApplication application = (BikeometerApplication) context.getApplicationContext();

        // Defaults differ by mode: night mode falls back to the night style and day mode to the
        // normal style.
        if (application.globalPreferences.nightMode == AppCompatDelegate.MODE_NIGHT_YES) {

            setStyle = settings.getInt(PREFS_MAP_STYLE_NIGHT, MAP_STYLE_NIGHT);
        } else {

            setStyle = settings.getInt(PREFS_MAP_STYLE, MAP_STYLE_NORMAL);
        }


        // Example: a stored 4 in day mode loads the aubergine resource. Any number outside 1 to 5
        // loads the normal style, the same as 5.
        switch (setStyle) {
            case MAP_STYLE_BLACK:
                return MapStyleOptions.loadRawResourceStyle(context, R.raw.black_map_style);
            case MAP_STYLE_RETRO:
                return MapStyleOptions.loadRawResourceStyle(context, R.raw.retro_map_style);
            case MAP_STYLE_NIGHT:
                return MapStyleOptions.loadRawResourceStyle(context, R.raw.night_map_style);
            case MAP_STYLE_AUBERGINE:
                return MapStyleOptions.loadRawResourceStyle(context, R.raw.aubergine_map_style);
            case MAP_STYLE_NORMAL:
                return MapStyleOptions.loadRawResourceStyle(context, R.raw.normal_map_style);
            default:
                return MapStyleOptions.loadRawResourceStyle(context, R.raw.normal_map_style);

        }

    }


    /**
     * Stored apart from the track snapshot, so this flag and the snapshot data are written by
     * separate calls.
     */
    public static void setPrefsRecoverRecording(Context context, boolean recording) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(PREFS_RECOVER_RECORDING, recording);
        editor.apply();
    }

    public static boolean getPrefsRecoverRecording(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(PREFS_RECOVER_RECORDING, false);
    }

    public static void setPrefsRecoverTrackID(Context context, long id) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(PREFS_RECOVER_TRACK_ID, id);
        editor.apply();
    }

    /**
     * Returns -1 when no track ID has been stored.
     */
    public static long getPrefsRecoverTrackID(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
        return settings.getLong(PREFS_RECOVER_TRACK_ID, -1);
    }

    /**
     * Writes the track ID under the same key as setPrefsRecoverTrackID, so the later of the two
     * calls decides the stored ID. totalCalories and maxSpeed are narrowed to float. All values go
     * into one editor and one apply, so they are updated in memory together.
     */
    public static void setPrefsRecoverTrackData(Context context, FitnessActivityData activityData) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putLong(PREFS_RECOVER_TRACK_ID, activityData.trackId);
        editor.putFloat(PREFS_RECOVER_TRACK_DISTANCE, activityData.totalDistance);
        editor.putInt(PREFS_RECOVER_TRACK_ELAPSED_SECONDS, activityData.elapsedSeconds);
        editor.putFloat(PREFS_RECOVER_TRACK_TOTAL_CALORIES, (float) activityData.totalCalories);
        editor.putLong(PREFS_RECOVER_START_TIME, activityData.startTimestamp);
        editor.putLong(PREFS_RECOVER_TOTAL_PAUSED_TIME, activityData.totalPausedTime);
        editor.putLong(PREFS_RECOVER_SAVE_TIMESTAMP, activityData.recoverSaveTimestamp);
        editor.putFloat(PREFS_RECOVER_TRACK_MAX_SPEED, (float) activityData.maxSpeed);
        editor.putFloat(PREFS_RECOVER_TRACK_INITIAL_ALTITUDE, activityData.initialAltitude);
        editor.putFloat(PREFS_RECOVER_TRACK_MAX_ALTITUDE, activityData.maxAltitude);
        editor.putFloat(PREFS_RECOVER_TRACK_MIN_ALTITUDE, activityData.minAltitude);
        editor.apply();
    }

    /**
     * Each call builds a new object. Keys never written read as 0, and the track ID reads as -1,
     * so a file with no saved snapshot gives trackId -1 and zeros everywhere else.
     */
    public static FitnessActivityData getPrefsRecoverTrackData(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
        FitnessActivityData activityData = new FitnessActivityData();

        activityData.trackId = settings.getLong(PREFS_RECOVER_TRACK_ID, -1);
        activityData.totalDistance = settings.getFloat(PREFS_RECOVER_TRACK_DISTANCE, 0);
        activityData.elapsedSeconds = settings.getInt(PREFS_RECOVER_TRACK_ELAPSED_SECONDS, 0);
        activityData.totalCalories = settings.getFloat(PREFS_RECOVER_TRACK_TOTAL_CALORIES, 0);
        activityData.startTimestamp = settings.getLong(PREFS_RECOVER_START_TIME, 0);
        activityData.totalPausedTime = settings.getLong(PREFS_RECOVER_TOTAL_PAUSED_TIME, 0);
        activityData.recoverSaveTimestamp = settings.getLong(PREFS_RECOVER_SAVE_TIMESTAMP, 0);
        activityData.maxSpeed = settings.getFloat(PREFS_RECOVER_TRACK_MAX_SPEED, 0);
        activityData.initialAltitude = settings.getFloat(PREFS_RECOVER_TRACK_INITIAL_ALTITUDE, 0);
        activityData.maxAltitude = settings.getFloat(PREFS_RECOVER_TRACK_MAX_ALTITUDE, 0);
        activityData.minAltitude = settings.getFloat(PREFS_RECOVER_TRACK_MIN_ALTITUDE, 0);

        return activityData;

    }

    public static void setAutoPauseOn(Context context, boolean autoPauseOnOff) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(SETTINGS_AUTO_PAUSE_ON, autoPauseOnOff);
        editor.apply();
    }

    /**
     * Auto-pause counts as on until it has been turned off through setAutoPauseOn.
     */
    public static boolean getAutoPauseOn(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(SETTINGS_AUTO_PAUSE_ON, true);
    }

    public static void setTabPosition(Context context, int position) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(SETTINGS_TAB_POSITION, position);
        editor.apply();
    }

    /**
     * Returns the first tab, 0, when no position has been saved.
     */
    public static int getTabPosition(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
        return settings.getInt(SETTINGS_TAB_POSITION, 0);
    }



    /**
     * The weight is narrowed to float before it is stored.
     */
    public static void saveLastWeightSetting(Context context, double weight) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putFloat(SETTINGS_LAST_WEIGHT, (float) weight);
        editor.apply();
    }

    /**
     * Returns 80 when no weight has been saved.
     */
    public static double getLastWeightSetting(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);


        return settings.getFloat(SETTINGS_LAST_WEIGHT, 80);
    }
}
