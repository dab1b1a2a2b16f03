/*
 * Shows one recorded track: its times, calories, distance, speeds and altitudes in a bottom sheet,
 * and its route on a Google map. onCreateView reads the track id from the host activity's intent,
 * loads the track from DatabaseHelper and fills the texts in the stored units. onMapReady later
 * draws the route as polyline segments split at pauses and fits the camera to it. The bottom
 * sheet's callback records its state and shifts the map padding as it slides. The fragment also
 * exports GPX and KML after the storage permission is granted, and lets the user edit a note that
 * is saved to the database.
 */
package com.cynovik.bikeometer.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.cynovik.bikeometer.R;
import com.norvitia.fitness.models.DatabaseHelper;
import com.norvitia.fitness.models.FitnessActivityData;
import com.norvitia.fitness.models.LatLngWithPause;
import com.norvitia.fitness.utils.ExportUtils;
import com.norvitia.fitness.utils.SettingsUtils;
import com.norvitia.fitness.utils.UnitConversions;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CustomCap;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/*
 * Shows the results of a recorded track
 * and its route on a map.
 */
public class FragmentActivityResultsAndMap extends Fragment implements OnMapReadyCallback, GoogleMap.OnMapClickListener {

    /**
     * Request code sent with the storage permission request and matched again in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_ON_EXPORT = 300;
    /**
     * Width given to every CustomCap icon drawn at segment ends.
     */
    private static final int CAP_WIDTH = 18;

    /* Start Settings Activity for Result */
    public static final int SETTINGS_RESULT = 3;

    /**
     * Intent extra key holding the track id; if the extra is absent, onCreateView reads 0.
     */
    public static final String TRIP_ID_EXTRA = "tripID";
    public static final String tripIDExtra = "tripID";
    /**
     * Kept in a field so the deferred onMapLoaded callback can reuse the same bounds.
     */
    private LatLngBounds bounds;
    private long trackID;

    /**
     * Null until the note dialog is saved; after that it takes precedence over the stored note
     * when the dialog reopens.
     */
    private String note;

