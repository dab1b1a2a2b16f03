/*
 * Shows the live speed, distance and calories of the current ride, fed by local broadcasts. A
 * receiver built in the instance initializer is registered in onResume and unregistered in
 * onPause, so updates arrive only while the fragment is in the foreground. Each new-data broadcast
 * converts the speed to the chosen units and hands it to updateSpeed. updateSpeed animates from
 * the shown value to the new one and redraws the dial and all text on every frame through
 * setTextValues. A stop-track broadcast zeroes the shared totals and the dial, and the host
 * activity must implement OnFragmentInteractionListener or onAttach throws.
 */
package com.cynovik.bikeometer.fragments;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cynovik.bikeometer.BikeometerApplication;
import com.cynovik.bikeometer.R;
import com.cynovik.bikeometer.views.SpeedometerView;
import com.norvitia.fitness.models.FitnessActivityParcelable;
import com.norvitia.fitness.utils.UnitConversions;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link SpeedometerFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class SpeedometerFragment extends Fragment {

    /**
     * Declaration of used variables
     */
    private View rootView;

    /**
     * Created in the instance initializer at construction, so it already exists when onResume
     * registers it; the same object must be passed to unregisterReceiver in onPause.
     */
    private BroadcastReceiver gpsUpdateReceiver;

    private TextView speedTextView;

    private TextView speedUnitsTextView;

    private TextView totalCaloriesTextView;

    private SpeedometerView speedometerView;

    private SharedPreferences settings;

    public Context mContext;

    private Context thisContext;

    /**
     * Read in onCreateView and read again on every new-data broadcast, so a change of units shows
     * up with the next update rather than only on the next view creation.
     */
    private boolean unitsMetrics;

    private ValueAnimator speedAnimator;

    private double receivedTotalDistance;

    private double totalCalories;

    private float receivedSpeedValue;

    /**
     * The speed currently on screen; each new animation starts from it, and setTextValues rounds
     * it for the speed text.
     */
    private float animatedSpeedValue;

    private TextView distanceIntTextView;

    private TextView distanceDecimalTextView;

    private TextView distanceUnitsIntTextView;

    private TextView distanceUnitsDecimalTextView;

    /**
     * Stamped on each new-data broadcast from elapsedRealtime, a clock counting from boot that
     * does not jump when the wall clock is changed.
     */
    long mLastLocationMillis;

    private OnFragmentInteractionListener mListener;

    public SpeedometerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_speedometer, container, false);
        // Get context
        thisContext = container.getContext();
        settings = getActivity().getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        /*Get global preference variable*/
        BikeometerApplication bikeometerApplication = (BikeometerApplication) getActivity().getApplication();
        unitsMetrics = bikeometerApplication.globalPreferences.unitsMetrics;
        /*Get global preference variable*/
        // Initialize and set values
        receivedTotalDistance = 0.0;
        distanceIntTextView = v.findViewById(R.id.fragment_main_distance_int_text);
        distanceDecimalTextView = v.findViewById(R.id.fragment_main_distance_decimal_text);
        distanceUnitsIntTextView = v.findViewById(R.id.fragment_main_distance_int_units_text);
        distanceUnitsDecimalTextView = v.findViewById(R.id.fragment_main_distance_decimal_units_text);

        // Shows a zero distance until the first broadcast arrives; entries 0 to 3 of the returned
        // array fill the integer, decimal and two units views in that order, the same order
        // setTextValues uses.
        String[] distanceTextSplit = UnitConversions.getSeparateDistanceParts(thisContext, 0, unitsMetrics);
        distanceIntTextView.setText(distanceTextSplit[0]);
        distanceDecimalTextView.setText(distanceTextSplit[1]);
        distanceUnitsIntTextView.setText(distanceTextSplit[2]);
        distanceUnitsDecimalTextView.setText(distanceTextSplit[3]);


        totalCaloriesTextView = v.findViewById(R.id.fragment_main_total_calories_text);
        speedTextView = v.findViewById(R.id.fragment_main_speed_text);
        speedUnitsTextView = v.findViewById(R.id.fragment_main_speed_units_text);
        speedUnitsTextView.setText(UnitConversions.getSpeedUnits(thisContext, unitsMetrics));
        speedometerView = v.findViewById(R.id.fragment_main_speedometer_view);
        rootView = v;
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time, before any lifecycle callback that might use mListener.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    private void setTextValues() {
        String[] distanceTextSplit;
        // The double total is narrowed to float for the helper.
        distanceTextSplit = UnitConversions.getSeparateDistanceParts(thisContext, (float) receivedTotalDistance, unitsMetrics);
        distanceIntTextView.setText(distanceTextSplit[0]);
        distanceDecimalTextView.setText(distanceTextSplit[1]);
        distanceUnitsIntTextView.setText(distanceTextSplit[2]);
        distanceUnitsDecimalTextView.setText(distanceTextSplit[3]);


        // Set other text views
        speedTextView.setText(String.valueOf(Math.round(animatedSpeedValue)));
        // Calories keep one decimal in the default locale, e.g. 52.36 gives "52.4"; the speed text
        // above shows the animated value rounded, e.g. 12.6 gives "13".
        totalCaloriesTextView.setText(String.format("%.1f", totalCalories));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        mContext = getActivity();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    private void updateSpeed(float speedValue) {
        // Starts from animatedSpeedValue rather than the previous target, so the dial moves on
        // from wherever it currently is; e.g. from 10 to 20 over 2000 ms with a linear
        // interpolator it reads 15 after one second. The previous animation is cancelled, so only
        // the new one writes the speed.
        if (speedAnimator != null) speedAnimator.cancel();
        speedAnimator = ValueAnimator.ofFloat(animatedSpeedValue, speedValue);
        speedAnimator.setDuration(2000);
        speedAnimator.setInterpolator(new LinearInterpolator());
        speedAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedSpeedValue = (float) animation.getAnimatedValue();
                speedometerView.setSpeed(animatedSpeedValue);
                // Rewrites every text view on each frame, so distance and calories are refreshed
                // at frame rate while the animation runs.
                setTextValues();
            }
        });
        speedAnimator.start();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action string must match the one the sender broadcasts, or onReceive is never
        // called.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(gpsUpdateReceiver,
                new IntentFilter("com.cynovik.bikeometer.service_update"));
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause so no broadcast reaches the views once the fragment
        // leaves the foreground; pairing with onResume keeps registrations balanced.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(gpsUpdateReceiver);
        super.onPause();
    }

    // Broadcast receiver to receive data, from Gps Service, to update the views
    {
        gpsUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                try {

                    // A missing mode extra yields null and this call throws NullPointerException,
                    // which the catch swallows; matches treats the literal as a regular
                    // expression, and these contain no special characters, so it acts as a
                    // whole-string comparison.
                    if (intent.getStringExtra("service_update_mode").matches("service_update_mode_new_data")) {
                        FitnessActivityParcelable receivedTrackDataObject = intent.getParcelableExtra("fitness_activity_data");


                        // Get receivedSpeedValue from intent
                        BikeometerApplication bikeometerApplication = (BikeometerApplication) getActivity().getApplication();
                        // getActivity() returns null once the fragment is detached; that case also
                        // ends in the catch.
                        unitsMetrics = bikeometerApplication.globalPreferences.unitsMetrics;
                        receivedSpeedValue = UnitConversions.getSpeedValue(receivedTrackDataObject.currentSpeed, unitsMetrics);
                        speedUnitsTextView.setText(UnitConversions.getSpeedUnits(context, unitsMetrics));
                        updateSpeed(receivedSpeedValue);
                        receivedTotalDistance = receivedTrackDataObject.totalDistance;
                        totalCalories = receivedTrackDataObject.totalCalories;
                        // Shows the new distance and calories at once, while the speed text keeps
                        // catching up through the animation frames.
                        setTextValues();
                        mLastLocationMillis = SystemClock.elapsedRealtime();
                    } else if (intent.getStringExtra("service_update_mode").matches("service_update_mode_stop_track")) {
                        // Set values to default
                        receivedTotalDistance = 0.0;
                        // Zeroing the shown value first makes the animation run from 0 to 0, so
                        // the dial snaps to zero instead of sliding down.
                        animatedSpeedValue = 0 ;
                        totalCalories = 0;
                        updateSpeed(0);
                        setTextValues();
                    }
                } catch (NullPointerException npe) {
                    // Any null on the way, including a missing parcelable, drops the whole
                    // broadcast with only a debug log.
                    Log.d("EXCEPTION", "null pointer exception");
                }
            }
        };
    }

}
