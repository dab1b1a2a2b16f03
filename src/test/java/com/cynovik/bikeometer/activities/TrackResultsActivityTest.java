/*
 * Sets up one finished track with four points, a pause before the third point and fixed summary
 * data, then opens the results screen for it by id. One test checks the overview labels, that an
 * edited note is shown and saved, that the map route is split into two polylines at the pause and
 * centred on the route, and that the bottom sheet expands. The other test exports the track and
 * checks that the GPX and KML files list the points in order and that the GPX parses back to the
 * same points.
 */
package com.cynovik.bikeometer.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cynovik.bikeometer.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.norvitia.fitness.models.DatabaseHelper;
import com.norvitia.fitness.models.FitnessActivityData;
import com.norvitia.fitness.models.TestTracks;
import com.norvitia.fitness.utils.ActivityXMLParser;
import com.norvitia.fitness.utils.FilesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrackResultsActivityTest {
    /**
     * A fixed start time keeps the point times, the finish time and the exported file contents the
     * same on every run.
     */
    private static final long START = 1_700_000_000_000L;
    /**
     * The recorded points, kept so they can be compared with the points parsed back from the GPX
     * file.
     */
    private final List<Location> points = new ArrayList<>();
    /**
     * Id of the track built in setUp. It is passed as the intent extra and forms part of the
     * exported file names.
     */
    private long trackId;

    /** A ride of an hour with ten minutes paused; the third point is the first after the pause. */
    @Before
    public void setUp() throws Exception {
        TestTracks.resetDatabase();
        // Export writes to external storage, so the permission is granted before any test runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        trackId = TestTracks.start(RuntimeEnvironment.getApplication(), START);
        for (int i = 0; i < 4; i++) {
            // Point i is at latitude 46.0 + 0.01·i, altitude 300 + 10·i m and i minutes after
            // START, which gives 46.00/300, 46.01/310, 46.02/320 and 46.03/330.
            points.add(TestTracks.point(RuntimeEnvironment.getApplication(), 46.0 + i * 0.01, 8.0, 300 + i * 10, START + i * 60_000, i == 2));
        }
        FitnessActivityData data = new FitnessActivityData();
        data.totalDistance = 15_000;
        data.avgSpeed = 18;
        data.maxSpeed = 31;
        // The ride time is 50 minutes while finishTimestamp is one hour after START, which leaves
        // the 10 paused minutes.
        data.elapsedTime = "0:50:00";
        data.elapsedSeconds = 3000;
        data.finishTime = "23:59:59";
        data.finishTimestamp = START + 3_600_000;
        data.totalCalories = 452.5;
        data.initialAltitude = 300;
        data.finalAltitude = 330;
        data.minAltitude = 300;
        data.maxAltitude = 330;
        TestTracks.finish(RuntimeEnvironment.getApplication(), data);
    }

    private TrackResultsActivity launch() {
        TrackResultsActivity activity = Robolectric.buildActivity(TrackResultsActivity.class,
                new Intent().putExtra(TrackResultsActivity.tripIDExtra, trackId)).setup().get();
        // Lets the loading and map setup that the activity queued on the main looper finish before
        // the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(TrackResultsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void resultsShowTheTrackItsNoteAndItsRouteSplitAtThePause() {
        TrackResultsActivity activity = launch();
        // Total time runs from start to finish, 3 600 000 ms, or 1:00:00; paused time is 3600 −
        // 3000 s = 600 s, or 0:10:00.
        assertEquals("1:00:00", text(activity, R.id.fragment_track_results_overview_total_time));
        assertEquals("0:50:00", text(activity, R.id.fragment_track_results_overview_ride_time));
        assertEquals("0:10:00", text(activity, R.id.fragment_track_results_overview_paused_time));
        // 15 000 m is shown as 15 under a km label.
        assertEquals("15", text(activity, R.id.fragment_track_results_overview_distance_value));
        assertEquals("Distance (km)", text(activity, R.id.fragment_track_results_overview_distance_text));
        assertEquals("18", text(activity, R.id.fragment_track_results_overview_avg_speed));
        assertEquals("31", text(activity, R.id.fragment_track_results_overview_max_speed_value));
        assertEquals("330", text(activity, R.id.fragment_track_results_overview_max_altitude_value));
        assertEquals("452.5", text(activity, R.id.fragment_track_results_overview_calorie));

        activity.findViewById(R.id.fragment_track_results_map_edit_note_icon).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.fragment_results_edit_note_dialog)).setText("Windy by the lake");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Windy by the lake", text(activity, R.id.fragment_track_results_overview_note_text));
        // The note is also written to the database, where it comes back in retrievedNote.
        assertEquals("Windy by the lake", DatabaseHelper.getInstance(activity).getTrack(trackId).retrievedNote);

        final List<GoogleMap> maps = new ArrayList<>();
        ((MapView) activity.findViewById(R.id.mapView2)).getMapAsync(maps::add);
        shadowOf(Looper.getMainLooper()).idle();
        List<Polyline> route = maps.get(0).getPolylines();
        // The pause flag on the third point starts a new line: points 0–1 form the first polyline
        // and points 2–3 the second.
        assertEquals(2, route.size());
        assertEquals(Arrays.asList(new LatLng(46.0, 8.0), new LatLng(46.01, 8.0)), route.get(0).getPoints());
        assertEquals(Arrays.asList(new LatLng(46.02, 8.0), new LatLng(46.03, 8.0)), route.get(1).getPoints());
        // The camera target 46.015 is halfway between the route's outermost latitudes, 46.0 and
        // 46.03.
        assertEquals(new LatLng(46.015, 8.0), maps.get(0).getCameraPosition().target);

        View sheet = activity.findViewById(R.id.nestedScrollView);
        activity.findViewById(R.id.drag_bottom_sheet_up_icon).performClick();
        // Gives the bottom sheet a second to finish settling into the expanded state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(sheet).getState());
    }

    @Test
    public void exportWritesGpxAndKmlOfThePointsInOrderAndTheGpxReadsBack() throws Exception {
        // Export writes track_<id>.gpx and track_<id>.kml into the default folder.
        launch().findViewById(R.id.fragment_trip_export_btn).performClick();
        File gpx = new File(FilesUtils.getDefaultFolder(), "track_" + trackId + ".gpx");
        String gpxText = new String(Files.readAllBytes(gpx.toPath()), "UTF-8");
        String kmlText = new String(Files.readAllBytes(new File(FilesUtils.getDefaultFolder(), "track_" + trackId + ".kml").toPath()), "UTF-8");
        // GPX writes latitudes with seven decimals, and 46.01 must come before 46.02.
        assertTrue(gpxText.indexOf("lat=\"46.0100000\"") < gpxText.indexOf("lat=\"46.0200000\""));
        // KML writes each coordinate as longitude,latitude,altitude on its own line, in point
        // order.
        assertTrue(kmlText.contains("8.0000000,46.0000000,300.0\n8.0000000,46.0100000,310.0\n8.0000000,46.0200000,320.0\n"));

        // parseGPXFile takes no path and reads a fixed file name in the default folder, so the
        // export is copied there first.
        Files.copy(gpx.toPath(), new File(FilesUtils.getDefaultFolder(), ActivityXMLParser.GPX_FILE_NAME).toPath());
        List<Location> parsed = new ActivityXMLParser().parseGPXFile();
        assertEquals(points.size(), parsed.size());
        for (int i = 0; i < points.size(); i++) {
            // Seven-decimal output allows a 1e-7 tolerance on the coordinates; the altitude gets
            // 0.05, and the times must match exactly.
            assertEquals(points.get(i).getLatitude(), parsed.get(i).getLatitude(), 1e-7);
            assertEquals(points.get(i).getLongitude(), parsed.get(i).getLongitude(), 1e-7);
            assertEquals(points.get(i).getAltitude(), parsed.get(i).getAltitude(), 0.05);
            assertEquals(points.get(i).getTime(), parsed.get(i).getTime());
        }
    }
}
