/*
 * Drives MainActivity together with a real FitnessActivityService under Robolectric. Each test
 * opens screens with launch, starts recording by clicking start through startRecording, and feeds
 * GPS fixes through the shadow LocationManager with fix. It then advances the main looper's clock
 * so the service's one-second updates reach the fragments. The fields time and latitude move
 * forward with every fix, giving a steady northward track. tearDown destroys every launched
 * activity and the service last built.
 */
package com.cynovik.bikeometer.activities;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.cynovik.bikeometer.BikeometerApplication;
import com.cynovik.bikeometer.R;
import com.cynovik.bikeometer.dialogs.LiveStatsSelectionDialogFragment;
import com.cynovik.bikeometer.dialogs.RecoverTrackDialog;
import com.cynovik.bikeometer.fragments.MapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.material.navigation.NavigationView;
import com.norvitia.fitness.models.DatabaseHelper;
import com.norvitia.fitness.models.FitnessActivityData;
import com.norvitia.fitness.models.FitnessActivityService;
import com.norvitia.fitness.models.TestTracks;
import com.norvitia.fitness.utils.SettingsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private BikeometerApplication app;
    /**
     * Every launch adds its controller here, so tearDown can destroy each one.
     */
    private final List<ActivityController<MainActivity>> activities = new ArrayList<>();
    /**
     * Built by startRecording. Tests that ride twice destroy the first service themselves before
     * starting the next.
     */
    private ServiceController<FitnessActivityService> service;
    /**
     * Fix timestamp in milliseconds; each fix adds 2000.
     */
    private long time = 1_700_000_000_000L;
    /**
     * Each fix adds 0.0001 degree, about 11.1 m of latitude.
     */
    private double latitude = 46.0;

    @Before
    public void setUp() throws Exception {
        // Each test starts with an empty track table.
        TestTracks.resetDatabase();
        app = (BikeometerApplication) RuntimeEnvironment.getApplication();
        // Granted so that no permission fragment covers the pages; the first test denies it again.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Standing still during the ignored first fixes would pause by itself and break the route.
        SettingsUtils.setAutoPauseOn(app, false);
    }

    /** Runs what is due and the next frames. */
    private static void idle() {
        // Runs everything due within 200 ms of the shadow clock; with the 100 ms frame delay set
        // in startRecording, that is two frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Lets the service's one-second updates run. */
    private static void waitSeconds(int seconds) {
        for (int i = 0; i < seconds; i++) {
            // With seconds 0 nothing runs; otherwise the clock moves one second per step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private MainActivity launch() {
        // setup runs the lifecycle through resume, so the pages, the controls and any dialog shown
        // in onCreate exist when it returns.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activities.add(controller);
        idle();
        return controller.get();
    }

    /** Activities left open would answer the next test's night mode change. */
    @After
    public void tearDown() {
        for (ActivityController<MainActivity> controller : activities) {
            // destroy runs MainActivity.onDestroy, which unbinds from a service that is still
            // bound.
            controller.pause().stop().destroy();
        }
        if (service != null) {
            // Covers a service that the test did not destroy itself.
            service.destroy();
        }
    }

    /** Runs the click that starts recording; the service it asks for is created, started and bound as on a phone. */
    private void startRecording(View button) {
        // The speedometer animates on every update: frames wait for the clock instead of moving it.
        ShadowChoreographer.setPaused(true);
        // With the choreographer paused, each frame waits 100 ms of shadow clock.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(100));
        // Only built here; it is created after the click has asked for it, as on a phone.
        service = Robolectric.buildService(FitnessActivityService.class);
        // Any bind to this component now returns this service's binder, so MainActivity's
        // serviceConnection receives service.get().
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FitnessActivityService.class), service.get().onBind(null));
        // onControlStart records a start request and a bind with the shadow application.
        button.performClick();
        idle();
        // Creates the service with the exact intent the activity started, then delivers
        // onStartCommand with start ID 1.
        service.withIntent(shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        idle();
    }

    /** A GPS fix two seconds after the last one and about 11 m further north; then the clock runs the given seconds. */
    private void fix(int seconds) {
        // 0.0001 degree of latitude is about 11.1 m, so three steps make about 0.033 km.
        latitude += 0.0001;
        time += 2000;
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(8.0);
        location.setAltitude(300);
        location.setTime(time);
        // Spaced by their own times, fixes pass the two-second interval without the clock running.
        location.setElapsedRealtimeNanos(time * 1_000_000);
        // simulateLocation passes the fix to the listeners registered with the shadow
        // LocationManager.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
        // Runs the delivery posted to the main looper without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
        waitSeconds(seconds);
    }

    private void fixes(int count) {
        for (int i = 0; i < count; i++) {
            // Two seconds after each fix let two of the service's one-second updates run.
            fix(2);
        }
    }

    private static GoogleMap map(MainActivity activity) {
        // getMapAsync answers later, so the list collects the map and idle lets the callback run;
        // get(0) throws when no MapFragment is found.
        final List<GoogleMap> maps = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // All three pages stay alive, so MapFragment is among the fragments even when its page
            // isn't shown.
            if (fragment instanceof MapFragment) {
                ((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.fragment_map_map_fragment))
                        .getMapAsync(maps::add);
            }
        }
        idle();
        return maps.get(0);
    }

    private static String text(View parent, int id) {
        // Tiles reuse the same child IDs, so parent picks which tile's text is read.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    private List<FitnessActivityData> tracks() {
        // Lists every stored track. An unfinished recording already has a row, so a second ride
        // counts before it is saved.
        return DatabaseHelper.getInstance(app).getAllTracks();
    }

    @Test
    public void startShowsThePagesTheControlsAndFirstTheLocationPermission() {
        // Denied before launch, so onCreate adds LocationPermissionFragment over the pages.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = launch();
        ViewPager pager = activity.findViewById(R.id.activity_main_view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_controls_start_button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_controls_stop_button).getVisibility());

        // The fragment's next button reaches nextButtonClicked, which asks for the permission; the
        // fragment is then gone.
        activity.findViewById(R.id.nextButton).performClick();
        idle();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(null, activity.findViewById(R.id.nextButton));

        // Selecting the map page stores position 2, which the next launch restores.
        pager.setCurrentItem(2);
        pager = launch().findViewById(R.id.activity_main_view_pager);
        assertEquals(2, pager.getCurrentItem());

        // Permission is still denied, so this launch shows the fragment again; its deny button
        // finishes the activity.
        MainActivity refused = launch();
        refused.findViewById(R.id.denyButton).performClick();
        assertTrue(refused.isFinishing());
    }

    @Test
    public void recordingDrivesTheSpeedometerTheTilesTheRouteAndTheNotification() {
        MainActivity activity = launch();
        GoogleMap map = map(activity);
        startRecording(activity.findViewById(R.id.fragment_controls_start_button));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_controls_stop_button).getVisibility());

        // The first six fixes are ignored; the next four make three steps of about 11 m.
        fixes(10);
        // Six of the ten fixes are ignored, leaving four points.
        assertEquals(4, service.get().fitnessActivity.allLatLngs.size());
        // Distance splits into whole kilometres and three decimals: three steps of about 11.1 m
        // give 0.033 km, shown as 000 and 033.
        assertEquals("000", text(activity.getWindow().getDecorView(), R.id.fragment_main_distance_int_text));
        assertEquals("033", text(activity.getWindow().getDecorView(), R.id.fragment_main_distance_decimal_text));
        assertNotEquals("0", text(activity.getWindow().getDecorView(), R.id.fragment_main_speed_text));
        // The gauge measures to a plain size, with no spec mode among its state flags.
        assertEquals(0, activity.findViewById(R.id.fragment_main_speedometer_view).getMeasuredState());
        // Tile 3 shows the same distance to two decimals, so 0.033 rounds to 0.03.
        assertEquals("0.03", text(activity.findViewById(R.id.fragment_grid_data_set_3), R.id.include_fragment_grid_set_value));
        // The route polyline holds one point for each kept fix.
        assertEquals(4, map.getPolylines().get(0).getPoints().size());

        // The notification posted under ID 1 carries the totals in its big text.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString().contains("Distance(km):   0.03"));

        // Opened again from the notification, the screen acts on the running service.
        assertSame(service.get(), launch().fitnessActivityService);
    }

    @Test
    public void aServiceThatIsOnlyBoundStopsItsUpdatesWhenDestroyed() {
        List<Intent> updates = new ArrayList<>();
        // A service that is created and destroyed without being started or bound must stop posting
        // SERVICE_UPDATE_EVENT_NAME broadcasts.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent);
            }
        }, new IntentFilter(FitnessActivityService.SERVICE_UPDATE_EVENT_NAME));
        Robolectric.buildService(FitnessActivityService.class).create().destroy();
        // Broadcasts sent before destroy are dropped, so only later ones count.
        updates.clear();
        // Two seconds would give two updates if the service's timer were still running.
        waitSeconds(2);
        assertTrue(updates.isEmpty());
    }

    @Test
    public void pauseHoldsTheTotalsAndBreaksTheRoute() {
        MainActivity activity = launch();
        GoogleMap map = map(activity);
        startRecording(activity.findViewById(R.id.fragment_controls_start_button));
        // Eight fixes leave two points, one step of about 11.1 m, shown as 011.
        fixes(8);
        assertEquals("011", text(activity.getWindow().getDecorView(), R.id.fragment_main_distance_decimal_text));

        activity.findViewById(R.id.fragment_controls_pause_button).performClick();
        // Fixes while paused move the latitude on but add no distance.
        fixes(2);
        assertEquals("011", text(activity.getWindow().getDecorView(), R.id.fragment_main_distance_decimal_text));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_controls_resume_button).getVisibility());

        activity.findViewById(R.id.fragment_controls_resume_button).performClick();
        fixes(2);
        // The way covered while paused is not counted.
        assertEquals("022", text(activity.getWindow().getDecorView(), R.id.fragment_main_distance_decimal_text));
        // The pause splits the route into one polyline before it and one after, each with two
        // points.
        List<Polyline> route = map.getPolylines();
        assertEquals(2, route.size());
        assertEquals(2, route.get(0).getPoints().size());
        assertEquals(2, route.get(1).getPoints().size());

        // The next ride on the same screen shows the pause marker too.
        activity.findViewById(R.id.fragment_controls_stop_button).performClick();
        idle();
        // Stop ended the service through stopService; destroying it here lets startRecording build
        // a new one.
        service.destroy();
        startRecording(activity.findViewById(R.id.fragment_controls_start_button));
        // Seven fixes keep one point before the pause.
        fixes(7);
        activity.findViewById(R.id.fragment_controls_pause_button).performClick();
        waitSeconds(1);
        // The pause marker is the map's first marker, shown while paused.
        assertTrue(map.getMarkers().get(0).isVisible());
    }

    @Test
    public void standingStillPausesAndMovingOnResumesByItself() {
        // Turned back on for this test only, since setUp switches it off.
        SettingsUtils.setAutoPauseOn(app, true);
        MainActivity activity = launch();
        GoogleMap map = map(activity);
        startRecording(activity.findViewById(R.id.fragment_controls_start_button));
        fixes(10);
        assertFalse(map.getMarkers().get(0).isVisible());
        // Twelve seconds without a new fix count as standing still and show the pause marker.
        waitSeconds(12);
        assertTrue(map.getMarkers().get(0).isVisible());
        // Three fixes of movement resume the recording and hide the marker.
        fixes(3);
        assertFalse(map.getMarkers().get(0).isVisible());
    }

    @Test
    public void stopSavesTheTrackAndATrackOfOnePointCanBeDiscarded() {
        MainActivity activity = launch();
        startRecording(activity.findViewById(R.id.fragment_controls_start_button));
        fixes(8);
        // Two points are kept, so stop saves without asking.
        activity.findViewById(R.id.fragment_controls_stop_button).performClick();
        idle();
        assertEquals(1, tracks().size());
        // One step of 0.0001 degree is about 11.1 m.
        assertEquals(11.1, tracks().get(0).totalDistance, 0.1);
        assertFalse(app.isRecording);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_controls_start_button).getVisibility());
        // The activity stopped FitnessActivityService with stopService.
        assertEquals(FitnessActivityService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();

        startRecording(activity.findViewById(R.id.fragment_controls_start_button));
        // Seven fixes keep only one point, so stop opens NothingToSaveDialog.
        fixes(7);
        activity.findViewById(R.id.fragment_controls_stop_button).performClick();
        idle();
        // The unfinished second ride already has its row next to the saved one.
        assertEquals(2, tracks().size());
        // The positive button discards, so only the first track stays and recovery is turned off.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, tracks().size());
        assertFalse(SettingsUtils.getPrefsRecoverRecording(app));
    }

    @Test
    public void anInterruptedRideIsContinuedOrDiscarded() {
        // Tile 1 is set to minimum altitude, so the recovered ride's altitude of 300 shows there.
        SettingsUtils.saveDataSetTypeAtPos(app, LiveStatsSelectionDialogFragment.LIVE_DATA_SET_POSITION_1,
                LiveStatsSelectionDialogFragment.LIVE_DATA_SET_MIN_ALTITUDE);
        MainActivity activity = launch();
        startRecording(activity.findViewById(R.id.fragment_controls_start_button));
        // Paused before its next update, the ride stays at 0 s, when each update keeps its state for recovery.
        for (int i = 0; i < 8; i++) {
            fix(0);
        }
        activity.findViewById(R.id.fragment_controls_pause_button).performClick();
        waitSeconds(1);
        // The service stored this ID as the track to recover.
        long trackId = SettingsUtils.getPrefsRecoverTrackID(app);
        // The process ends while recording.
        service.destroy();
        // The application object survives in the test; clearing the flag makes the next launch
        // behave as a fresh process and offer recovery.
        app.isRecording = false;

        activity = launch();
        // Continue goes through onDialogPositiveClick and onControlStart, and the service picks up
        // the same track ID.
        startRecording(dialogButton(activity, DialogInterface.BUTTON_POSITIVE));
        assertEquals(trackId, DatabaseHelper.getInstance(app).tripID);
        // The two points kept from the eight fixes come back with the track.
        assertEquals(2, service.get().fitnessActivity.allLatLngs.size());
        waitSeconds(1);
        assertEquals("300", text(activity.findViewById(R.id.fragment_grid_data_set_1), R.id.include_fragment_grid_set_value));
        service.destroy();
        service = null;
        // The ride is ended again, so the next launch offers recovery once more.
        app.isRecording = false;

        // The negative button deletes the unfinished track and clears the recovery flag.
        dialogButton(launch(), DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(tracks().isEmpty());
        assertFalse(SettingsUtils.getPrefsRecoverRecording(app));
    }

    private static View dialogButton(MainActivity activity, int which) {
        // Checks that the newest dialog came from the recovery tag before using its button.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("recover_track_dialog") instanceof RecoverTrackDialog);
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which);
    }

    @Test
    public void backWhileRecordingCanSaveAndExit() {
        MainActivity activity = launch();
        startRecording(activity.findViewById(R.id.fragment_controls_start_button));
        fixes(8);
        // While recording, back opens the exit dialog instead of closing the screen.
        activity.onBackPressed();
        idle();
        // The neutral button saves the ride and finishes the activity.
        clickDialogButton(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(activity.isFinishing());
        assertEquals(1, tracks().size());
        assertEquals(11.1, tracks().get(0).totalDistance, 0.1);
    }

    @Test
    public void aTilesLongPressChoosesWhatItShows() {
        MainActivity activity = launch();
        View tile = activity.findViewById(R.id.fragment_grid_data_set_1);
        // A long press opens the tile's selection dialog; choosing altitude renames the tile and
        // stores the choice for position 1.
        tile.performLongClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.live_stats_selection_fragment_dialog_altitude_button).performClick();
        idle();
        assertEquals(activity.getString(R.string.altitude), text(tile, R.id.include_fragment_grid_set_name));
        assertEquals(LiveStatsSelectionDialogFragment.LIVE_DATA_SET_ALTITUDE,
                SettingsUtils.getDataSetTypeAtPos(app, LiveStatsSelectionDialogFragment.LIVE_DATA_SET_POSITION_1, 0));
    }

    @Test
    public void theStyleButtonSetsTheMapTypeAndStyle() {
        MainActivity activity = launch();
        GoogleMap map = map(activity);
        activity.findViewById(R.id.fragment_map_styles_fab).performClick();
        idle();
        // Type 5 is a normal map with a JSON style applied, checked by a string the style
        // contains.
        ShadowDialog.getLatestDialog().findViewById(R.id.map_type_selection_type_5).performClick();
        idle();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        assertTrue(map.getMapStyle().getJson().contains("#242f3e"));

        activity.findViewById(R.id.fragment_map_styles_fab).performClick();
        idle();
        // Type 2 is satellite, and the choice is also stored in the settings.
        ShadowDialog.getLatestDialog().findViewById(R.id.map_type_selection_type_2).performClick();
        idle();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, SettingsUtils.getMapType(app));
    }

    @Test
    public void theDrawersSwitchStoresNightModeAndRedrawsTheScreen() {
        MainActivity activity = launch();
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        ((SwitchCompat) navigationView.getMenu().getItem(0).getActionView()).performClick();
        idle();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, SettingsUtils.getNightModePrefs(app));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, app.globalPreferences.nightMode);
        // The redraw finishes this activity and starts MainActivity again, as the next started
        // activity shows.
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
