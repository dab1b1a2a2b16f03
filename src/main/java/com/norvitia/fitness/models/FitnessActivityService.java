package com.norvitia.fitness.models;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvitia.fitness.providers.NotificationProvider;
import com.norvitia.fitness.utils.ActivityXMLParser;

import java.util.Calendar;
import java.util.List;

/**
 * Service initializes Notification provider and FitnessActivity class.
 */

public class FitnessActivityService extends Service {
    // minimum time to look for GPS coordinates
    public static final long GPS_MIN_TIME = 2000;
    public static final String SERVICE_UPDATE_EVENT_NAME = "com.cynovik.bikeometer.service_update";
    public static final String SERVICE_UPDATE_MODE_START_TRACK = "service_update_mode_start_track";
    public static final String SERVICE_UPDATE_MODE_NEW_DATA = "service_update_mode_new_data";
    public static final String SERVICE_UPDATE_MODE_PAUSE_TRACK = "service_update_mode_pause_track";
    public static final String SERVICE_UPDATE_MODE_STOP_TRACK = "service_update_mode_stop_track";
    public static final String SERVICE_UPDATE_MODE_RESUME_TRACK = "service_update_mode_resume_track";
    public static final String SERVICE_UPDATE_MODE_AUTO_PAUSE_TRACK = "service_update_mode_auto_pause_track";
    public static final String SERVICE_UPDATE_MODE = "service_update_mode";
    public static final String SERVICE_UPDATE_FITNESS_ACTIVITY_DATA = "fitness_activity_data";
    public static final String SERVICE_UPDATE_GPS_FIXED = "gps_fixed";
    //the initial imprecise locations are not accurate and should be disregarded for tracking
    private static final int NUMBER_INITIAL_IGNORED_LOCATIONS = 6;
    private static final boolean TEST_MODE = false; // used for injecting sample locations using a timer
    private String logMsq = "";
    public FitnessActivity fitnessActivity;
    // Binder given to clients
    private final IBinder mBinder = new LocalBinder();
    private Handler updateDataHandler;
    private Handler emulatorHandler;
    private boolean gpsFixed = false;
    /**
     * Seconds without an accepted location before the GPS fix counts as lost. At one tick per
     * second this is about 8 s, or four missed 2 s updates.
     */
    private int gpsTimeOut = 8;
    //seconds since the last GPS location was accepted
    private int secondsSinceLastGPSReceived = 0;
    //true when recording is stopped and no UI update to fragment is required
    private boolean stopBroadcasts = false;
    private int numberOfLocationsReceived;
    private LocationListener listener;
    private LocationManager locationManager;
    private NotificationProvider notificationProvider;
    private List<Location> locations;
    private int emulatedLocationIndex;

    // TRACKING STATE