    private DatabaseHelper myDataBase;
    private ImageView bottomSheetDragImageView;
    private View rootView;
    private MapView mapView;
    private GoogleMap map;
    private TextView displayNoteTv;
    /**
     * Only the exact value "meters" counts as metric; the value is replaced from the preferences
     * in onCreateView and from onActivityResult.
     */
    private String units = "meters";
    private FitnessActivityData activityData;
    private BottomSheetBehavior mBottomSheetBehavior;
    /**
     * Last state reported by the sheet callback, read by the drag icon handler and
     * bottomSheetIsHidden instead of querying the behavior.
     */
    private int bottomSheetNewState = BottomSheetBehavior.STATE_COLLAPSED;
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallBack = new BottomSheetBehavior.BottomSheetCallback() {
        // Previous slide offset, compared with the new one to tell whether the sheet is moving up
        // or down.
        private float oldSlideOffset;

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            bottomSheetNewState = newState;
            if (BottomSheetBehavior.STATE_EXPANDED == newState)
                bottomSheetDragImageView.setImageResource(R.drawable.ic_action_down);
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            // The bottom padding equals how far the sheet's top sits above its peek position; e.g.
            // height 800, y 300 and peek 200 give a padding of 300.
            mapView.setPadding(0, 0, 0, (int) (bottomSheet.getMeasuredHeight() - bottomSheet.getY() - mBottomSheetBehavior.getPeekHeight()));
            // A growing offset, or one back at zero, shows the up arrow; a shrinking offset shows
            // the down arrow.
            if (oldSlideOffset < slideOffset || slideOffset == 0) {
                bottomSheetDragImageView.setImageResource(R.drawable.ic_action_up);
            } else {
                bottomSheetDragImageView.setImageResource(R.drawable.ic_action_down);
            }
            oldSlideOffset = slideOffset;
        }
    };
    /**
     * Segment drawing state shared by onMapReady, startNewSegment and finishCurrentSegment; the
     * first segment gets a start cap, later ones get a pause cap.
     */
    private boolean isFirstSegment;
    private Polyline currentSegment;
    private ArrayList<LatLng> currentSegmentPoints;

    public FragmentActivityResultsAndMap() {
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.fragment_activity_results_and_map, container, false);

        displayNoteTv = rootView.findViewById(R.id.fragment_track_results_overview_note_text);

        mapView = rootView.findViewById(R.id.mapView2);
        // MapView needs the host lifecycle forwarded; onCreate is passed here, and the other calls
        // are passed in the matching overrides below.
        mapView.onCreate(savedInstanceState);

        mapView.getMapAsync(this);
        trackID = getActivity().getIntent().getLongExtra(FragmentActivityResultsAndMap.TRIP_ID_EXTRA, 0);
        // Sets mBottomSheetBehavior, which both onMapReady and the sheet callback read for the
        // peek height.
        initBottomSheet();
        myDataBase = DatabaseHelper.getInstance(getActivity());
        // activityData must be loaded before getTrackResultsFromDb, which reads every displayed
        // value from it.
        activityData = myDataBase.getTrack(trackID);
        SharedPreferences settings = getActivity().getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        // Units come from the "PrefsFile" preferences under "units", defaulting to metric.
        units = settings.getString("units", "meters");
        getTrackResultsFromDb();
        onClickExportGpxAndKml();

        return rootView;
    }

    public void onClickExportGpxAndKml() {
        Button btn = rootView.findViewById(R.id.fragment_trip_export_btn);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissionOnExport();
            }
        });
    }

    public void checkPermissionOnExport() {
        // Runtime permission checks apply only from API 23; on older versions the export runs
        // directly.
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_ON_EXPORT);
        } else {
            // continue to export
            implementExport();
        }
    }

    /*
     * Called when a request for permission is answered.
     * This fragment requests storage write permission
     * to export the track.
     *
     * @param requestCode the code for the request
     * @param permissions the permissions list
     * @param grantResults the results for all the permission requests on the list
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_ON_EXPORT:
                // An empty grantResults array, as on an interrupted request, is treated as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    implementExport();
                } else {
                    Toast toast = Toast.makeText(getContext(), R.string.permission_to_export_track, Toast.LENGTH_LONG);
                    toast.show();
                }
                break;

        }
    }

    private void implementExport() {
        // Both formats are written for the same track id, and the toast is shown after both calls
        // return.
        ExportUtils.exportTrackToGPX(getActivity(), trackID);
        ExportUtils.exportTrackToKML(getActivity(), trackID);
        Toast toast = Toast.makeText(getActivity(), R.string.export_gpx, Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.setOnMapClickListener(this);
        // Load the selected map type
        map.setMapType(SettingsUtils.getMapType(getActivity()));
        // Set the selected map style
        map.setMapStyle(SettingsUtils.getMapStyle(getActivity()));

        // Each point carries an isUnpaused flag marking the first point recorded after a pause.
        ArrayList<LatLngWithPause> latLngData = DatabaseHelper.getInstance(this.getActivity()).getTrackLatLngsWithPause(trackID);

       // Leaves room for the sheet at its peek height so the fitted route is not hidden behind it.
       map.setPadding(0, 0, 0, mBottomSheetBehavior.getPeekHeight());
        // With no points, nothing is drawn and the camera does not move; bounds stays null.
        if (latLngData.size() == 0) {
            return;
        }
        // Reset so this pass starts with the start-icon segment.
        isFirstSegment = true;
        startNewSegment();
        // A flagged point closes the current segment and begins a new one, then joins that new
        // segment; e.g. A, B, C(unpaused), D gives segments [A,B] and [C,D].
        for (int i = 0; i < latLngData.size(); i++) {
            if (latLngData.get(i).isUnpaused) {
                finishCurrentSegment();
            }
            currentSegmentPoints.add(latLngData.get(i).latLng);
        }
        // The polyline was created from an empty list, so later additions to the list are not
        // drawn until they are pushed here for the last segment.
        currentSegment.setPoints(currentSegmentPoints);
        LatLngBounds.Builder bound = new LatLngBounds.Builder();
        // The bounds cover every point across all segments, so the whole route is framed.
        for (int i = 0; i < latLngData.size(); i++) {
            bound.include(latLngData.get(i).latLng);
        }

        bounds = bound.build();

        try {
            // newLatLngBounds throws IllegalStateException if the map has not been laid out yet;
            // the catch retries the same 50-pixel-padded fit once the map has loaded.
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 50);
            map.animateCamera(cu);
        } catch (IllegalStateException ise) {
            map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 50);
                    map.animateCamera(cu);
                }
            });
        }
    }

    /*
     * Close the current segment at a pause
     * */
    private void finishCurrentSegment() {
        // Pushes the collected points and replaces the exerciser end cap with a pause icon, so
        // only the final segment ends with the exerciser icon.
        currentSegment.setPoints(currentSegmentPoints);

        // Change the capping on the previous segment
        currentSegment.setEndCap(new CustomCap(
                BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pause), CAP_WIDTH));

        // Create a new segment
        startNewSegment();
    }

    /*
     * Render a new section of the polyline on the map
     * */
    private void startNewSegment() {
        // A fresh list per segment keeps the finished polyline's points separate from the next
        // one.
        currentSegmentPoints = new ArrayList<>();
        CustomCap startCap = new CustomCap(
                BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pause), CAP_WIDTH);

        // Only the first segment swaps its pause start cap for the start icon; the flag is cleared
        // so later segments keep the pause cap.
        if (isFirstSegment) {
            startCap =
                    new CustomCap(
                            BitmapDescriptorFactory.fromResource(R.drawable.ic_map_start),
                            CAP_WIDTH);
            isFirstSegment = false;
        }

        currentSegment =
                map.addPolyline(
                        new PolylineOptions()
                                .addAll(currentSegmentPoints)
                                .width(15)
                                .color(Color.parseColor("#CC0000FF"))
                                .jointType(JointType.ROUND)
                                .startCap(startCap)
                                .endCap(
                                        new CustomCap(
                                                BitmapDescriptorFactory.fromResource(R.drawable.ic_map_exerciser),
                                                CAP_WIDTH))
                                .visible(true));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The remaining overrides forward each lifecycle event to the MapView, as its API
        // requires.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Tapping the map hides the sheet; bottomSheetIsHidden reports this once the callback
        // records the new state.
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    private void initBottomSheet() {
        View nestedScrollView = rootView.findViewById(R.id.nestedScrollView);
        mBottomSheetBehavior = BottomSheetBehavior.from(nestedScrollView);
        // The sheet opens half expanded; bottomSheetNewState keeps its initial COLLAPSED value
        // until the callback reports a change.
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
        mBottomSheetBehavior.setBottomSheetCallback(bottomSheetCallBack);

        // BottomSheet drag Icon
        bottomSheetDragImageView = rootView.findViewById(R.id.drag_bottom_sheet_up_icon);
        bottomSheetDragImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps toggle only between expanded and collapsed; in any other recorded state,
                // such as half expanded or hidden, the tap does nothing.
                if (bottomSheetNewState == BottomSheetBehavior.STATE_EXPANDED) {
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else if(bottomSheetNewState == BottomSheetBehavior.STATE_COLLAPSED){
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });
    }

    /**
     * Reflects the last state the callback reported, not a live query.
     */
    public boolean bottomSheetIsHidden() {
        return bottomSheetNewState == BottomSheetBehavior.STATE_HIDDEN;
    }

    /**
     * Always collapses the sheet, whatever its current state.
     */
    public void setBottomSheetState() {
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }
/*
* Fill the result views from the
* track data loaded from the database.
* */
    public void getTrackResultsFromDb() {
        // Each step reads activityData and writes its own views; the paused time is derived inside
        // calculateTotalTime.
        calculateTotalTime();
        setNonConvertingTexts();
        unitConversionsAndSetTexts();

    }

    public void calculateTotalTime() {
        // Timestamps are in milliseconds; the integer division below truncates to whole seconds,
        // e.g. a 95 500 ms difference gives 95 s.
        long totalTime = activityData.finishTimestamp - activityData.startTimestamp;
        TextView totalActivityTime = rootView.findViewById(R.id.fragment_track_results_overview_total_time);
        totalTime = totalTime / 1000;
        totalActivityTime.setText(UnitConversions.convertSecondsToHMmSs(totalTime));
        calculatePausedTime(totalTime, activityData.elapsedSeconds);
    }

    public void calculatePausedTime(long totalTime, long elapsedTime) {
        TextView pausedTime = rootView.findViewById(R.id.fragment_track_results_overview_paused_time);
        // Paused time is wall time minus moving seconds, e.g. 95 s total and 80 s elapsed give 15
        // s paused.
        long pause = totalTime - elapsedTime;

        pausedTime.setText(UnitConversions.convertSecondsToHMmSs(pause));
    }

    public void setNonConvertingTexts() {
        // 24-hour clock in the device's default time zone; format receives millisecond timestamps.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        TextView rideTime = rootView.findViewById(R.id.fragment_track_results_overview_ride_time);
        TextView arrivalTime = rootView.findViewById(R.id.fragment_track_results_overview_arrival_time);
        TextView trackStartTime = rootView.findViewById(R.id.fragment_track_results_overview_track_start_time);
        TextView totalCalories = rootView.findViewById(R.id.fragment_track_results_overview_calorie);
        ImageView editNote = rootView.findViewById(R.id.fragment_track_results_map_edit_note_icon);

        rideTime.setText(UnitConversions.convertSecondsToHMmSs(activityData.elapsedSeconds));
        arrivalTime.setText(sdf.format(activityData.finishTimestamp));
        trackStartTime.setText(sdf.format(activityData.startTimestamp));
        // Calories are shown with one decimal in the default locale and are never unit-converted.
        totalCalories.setText(String.format("%.1f", (float) activityData.totalCalories));
        editNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNoteEditTextDialog();
            }
        });
        // The note view is filled only when a note is stored for the track.
        if (activityData.retrievedNote != null) {
            displayNoteTv.setText(activityData.retrievedNote);
        }
    }

    public void unitConversionsAndSetTexts() {
        TextView distanceText = rootView.findViewById(R.id.fragment_track_results_overview_distance_text);
        TextView calorieText = rootView.findViewById(R.id.fragment_track_results_overview_calorie_text);
        TextView maxSpeedText = rootView.findViewById(R.id.fragment_track_results_overview_max_speed_unit);
        TextView avgSpeedText = rootView.findViewById(R.id.fragment_track_results_overview_avg_speed_unit);
        TextView maxAltitudeText = rootView.findViewById(R.id.fragment_track_results_overview_max_altitude_unit);
        TextView minAltitudeText = rootView.findViewById(R.id.fragment_track_results_overview_min_altitude_unit);
        TextView finalAltitudeText = rootView.findViewById(R.id.fragment_track_results_overview_final_altitude_unit);
        TextView initialAltitudeText = rootView.findViewById(R.id.fragment_track_results_overview_initial_altitude_unit);

        TextView distanceValue = rootView.findViewById(R.id.fragment_track_results_overview_distance_value);
        TextView maxAltitudeValue = rootView.findViewById(R.id.fragment_track_results_overview_max_altitude_value);
        TextView minAltitudeValue = rootView.findViewById(R.id.fragment_track_results_overview_min_altitude_value);
        TextView finalAltitudeValue = rootView.findViewById(R.id.fragment_track_results_overview_final_altitude_value);
        TextView initialAltitudeValue = rootView.findViewById(R.id.fragment_track_results_overview_initial_altitude_value);
        TextView maxSpeedValue = rootView.findViewById(R.id.fragment_track_results_overview_max_speed_value);
        TextView avgSpeedValue = rootView.findViewById(R.id.fragment_track_results_overview_avg_speed);

        // matches tests the whole string, so only the exact value "meters" selects metric; any
        // other value selects imperial.
        boolean isMetric = units.matches("meters");
        String[] distance;
        // Each get*Parts call returns the number text at index 0 and the unit label at index 1;
        // the labels are used below in the headings.
        distance = UnitConversions.getDistanceParts(getActivity(), activityData.totalDistance, isMetric);
        distanceValue.setText(distance[0]);

        // Set speed
        String[] avgSpeed;
        avgSpeed = UnitConversions.getSpeedParts(getActivity(), (float) activityData.avgSpeed, isMetric);
        avgSpeedValue.setText(avgSpeed[0]);
        //max speed
        String[] maxSpeed;
        maxSpeed = UnitConversions.getSpeedParts(getActivity(), (float) activityData.maxSpeed, isMetric);
        maxSpeedValue.setText(maxSpeed[0]);
        //max alt
        String[] maxAlt;
        maxAlt = UnitConversions.getHeightParts(getActivity(), activityData.maxAltitude, isMetric);
        maxAltitudeValue.setText(maxAlt[0]);

        //min alt
        String[] minAlt;
        minAlt = UnitConversions.getHeightParts(getActivity(), activityData.minAltitude, isMetric);
        minAltitudeValue.setText(minAlt[0]);

        // final alt
        String[] finalAlt;
        finalAlt = UnitConversions.getHeightParts(getActivity(), (float) activityData.finalAltitude, isMetric);
        finalAltitudeValue.setText(finalAlt[0]);

        //initial alt
        String[] initialAlt;
        initialAlt = UnitConversions.getHeightParts(getActivity(), activityData.initialAltitude, isMetric);
        initialAltitudeValue.setText(initialAlt[0]);

        //unit texts
         String distanceTxt =getResources().getString(R.string.distance) + " (" + distance[1] + ")";
        // Headings read "label (unit)"; the calorie heading uses a fixed unit string rather than a
        // converted one.
        String calorieTxtUnit =getResources().getString(R.string.calories) + " (" + getResources().getString(R.string.calorie_unit) + ")";
        String maxSpeedTxt =getResources().getString(R.string.maximum_speed) + " (" + maxSpeed[1] + ")";
        String avgSpeedTxt =getResources().getString(R.string.average_speed) + " (" + avgSpeed[1] + ")";
        String maxAltitudeTxt =getResources().getString(R.string.maximum_altitude) + " (" + maxAlt[1] + ")";
        String minAltitudeTxt =getResources().getString(R.string.minimum_altitude) + " (" + minAlt[1] + ")";
        String finalAltitudeTxt =getResources().getString(R.string.final_alt) + " (" + finalAlt[1] + ")";
        String initialAltitudeTxt =getResources().getString(R.string.initial_altitude) + " (" + initialAlt[1] + ")";

        //set texts
        distanceText.setText(distanceTxt);
        calorieText.setText(calorieTxtUnit);
        maxSpeedText.setText(maxSpeedTxt);
        avgSpeedText.setText(avgSpeedTxt);
        maxAltitudeText.setText(maxAltitudeTxt);
        minAltitudeText.setText(minAltitudeTxt);
        finalAltitudeText.setText(finalAltitudeTxt);
        initialAltitudeText.setText(initialAltitudeTxt);
    }

