/*
 * Shows the ride in progress on a Google map. Before the map exists, the fragment restores the
 * saved camera target, zoom, map type and style, then asks the child SupportMapFragment for the
 * map asynchronously; service broadcasts are ignored until onMapReady stores it. While the
 * fragment is resumed, a local broadcast receiver reacts to the tracking service's update modes:
 * new data moves the camera and either shows a faded marker (paused) or extends the route (live),
 * stop clears the map, and start and pause adjust segment caps. The route is a chain of polylines
 * built from the point list held by the hosting MainActivity's service. Zoom changes are written
 * back to settings once the first zoom has been done.
 */
package com.cynovik.bikeometer.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cynovik.bikeometer.R;
import com.cynovik.bikeometer.activities.MainActivity;
import com.cynovik.bikeometer.dialogs.MapStylesSelectionDialog;
import com.norvitia.fitness.models.FitnessActivity;
import com.norvitia.fitness.models.FitnessActivityParcelable;
import com.norvitia.fitness.utils.SettingsUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CustomCap;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

/**
 * Fragment that has a Map fragment to draw map of current ride (in progress)
 */
public class MapFragment extends Fragment implements OnMapReadyCallback, MapStylesSelectionDialog.OnUpdateMapStyleListener,
        GoogleMap.OnCameraIdleListener {

    /**
     * Null until onMapReady runs; every drawing path relies on it, which the mapReady flag guards.
     */
    GoogleMap map;
    private LatLng initLatLng;
    /**
     * Loaded from settings for the initial camera, then compared in onCameraIdle so that only a
     * changed zoom is saved.
     */
    private float currentZoomLevel;
    private int initMapType;
    private MapStyleOptions initMapStyle;
    /**
     * Zoom applied the first time a location arrives, before any zoom has been persisted.
     */
    public static final float DEFAULT_ZOOMED_LEVEL = 15.0f;
    private FloatingActionButton stylesFAB;

    /**
     * Hidden marker, shown only while the activity is paused; map.clear removes it, so it must be
     * recreated afterwards.
     */
    private Marker currentLocationMarker;
    /**
     * Polyline being extended now; setPoints replaces all of its points, so currentSegmentPoints
     * must hold every point of this segment, not just new ones.
     */
    private Polyline currentSegment;
    private ArrayList<LatLng> currentSegmentPoints;
    /**
     * Index into the service's allLatLngs, so points before it are never added twice; it goes back
     * to 0 whenever the route is reset.
     */
    private int lastDrawnPointIndex = 0; // keeps track of how many points have been drawn on screen

    /**
     * Selects the start icon instead of the pause icon as the start cap; cleared by the first
     * segment and set again on a start-track broadcast.
     */
    private boolean isFirstSegment;
    /**
     * False until the first live update creates a segment; finishRoute clears it so the next track
     * starts with a fresh polyline.
     */
    private boolean isRouteInitialized;

    /**
     * Persisted flag: until it is set, the first location zooms to DEFAULT_ZOOMED_LEVEL and
     * onCameraIdle saves nothing.
     */
    private boolean zoomAlreadySet = false;

    //we can only draw once the map is ready
    private boolean mapReady;
    /**
     * Most recent location taken from a new-data broadcast.
     */
    Location lastLocation;

    /**
     * Reference stroke width given to each CustomCap, against which the cap bitmap is scaled.
     */
    private static final int CAP_WIDTH = 18;

    public MapFragment() {
        // Declares that this fragment contributes items to the options menu.
        setHasOptionsMenu(true);
    }

    /**
     * Settings are read here, before getMapAsync, so onMapReady has its initial values. mapReady
     * is reset on every view creation, so broadcasts arriving before the new map is ready are
     * dropped. The layout must contain a SupportMapFragment with this id, or the cast result is
     * null and getMapAsync throws.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_map, container, false);

        initLatLng = SettingsUtils.getMapLatLng(getActivity());
        currentZoomLevel = SettingsUtils.getMapZoomLevel(getActivity());

        initMapType = SettingsUtils.getMapType(getActivity());
        initMapStyle = SettingsUtils.getMapStyle(getActivity());


        zoomAlreadySet = SettingsUtils.getZoomIsAlreadySet(getActivity());

        stylesFAB = rootView.findViewById(R.id.fragment_map_styles_fab);
        stylesFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMapStyleSelectioDialog();
            }
        });

        mapReady = false;
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.fragment_map_map_fragment);
        mapFragment.getMapAsync(this);

        return rootView;
    }

    /**
     * Any dialog already shown under the same tag is removed in the same transaction, and the
     * transaction goes on the back stack. The dialog gets the FAB's screen position, and this
     * fragment, which implements the dialog's OnUpdateMapStyleListener, is set as its target.
     */
    private void showMapStyleSelectioDialog() {
        // Create the dialog
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("select_map_style_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        int[] location = new int[2];
        // location[1] is the FAB's y coordinate on screen, the value handed to the dialog.
        stylesFAB.getLocationOnScreen(location);
        DialogFragment newFragment = MapStylesSelectionDialog.newInstance(location[1]);
        newFragment.setTargetFragment(MapFragment.this, 0);
        newFragment.show(ft, "select_map_style_dialog");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onCreate runs once per fragment instance, so route state set here survives view
        // recreation.
        super.onCreate(savedInstanceState);
        isFirstSegment = true;
        isRouteInitialized = false;
    }


    /**
     * Every NullPointerException in this handler is caught and only logged, including a missing
     * mode extra, a null parcelable, or a pause arriving before any segment exists.
     */
    private BroadcastReceiver gpsUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (!mapReady)
                return;

            try {
                // matches tests the whole string as a regular expression; these literals contain
                // no special characters, so they act as exact comparisons.
                if (intent.getStringExtra("service_update_mode").matches("service_update_mode_new_data")) {
                    // received a new fitness activity data. Move the camera and update the route
                    final FitnessActivityParcelable fitnessActivityParcelable =
                            intent.getParcelableExtra("fitness_activity_data");
                    Location bestLocation = fitnessActivityParcelable.currentLocation;
                    if (bestLocation == null)
                        return;

                    lastLocation = bestLocation;
                    LatLng currentLocationLatLng = new LatLng(bestLocation.getLatitude(), bestLocation.getLongitude());

                    // The zoom flag is persisted before the camera moves, so later sessions
                    // re-center without overriding the user's zoom.
                    if (!zoomAlreadySet) {
                        //first time we're just zooming into location
                        SettingsUtils.setZoomIsAlreadySet(getActivity());
                        zoomAlreadySet = true;
                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                .target(currentLocationLatLng)
                                .zoom(DEFAULT_ZOOMED_LEVEL)                   // Sets the zoom
                                .build();                   // Creates a CameraPosition from the builder
                        map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    } else {
                        // Re-centers only, keeping whatever zoom the user has chosen.
                        map.moveCamera(CameraUpdateFactory.newLatLng(currentLocationLatLng));
                    }

                    // Draw map route here...

                    if (fitnessActivityParcelable.isPaused || fitnessActivityParcelable.isAutoPaused) {
                        // activity is paused. Draw the marker.
                        currentLocationMarker.setVisible(true);
                        // While paused, no points are drawn; the faded marker marks the position
                        // instead.
                        currentLocationMarker.setPosition(currentLocationLatLng);
                    } else {
                        // activity is live. Draw the route
                        updateRouteOnMap();
                        // During live tracking, the marker is hidden because the active segment's
                        // exerciser end cap already marks the current position.
                        currentLocationMarker.setVisible(false);
                    }
                } else if (intent.getStringExtra("service_update_mode").matches("service_update_mode_stop_track")) {
                    // The next live update after this rebuilds the route from index 0.
                    finishRoute();

                } else if (intent.getStringExtra("service_update_mode").matches("service_update_mode_start_track")) {
                    // Only the cap choice is reset here; the segment itself is created lazily by
                    // the next live update.
                    isFirstSegment = true;
                } else if (intent.getStringExtra("service_update_mode").matches("service_update_mode_pause_track")) {
                    // Draw a pause cap at the end of the current segment
                    try {
                        // If no segment has been created yet, currentSegment is null and the outer
                        // catch absorbs the exception.
                        currentSegment.setEndCap(new CustomCap(
                                BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pause), CAP_WIDTH));
                    } catch (IllegalArgumentException e) {
                    }
                } else if (intent.getStringExtra("service_update_mode").matches("service_update_mode_auto_pause_track")) {
                    // Draw a pause cap at the end of the current segment
                    try {
                        currentSegment.setEndCap(new CustomCap(
                                BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pause), CAP_WIDTH));
                    } catch (IllegalArgumentException e) {
                    }
                }
            } catch (NullPointerException e) {
                Log.d("EXCEPTION", "null pointer exception");
            }
        }
    };

    /**
     * Creates the first segment lazily, then appends every point from lastDrawnPointIndex to the
     * end of the service's list. A point flagged isUnpaused first closes the current segment, so
     * that point starts the new one. Example: with 5 drawn and 8 points, where index 6 is
     * unpaused, point 5 joins the old segment, 6 and 7 form a new segment, and the index becomes
     * 8.
     */
    private void updateRouteOnMap() {

        if (!isRouteInitialized)
            initRouteOnMap();

        // getActivity returns null once the fragment is detached, and the service is reached
        // through the activity.
        if (getActivity() == null)
            return;

        FitnessActivity fitnessActivity = ((MainActivity) getActivity()).fitnessActivityService.fitnessActivity;

        for (int i = lastDrawnPointIndex; i < fitnessActivity.allLatLngs.size(); i++) {
            if (fitnessActivity.allLatLngs.get(i).isUnpaused) {
                finishCurrentSegment();
            }

            currentSegmentPoints.add(fitnessActivity.allLatLngs.get(i).latLng);
            lastDrawnPointIndex++;
        }
        // Pushes the whole list to the polyline, since setPoints replaces rather than appends.
        currentSegment.setPoints(currentSegmentPoints);
    }

    /**
     * Resetting the index to 0 makes the next update redraw the whole recorded list into the new
     * first segment.
     */
    private void initRouteOnMap() {
        startNewSegment();
        lastDrawnPointIndex = 0;
        isRouteInitialized = true;
    }

    private void finishCurrentSegment() {
        // Flushes the remaining points, then swaps the exerciser end cap for a pause cap. The old
        // polyline stays on the map while the new one becomes currentSegment.
        currentSegment.setPoints(currentSegmentPoints);
        try {
            currentSegment.setEndCap(new CustomCap(
                    BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pause), CAP_WIDTH));
        } catch (IllegalArgumentException e) {
        }
        startNewSegment();
    }

    private void startNewSegment() {
        // Gives each segment its own list, so finished polylines are not changed by later
        // additions.
        currentSegmentPoints = new ArrayList<>();
        CustomCap startCap = new CustomCap(
                BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pause), CAP_WIDTH);// start cap of segments after a pause

        // Only the first segment of a track gets the start icon; every later segment begins with
        // the pause icon.
        if (isFirstSegment) {
            isFirstSegment = false;
            startCap = new CustomCap(
                    BitmapDescriptorFactory.fromResource(R.drawable.ic_map_start), CAP_WIDTH);
        }
        // Creates an empty, visible polyline 15 px wide, in semi-transparent blue, with round
        // joints. Its exerciser end cap marks the live position until the segment is finished.
        currentSegment = map.addPolyline(new PolylineOptions()
                .addAll(currentSegmentPoints)
                .width(15)
                .color(Color.parseColor("#CC0000FF"))
                .jointType(JointType.ROUND)
                .startCap(startCap)
                .endCap(new CustomCap(
                        BitmapDescriptorFactory.fromResource(R.drawable.ic_map_exerciser), CAP_WIDTH))
                .visible(true));
    }

    /**
     * The camera target is saved so the map reopens there next time. map.clear removes every
     * polyline and marker, so the marker is rebuilt and the route state reset. isFirstSegment is
     * left for the start-track broadcast to set.
     */
    private void finishRoute() {

        if (getActivity() != null)
            SettingsUtils.setMapLatLng(getActivity(), map.getCameraPosition().target);

        map.clear();
        // map.clear() also removed the marker, so the hidden one is created again for the next track.
        addCurrentLocationMarker();
        isRouteInitialized = false;
        lastDrawnPointIndex = 0;

    }

    public void onMapReady(GoogleMap map) {
        // Stored before mapReady becomes true, so the receiver never sees a ready flag with a null
        // map.
        this.map = map;
        map.setOnCameraIdleListener(this);

        mapReady = true;

        map.setMapType(initMapType);
        map.setMapStyle(initMapStyle);
        // Restores the saved target and zoom from onCreateView without animation.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(initLatLng, currentZoomLevel));

        addCurrentLocationMarker();
    }

    // Create the hidden current location marker here:
    private void addCurrentLocationMarker() {
        // Placed at the initial camera target with 0.3 alpha, until a paused update moves it and
        // shows it.
        currentLocationMarker = map.addMarker(new MarkerOptions()
                .position(initLatLng)
                .alpha(0.3f)
                .visible(false)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_exerciser)));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override public void onStop() {
        super.onStop();
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * The receiver is registered only while resumed, so broadcasts during a pause are missed. The
     * route still catches up, because updateRouteOnMap rereads the service's full list from
     * lastDrawnPointIndex.
     */
    @Override
    public void onResume() {
        super.onResume();
        // listen for updates from the tracking service
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(gpsUpdateReceiver,
                new IntentFilter("com.cynovik.bikeometer.service_update"));

    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause, mirroring the registration in onResume.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(gpsUpdateReceiver);
        super.onPause();
    }

    @Override
    public void onUpdateMapStyle(int mapType, MapStyleOptions mapStyleOptions) {
        // Calls before the map exists are dropped; the choice is applied to the live map only and
        // not saved here.
        if (!mapReady) return;
        map.setMapType(mapType);
        map.setMapStyle(mapStyleOptions);
    }

    @Override
    public void onCameraIdle() {
        // Skipped until the first zoom is done, so camera moves from restoring settings are not
        // saved back.
        if (!zoomAlreadySet)
            return;

        // Exact float comparison: only a real change is persisted. Example: a pinch from 15.0 to
        // 16.5 stores 16.5; a pan at 16.5 stores nothing.
        if (map.getCameraPosition().zoom != currentZoomLevel) {
            currentZoomLevel = map.getCameraPosition().zoom;
            SettingsUtils.setMapZoomLevel(getActivity(), map.getCameraPosition().zoom);

        }
    }
}
