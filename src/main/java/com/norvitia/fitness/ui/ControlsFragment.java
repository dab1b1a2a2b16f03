/*
 * Shows the start, stop, pause and resume buttons for a recording and keeps their visibility in
 * step with the recording service. Taps are passed to the host MainActivity and do not change any
 * state here. Two flags, recording and paused, change only when a local broadcast arrives from the
 * service, and updateButtons turns those flags into which buttons are visible. The broadcast
 * receiver is registered in onResume and removed in onPause, so the flags are updated only while
 * the fragment is resumed.
 */
package com.norvitia.fitness.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cynovik.bikeometer.R;
import com.cynovik.bikeometer.activities.MainActivity;
import com.norvitia.fitness.models.FitnessActivityParcelable;

public class ControlsFragment extends Fragment {
    private static final int PROGRESS_INTERVAL = 10;
    private Button startButton;
    private Button stopButton;
    private Button resumeButton;
    private Button pauseButton;
    /**
     * Both flags start false, so the first updateButtons call from onCreateView shows only Start
     * until the service reports otherwise.
     */
    private Boolean isPaused = false;
    private Boolean isRecording = false;


    /**
     * Runs on each local broadcast with the service update action and maps its update mode onto
     * the two flags before refreshing the buttons.
     */
    private BroadcastReceiver gpsUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                // getStringExtra gives null when the extra is missing; the matches call below then
                // throws a NullPointerException, which the catch absorbs, so the buttons are left
                // as they were.
                String intentUpdateMode = intent.getStringExtra("service_update_mode");

                // Each pattern contains only letters and underscores, so matches behaves as
                // whole-string equality with the mode value.
                if (intentUpdateMode.matches("service_update_mode_new_data")) {
                    isRecording = true;
                    // A new-data update marks recording as active and takes the paused flag from
                    // the parcel. If the parcel is missing, the exception comes after isRecording
                    // is already true, so that flag changes but the buttons are not refreshed.
                    FitnessActivityParcelable fitnessActivityParcelable = intent.getParcelableExtra("fitness_activity_data");
                    isPaused = fitnessActivityParcelable.isPaused;
                } else if (intentUpdateMode.matches("service_update_mode_stop_track")) {
                    // isPaused keeps its last value here; updateButtons ignores it while recording
                    // is false.
                    isRecording = false;
                } else if (intentUpdateMode.matches("service_update_mode_start_track")) {
                    isRecording = true;
                } else if (intentUpdateMode.matches("service_update_mode_pause_track")) {
                    isPaused = true;
                } else if (intentUpdateMode.matches("service_update_mode_resume_track")) {
                    isPaused = false;
                }

                // Modes that match no branch still reach this call, which redraws the buttons from
                // the unchanged flags.
                updateButtons();
            }
            catch (NullPointerException e){
                Log.d("EXCEPTION", "null pointer exception");
            }
        }
    };

    public static ControlsFragment newInstance() {
        ControlsFragment fragment = new ControlsFragment();
        return fragment;
    }

    public ControlsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_controls, container, false);

        startButton = view.findViewById(R.id.fragment_controls_start_button);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlStart();
            }
        });

        stopButton = view.findViewById(R.id.fragment_controls_stop_button);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlStop();
            }
        });

        pauseButton = view.findViewById(R.id.fragment_controls_pause_button);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlPause();
            }
        });

        resumeButton = view.findViewById(R.id.fragment_controls_resume_button);
        resumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlResume();
            }
        });
        // Applies the initial flag state. The receiver is registered in onResume, which runs after
        // onCreateView, so all four button fields are set before any broadcast can call
        // updateButtons.
        updateButtons();

        return view;
    }
    /**
     * Each control method casts the host to MainActivity, so the fragment must be hosted there or
     * a ClassCastException results. Button visibility does not change on tap, only when the
     * service broadcasts the resulting state.
     */
    private void controlStart(){
        ((MainActivity)getActivity()).onControlStart();
    }
    private void controlStop(){
        ((MainActivity)getActivity()).onControlStop();
    }
    private void controlPause(){
        ((MainActivity)getActivity()).onControlPause();
    }
    private void controlResume(){
        ((MainActivity)getActivity()).onControlResume();
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The receiver is registered only while the fragment is resumed; this must stay paired with
     * the unregister in onPause so the receiver is never registered twice.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Register to receive updates from the fitness activity service
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(gpsUpdateReceiver,
                new IntentFilter("com.cynovik.bikeometer.service_update"));

    }

    @Override
    public void onPause() {
        super.onPause();

        // Broadcasts sent while the fragment is paused are not received, so the buttons can show
        // old state until the next broadcast after onResume.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(gpsUpdateReceiver);

    }

    /**
     * Update the Track Status buttons enabled state depending on recording status
     */
    private void updateButtons() {
        // Not recording shows Start only. Recording and not paused shows Stop and Pause. Recording
        // and paused shows Stop and Resume.
        if (isRecording) {
            // Recording is in progress
            stopButton.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.GONE);
            if (isPaused) {
                pauseButton.setVisibility(View.GONE);
                resumeButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.VISIBLE);
                resumeButton.setVisibility(View.GONE);
            }
        } else {
            // Recording has stopped
            stopButton.setVisibility(View.GONE);
            startButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);
            resumeButton.setVisibility(View.GONE);
        }
    }
}