    @Override
    public void onCreate() {
        notificationProvider = new NotificationProvider(this);
        // From Android O on, a background-started service must go to the foreground with a
        // notification, or the system stops it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(NotificationProvider.NOTIFICATION_UNIQUE_ID, notificationProvider.getNotification("").build());
        }
        fitnessActivity = new FitnessActivity(getApplicationContext(),this);
        runUpdateDataTimer();
    }

    // Tell the fitness activity class to unpause
    public void unPauseRecording() {
        fitnessActivity.unPauseRecording();
    }

    // Tell both the UI and Fitness class to pause
    public void pauseRecording() {
        broadcastServiceStateToUI(SERVICE_UPDATE_MODE_PAUSE_TRACK);
        fitnessActivity.pauseRecording();
    }

    // Tell the UI to auto pause
    public void autoPauseRecording() {
        broadcastServiceStateToUI(SERVICE_UPDATE_MODE_AUTO_PAUSE_TRACK);
    }

    private void runUpdateDataTimer() {
        // each updateData is called every 1 S, which in updates the UI
        updateDataHandler = new Handler();
        updateDataHandler.post(new Runnable() {
            @Override
            public void run() {
                updateData();
                // The next run is scheduled only after updateData returns, so ticks are at least 1
                // s apart and slow work delays them.
                updateDataHandler.postDelayed(this, 1000);
            }
        });
    }

    // Check for missing GPS, then tell both the UI and notification bar to refresh
    public void updateData() {
        // After a stop no more data is broadcast, so the UI is not sent values for a finished
        // track.
        if (stopBroadcasts) return;
        if (gpsFixed) {
            secondsSinceLastGPSReceived += 1;
            if (secondsSinceLastGPSReceived > gpsTimeOut) {
                gpsFixed = false;
                fitnessActivity.setGPSFix(gpsFixed);
            }
        }
        broadcastServiceStateToUI(SERVICE_UPDATE_MODE_NEW_DATA);
        notificationProvider.notify(fitnessActivity.getNotificationMsg());
    }

    //emulation mode replaying the locations of a GPX track
    private void emulateGPSReceiver() {
        locations = new ActivityXMLParser().parseGPXFile();
        emulatedLocationIndex = 0;
        emulatorHandler = new Handler();
        emulatorHandler.post(new Runnable() {
            @Override
            public void run() {
                emulateLocation();
                emulatorHandler.postDelayed(this, 2000);
            }
        });
    }

    public void emulateLocation() {
        Location newLocation = locations.get(emulatedLocationIndex);
        // The replayed location is given the current time so time-based speed works as it does
        // with live GPS.
        newLocation.setTime(Calendar.getInstance().getTimeInMillis());
        onLocationReceived(newLocation);
        emulatedLocationIndex++;
        if (emulatedLocationIndex >= locations.size())
            emulatedLocationIndex = 0;
    }

    private void onLocationReceived(Location newLocation) {
        //location received but ignore the first locations as they may be not good.
        if (numberOfLocationsReceived < NUMBER_INITIAL_IGNORED_LOCATIONS) {
            numberOfLocationsReceived++;
            return;
        } else {
            gpsFixed = true;
            secondsSinceLastGPSReceived = 0;
        }
        fitnessActivity.newLocationReceived(newLocation);
    }

    //tell the UI that recording stopped and stop further broadcasts
    public void stopRecording() {
        broadcastServiceStateToUI(SERVICE_UPDATE_MODE_STOP_TRACK);
        stopBroadcasts = true;
    }

    //location listener initialized and starts getting location
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The ignore counter is reset on each start command, so the first fixes are dropped again
        // after a restart.
        numberOfLocationsReceived = 0;
        fitnessActivity.launchFitnessActivity();
        broadcastServiceStateToUI(SERVICE_UPDATE_MODE_START_TRACK);

        // Define a listener that responds to location updates
        listener = new LocationListener() {
            public void onLocationChanged(Location location) {
                onLocationReceived(location);
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            public void onProviderEnabled(String provider) {
                Log.e("TEST", "test");
            }

            public void onProviderDisabled(String provider) {
            }
        };

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
            if (TEST_MODE)
                emulateGPSReceiver();
            else
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, GPS_MIN_TIME, 0, listener);
        } else
            Toast.makeText(this, "No GPS Provider available. App will not be able to track location.", Toast.LENGTH_LONG).show();
        // START_STICKY lets the system recreate the service after it is killed, and recovery mode
        // then resumes the track.
        return START_STICKY;
    }

    // DATA SAVE METHODS

    //tell fitness activity to save the track to database.
    public void saveTrackToDatabase() {
        fitnessActivity.saveTrackToDatabase();
    }

    //discard the ongoing track.
    public void discardTrack() {
        fitnessActivity.discardTrack();
    }


    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer runs from onCreate, so it stops for a bound-only service too.
        updateDataHandler.removeCallbacksAndMessages(null);
        // locationManager is set only in onStartCommand, so this block cleans up only for a
        // service that was started.
        if (locationManager != null) {
            locationManager.removeUpdates(listener);
            notificationProvider.cancelNotifications();
            if (TEST_MODE)
                emulatorHandler.removeCallbacksAndMessages(null);
        }
    }

    // BROADCASTS

    //called by different actions like start, stop, autopause etc
    //update mode type determine what action is taken, whether UI views are refreshed or stopfitnessactivity in fragment is called.
    private void broadcastServiceStateToUI(String UpdateMode) {
        Intent intent = new Intent(SERVICE_UPDATE_EVENT_NAME);
        intent.putExtra(SERVICE_UPDATE_MODE, UpdateMode);
        // Only NEW_DATA carries the activity data and GPS state. getUpdatedData also advances time
        // and saves recovery data, so this broadcast drives the tracking tick.
        if (UpdateMode.matches(SERVICE_UPDATE_MODE_NEW_DATA)) {
            intent.putExtra(SERVICE_UPDATE_FITNESS_ACTIVITY_DATA, fitnessActivity.getUpdatedData());
            intent.putExtra(SERVICE_UPDATE_GPS_FIXED, gpsFixed);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Class used for the client Binder.  Because we know this service always
     * runs in the same process as its clients, we don't need to deal with IPC.
     */
    public class LocalBinder extends Binder {
        public FitnessActivityService getService() {
            // Return this instance of the service so clients can call public methods
            return FitnessActivityService.this;
        }
    }
}