/*
 *  Shows a dialog to edit the track note.
 *  User has option to cancel or save the note
 *  to database.
 * */


    public void showNoteEditTextDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // This local rootView shadows the field and holds only the dialog layout.
        final View rootView = inflater.inflate(R.layout.results_fragment_note_edit_text_custom_dialog,
                null);
        builder.setView(rootView);
        final EditText noteEditText = rootView.findViewById(R.id.fragment_results_edit_note_dialog);
        //populate note if exist
        if (note == null && activityData.retrievedNote != null) {
            noteEditText.setText(activityData.retrievedNote);
            noteEditText.setSelection(activityData.retrievedNote.length());
        } else if (note != null) {
            noteEditText.setText(note);
            noteEditText.setSelection(note.length());
        }

        builder.setPositiveButton(R.string.Save,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Saving updates the field, the visible note and the database row for this
                        // track.
                        note = noteEditText.getText().toString();
                        displayNoteTv.setText(note);
                        myDataBase.insertNote(note, trackID);
                    }
                }
        );

        // Cancel does nothing beyond the dialog's own dismissal.
        builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Switch on the request
        switch (requestCode) {
            // Only a RESULT_OK reply to SETTINGS_RESULT reloads the units; the field changes, but
            // the shown texts change only when unitConversionsAndSetTexts runs again.
            case SETTINGS_RESULT:
                // If Ok returned from Settings
                if (resultCode == Activity.RESULT_OK) {
                    // Get the unit value
                    units = SettingsUtils.getUnitsSetting(getActivity());
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
