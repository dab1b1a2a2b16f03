/*
 * Holds app-wide state: a GlobalPreferences snapshot of the night-mode and units settings,
 * refreshed by updateGlobalPreferences, and a recording flag that starts false on each launch.
 */
package com.cynovik.bikeometer;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.norvitia.fitness.models.GlobalPreferences;
import com.norvitia.fitness.utils.SettingsUtils;

public class BikeometerApplication extends MultiDexApplication {
    public GlobalPreferences globalPreferences;
    public boolean isRecording;

    @Override
    public void onCreate() {
        super.onCreate();

        globalPreferences = new GlobalPreferences();

        updateGlobalPreferences();

        isRecording = false;
    }

    public void updateGlobalPreferences() {
        globalPreferences.nightMode = SettingsUtils.getNightModePrefs(this);
        // True only when the stored units string is exactly "meters"; any other value means
        // imperial units.
        globalPreferences.unitsMetrics = SettingsUtils.getUnitsSetting(this).matches("meters");

        //update nightmode
        AppCompatDelegate.setDefaultNightMode(globalPreferences.nightMode);
    }
}
