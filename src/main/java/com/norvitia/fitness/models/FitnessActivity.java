package com.norvitia.fitness.models;

import android.content.Context;
import android.content.ContextWrapper;
import android.location.Location;

import com.cynovik.bikeometer.BikeometerApplication;
import com.norvitia.fitness.providers.AutoPauseProvider;
import com.norvitia.fitness.providers.CalorieProvider;
import com.norvitia.fitness.providers.DistanceProvider;
import com.norvitia.fitness.providers.ElevationProvider;
import com.norvitia.fitness.providers.SpeedProvider;
import com.norvitia.fitness.providers.TimeProvider;
import com.norvitia.fitness.utils.SettingsUtils;
import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * FitnessActivity class is responsible for tracking the activity. It is called by FitnessActivityService and
 * coordinates with the providers depending on activity's state (started, paused, unPaused, autoPaused, stopped)
 */

public class FitnessActivity extends ContextWrapper {
    //all recorded points of the track, with the unpause marker
    public ArrayList<LatLngWithPause> allLatLngs;
    private Location lastRealLocation;
    private ArrayList<Location> allLocations;
    private TimeProvider timeProvider;
    private DistanceProvider distanceProvider;
    private SpeedProvider speedProvider;
    private CalorieProvider calorieProvider;
    private ElevationProvider elevationProvider;
    private AutoPauseProvider autoPauseProvider;
    //if activity recording is paused, no tracking data is calculated or saved
    private boolean isPaused;
    //true while activity recording is auto paused
    private boolean autoPaused = false;
    //if it's the moment when the activity is unPaused or has just been recovered
    //@isUnPaused is used to notify certain providers
    private boolean isUnPaused = false;
    //interval in seconds in which the recovery data is saved
    private static final int RECOVER_SAVE_INTERVAL = 30;
    private FitnessActivityService fitnessActivityService;
    private DatabaseHelper dbHelper;
    private FitnessActivityData trackToRecover;
    //containing current fitness activity data to be displayed in home fragments
    private FitnessActivityParcelable fitnessActivityParcelable;
    //builds the values shown in the notification
    private LiveStatsData liveStatsData;
    private boolean autoPauseONSetting;

    //initialize the class -- location and provider objects
    public FitnessActivity(Context base, FitnessActivityService fitnessActivityService) {
        super(base);
        this.fitnessActivityService = fitnessActivityService;
        dbHelper = DatabaseHelper.getInstance(this);
        trackToRecover = new FitnessActivityData();
        allLocations = new ArrayList<>();
        speedProvider = new SpeedProvider();
        elevationProvider = new ElevationProvider(allLocations);
        calorieProvider = new CalorieProvider(dbHelper.getUserWeight());
        timeProvider = new TimeProvider();
        distanceProvider = new DistanceProvider();
        autoPauseProvider = new AutoPauseProvider();
        updateAutoPauseONSetting();
        liveStatsData = new LiveStatsData(base);
    }

    //start fitness activity, if in recover mode, recover the trip data from preferences
    // otherwise, start a new activity and set initial shared preferences.
    void launchFitnessActivity() {
        // Recovery mode is read from preferences, so a service restarted by the system after
        // START_STICKY resumes the same track instead of opening a new database row.
        if (SettingsUtils.getPrefsRecoverRecording(this)) {
            recoverTrackData();
        } else {
            timeProvider.initTimeProvider();
            distanceProvider.setTotalDistance(0);
            // track the time and save it to database.
            long startTimeStamp = Calendar.getInstance().getTimeInMillis();
            dbHelper.createTrackDBRow(startTimeStamp);
            trackToRecover = new FitnessActivityData();
            trackToRecover.trackId = dbHelper.tripID;
            allLatLngs = new ArrayList<>();
        }
        isPaused = false;
        autoPaused = false;
        ((BikeometerApplication) getApplicationContext()).isRecording = true;
        SettingsUtils.setPrefsRecoverRecording(this, true);
        SettingsUtils.setPrefsRecoverTrackData(this, trackToRecover);
    }

    //unpause recording (unpause state)
    void unPauseRecording() {
        isPaused = false;
        unPauseProviders();
    }

    //leave the auto pause state
    private void unAutoPauseRecording() {
        autoPaused = false;
        unPauseProviders();
    }

    //unpause providers
    private void unPauseProviders() {
        isUnPaused = true;
        timeProvider.unPauseTimeProvider();
        calorieProvider.setPaused(false);
    }

    //pause recording (paused state)
    void pauseRecording() {
        isPaused = true;
        pauseProviders();
    }

    //autoPause recording
    void setAutoPause() {
        // With the setting off, auto pause is never entered, even if the provider reports a stop.
        if (!autoPauseONSetting)
            return;
        // Auto pause is entered only from the recording state, so a manual pause is never changed
        // into an auto pause.
        if (!isPaused && !autoPaused) { //set pause only if the tracking is in recording state and not paused
            autoPaused = true;
            pauseProviders();
            fitnessActivityService.autoPauseRecording();
        }
    }

    //sets pause for the providers (pause state)
    private void pauseProviders() {
        timeProvider.pauseTimeProvider();
        calorieProvider.setPaused(true);
    }

    //each time a new location is received, distance calculation is initiated.
    void newLocationReceived(Location lastRealLocation) {
        // A null location is ignored and lastRealLocation keeps its previous value.
        if (lastRealLocation == null)
            return;
        this.lastRealLocation = lastRealLocation;
        // While paused only lastRealLocation is kept so the UI still shows position, and nothing
        // is stored or accumulated.
        if (!isPaused) { //set all the trip parameters only if recording is not paused
            speedProvider.calculateCurrentSpeed(lastRealLocation);
            autoPauseProvider.newSpeedReceived(speedProvider.getCurrentSpeed()); // notify auto pause provider to determine the stop state
            // The pause marker is passed with the location so a recovered track can rebuild the
            // gaps with getTrackLatLngsWithPause.
            dbHelper.insertIntoDBCurrentLocation(lastRealLocation, isUnPaused); // insert location to database
            LatLngWithPause latLngWithPause = new LatLngWithPause();
            latLngWithPause.latLng = new LatLng(lastRealLocation.getLatitude(), lastRealLocation.getLongitude());
            latLngWithPause.isUnpaused = isUnPaused;
            allLatLngs.add(latLngWithPause);

            // The unpause baselines must be set before calculateTotalDistance and
            // calculateCalories, otherwise the gap since the pause would be counted as travelled
            // distance.
            if (isUnPaused) { // if in unpause state, set calculation paramaeters for distance and calorie calculations
                distanceProvider.unPauseDistanceProvider();
                calorieProvider.unPauseCalorieProvider();
            }
            // allLocations is the same list given to ElevationProvider, so it must grow before
            // calculateElevations runs.
            allLocations.add(lastRealLocation);
            // The marker is cleared after one point, so only the first location after a resume
            // carries it.
            isUnPaused = false;
            distanceProvider.calculateTotalDistance(lastRealLocation);//get distance based on current paramaeters
            elevationProvider.calculateElevations();
            calorieProvider.calculateCalories(lastRealLocation);
        }
    }

    //saves current data of the trip to recover the data later
    private void saveTrackDataToRecover() {
        try {
            trackToRecover.totalDistance = distanceProvider.getTotalDistance();
            trackToRecover.totalCalories = calorieProvider.getTotalCalories();
            trackToRecover.totalPausedTime = timeProvider.getTotalPausedTimeMS();
            trackToRecover.startTimestamp = timeProvider.getStartTimeMS();
            trackToRecover.recoverSaveTimestamp = Calendar.getInstance().getTimeInMillis();
            trackToRecover.maxSpeed = speedProvider.getMaxSpeed();
            trackToRecover.initialAltitude = elevationProvider.getInitialAltitude();
            trackToRecover.maxAltitude = elevationProvider.getMaxAltitude();
            trackToRecover.minAltitude = elevationProvider.getMinAltitude();
            // totalCalories is also assigned earlier in this method with the same getter.
            trackToRecover.totalCalories = calorieProvider.getTotalCalories();
            SettingsUtils.setPrefsRecoverTrackData(this, trackToRecover);
        } catch (NullPointerException ignored) {
        }
    }

    //recover the track when service is stopped.
    private void recoverTrackData() {
        // get saved track data, locations and latlngs
        trackToRecover = SettingsUtils.getPrefsRecoverTrackData(this);
        ArrayList<Location> recoveredLocations = dbHelper.getTrackLocations(trackToRecover.trackId);
        allLatLngs = dbHelper.getTrackLatLngsWithPause(trackToRecover.trackId);
        dbHelper.tripID = trackToRecover.trackId;
        distanceProvider.setTotalDistance(trackToRecover.totalDistance);
        timeProvider.setStartTimeMS(trackToRecover.startTimestamp);
        // The gap between the last recovery save and now counts as paused time, so time the
        // service was not running is excluded from elapsed time. Example: last save at 100000 ms,
        // now 160000 ms, saved paused 5000 ms, giving 65000 ms paused.
        long totalPausedTime = trackToRecover.totalPausedTime + (Calendar.getInstance().getTimeInMillis() - trackToRecover.recoverSaveTimestamp);
        timeProvider.setTotalPausedTimeMS(totalPausedTime);
        // A pause is treated as open from now, matching isUnPaused below, so the first new
        // location marks a resume point and is not joined to the old track by distance.
        timeProvider.setCurrentPauseStartTimeMS(Calendar.getInstance().getTimeInMillis());
        // The next accepted location is stored with the unpause marker and resets the distance and
        // calorie baselines.
        isUnPaused = true;
        allLocations.addAll(recoveredLocations);
        speedProvider.setMaxSpeed((float) trackToRecover.maxSpeed);
        elevationProvider.setInitialAltitude(trackToRecover.initialAltitude);
        elevationProvider.setMaxAltitude(trackToRecover.maxAltitude);
        elevationProvider.setMinAltitude(trackToRecover.minAltitude);
        calorieProvider.setTotalCalories(trackToRecover.totalCalories);
    }

    //saves ongoing activity to database
    void saveTrackToDatabase() {
        // The recovery flag is cleared first, so a later service start begins a new track instead
        // of resuming this one.
        SettingsUtils.setPrefsRecoverRecording(this, false);
        SettingsUtils.setPrefsRecoverTrackID(this, -1);
        ((BikeometerApplication) getApplicationContext()).isRecording = false;
        Calendar stopCalendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        FitnessActivityData newTrack = new FitnessActivityData(); //getting the relevant tracking data to save
        newTrack.avgSpeed = speedProvider.getAverageSpeed(distanceProvider.getTotalDistance(),timeProvider.getElapsedSecs());
        newTrack.totalDistance = distanceProvider.getTotalDistance();
        newTrack.elapsedTime = timeProvider.getElapsedTimeString();
        newTrack.maxSpeed = speedProvider.getMaxSpeed();
        newTrack.maxAltitude = elevationProvider.getMaxAltitude();
        newTrack.minAltitude = elevationProvider.getMinAltitude();
        newTrack.initialAltitude = elevationProvider.getInitialAltitude();
        newTrack.finalAltitude = elevationProvider.getCurrentAltitude();
        newTrack.finishTime = sdf.format(stopCalendar.getTime());
        newTrack.totalCalories = calorieProvider.getTotalCalories();
        newTrack.elapsedSeconds = (int) timeProvider.getElapsedSecs();
        newTrack.finishTimestamp = stopCalendar.getTimeInMillis();
        //persist data to database
        dbHelper.saveTrackData(newTrack);
        // -1 marks that no track is currently open in the helper.
        dbHelper.tripID = -1;
    }

    //discards an activity trip
    void discardTrack() {
        SettingsUtils.setPrefsRecoverRecording(this, false);
        SettingsUtils.setPrefsRecoverTrackID(this, -1);
        ((BikeometerApplication) getApplicationContext()).isRecording = false;
        //removes the unfinished track from the database
        dbHelper.clearUnfinishedTrackFromDatabase(dbHelper.tripID);
    }

    //called by service
    //updated fitness activity data is saved in the parcel FitnessActivityParcelable and some of the tracking data
    //is persisted to preferences at desired intervals.
    FitnessActivityParcelable getUpdatedData() {
        // While paused, elapsed seconds stay unchanged, so pause time is kept out of the elapsed
        // value.
        if (!isPaused) // update time only if not paused
            timeProvider.calculateElapsedSeconds();
        fitnessActivityParcelable = new FitnessActivityParcelable();

        fitnessActivityParcelable.currentLocation = lastRealLocation;
        fitnessActivityParcelable.totalDistance = distanceProvider.getTotalDistance();
        fitnessActivityParcelable.averageSpeed = speedProvider.getAverageSpeed(distanceProvider.getTotalDistance(),timeProvider.getElapsedSecs());
        fitnessActivityParcelable.elapsedTime = timeProvider.getElapsedTimeString();
        fitnessActivityParcelable.currentSpeed = speedProvider.getCurrentSpeed();
        fitnessActivityParcelable.maxSpeed = speedProvider.getMaxSpeed();
        fitnessActivityParcelable.currentAltitude = elevationProvider.getCurrentAltitude();
        fitnessActivityParcelable.maxAltitude = elevationProvider.getMaxAltitude();
        fitnessActivityParcelable.minAltitude = elevationProvider.getMinAltitude();
        fitnessActivityParcelable.initialAltitude = elevationProvider.getInitialAltitude();
        fitnessActivityParcelable.totalCalories = calorieProvider.getTotalCalories();
        fitnessActivityParcelable.powerWatts = calorieProvider.getPowerWatts();
        fitnessActivityParcelable.isPaused = isPaused;
        fitnessActivityParcelable.isAutoPaused = autoPaused;

        // This runs once per one-second tick, so the save happens when elapsed seconds is a
        // multiple of 30, including 0. While paused the elapsed count does not advance, so the
        // same multiple can trigger a save on every tick.
        if (timeProvider.getElapsedSecs() % RECOVER_SAVE_INTERVAL == 0) {
            saveTrackDataToRecover();
        }
        //find autopause state
        if (autoPauseProvider.isAutoPaused()) {
            if (!autoPaused) {
                setAutoPause();
            }
        } else {
            if (autoPaused)
                unAutoPauseRecording();
        }
        return fitnessActivityParcelable;
    }

    //fitness activity data is converted to a text message and displayed in the notification bar
    String getNotificationMsg() {
        // Four data slots fill two lines of two values each. Each value is shown as name(unit):
        // value, taken from elements 0, 2 and 1 of getDataValues.
        String[] texts = new String[4];
        for (int i = 0; i < 4; i++) {
            // This uses the parcelable built by the last getUpdatedData call, so that must run
            // first, as updateData does.
            String[] displayData = liveStatsData.getDataValues(liveStatsData.updateDataTypes()[i],fitnessActivityParcelable);
            texts[i] = displayData[0] + "(" + displayData[2] + "):   " + displayData[1];
        }
        String log = texts[0] + "   " + texts[1] + System.getProperty("line.separator") + texts[2] + "   " + texts[3];
        return log;
    }

    //sets GPS is lost, reset speed to 0 as the tracking might be paused when gps is lost.
    public void setGPSFix(boolean fixed) {
        // Only a lost fix resets the speed, so auto pause can detect a stop when locations stop
        // arriving.
        if (!fixed) {
            speedProvider.resetSpeed();
        }
    }

    //reads the auto pause setting
    public void updateAutoPauseONSetting() {
        autoPauseONSetting = SettingsUtils.getAutoPauseOn(this);
        // Turning the setting off during an auto pause resumes recording straight away, since
        // nothing else would clear it.
        if (!autoPauseONSetting) { //if autopause setting is off and autopause state is on, remove the autopause state
            if (autoPaused) {
                unAutoPauseRecording();
            }
        }
    }
}
