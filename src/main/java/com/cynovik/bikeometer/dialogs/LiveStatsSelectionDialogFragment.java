package com.cynovik.bikeometer.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.cynovik.bikeometer.R;
import com.norvitia.fitness.utils.SettingsUtils;

/**
 * Pop up Dialog for selecting and customizing the live data values.
 *
 */

public class LiveStatsSelectionDialogFragment extends DialogFragment {

    /**
     * This dialog has to be called with a parameter
     * The parameter has to be one of these following keys below
     * The parameter denotes the position of the live data box of live map screen activity
     * which has to be customized with the chosen stat.
     */
    public static final String LIVE_DATA_SET_POSITION_1 = "live_data_set_pos_1";
    /**
     * The position keys double as the settings key passed to SettingsUtils, so changing a value
     * orphans any stored choice.
     */
    public static final String LIVE_DATA_SET_POSITION_2 = "live_data_set_pos_2";
    public static final String LIVE_DATA_SET_POSITION_3 = "live_data_set_pos_3";
    public static final String LIVE_DATA_SET_POSITION_4 = "live_data_set_pos_4";

    /**
     * These below data set types represents the type of data that has to be shown on the
     * live data box denoted by {@link #LIVE_DATA_SET_POSITION_1}, {@link #LIVE_DATA_SET_POSITION_2},
     * so on
     */
    public static final int LIVE_DATA_SET_SPEED = 1;
    /**
     * These numbers are persisted per position, so existing values must stay stable; new types
     * need new numbers.
     */
    public static final int LIVE_DATA_SET_AVG_SPEED = 2;
    public static final int LIVE_DATA_SET_DISTANCE = 3;
    public static final int LIVE_DATA_SET_CALORIES = 4;
    public static final int LIVE_DATA_SET_ALTITUDE = 5;
    public static final int LIVE_DATA_SET_MAX_ALTITUDE = 6;
    public static final int LIVE_DATA_SET_MIN_ALTITUDE = 7;
    public static final int LIVE_DATA_SET_POWER = 8;
    public static final int LIVE_DATA_SET_MAX_SPEED = 9;

    /**
     * @see #LIVE_DATA_SET_POSITION_1
     */
    String liveStatPos;

    /**
     * Callback to the target fragment, which implements {@link OnUpdateDataSetListener}
     * and is notified when a data set type has been chosen.
     */
    private OnUpdateDataSetListener callback;
    public interface OnUpdateDataSetListener{
        void onUpdateDataSet();
    }

    /**
     * Store the position in the arguments so it survives fragment re-creation; a null key is
     * stored as is and later passed straight to the settings store.
     */
    public static LiveStatsSelectionDialogFragment newInstance(String liveStatPos) {
        LiveStatsSelectionDialogFragment fragment = new LiveStatsSelectionDialogFragment();
        Bundle args = new Bundle();
        args.putString("lsp", liveStatPos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener comes from the target fragment, so callers must call setTargetFragment
        // before showing; a non-implementing target is only logged, leaving callback null.
        try {
            // Instantiate the OnUpdateDataSetListener so we can send events to the host
            callback = (OnUpdateDataSetListener) getTargetFragment();
        } catch (Exception e) {
            // After this failure callback stays null, and selectDataType would then throw on its
            // first click.
            Log.e("EXCEPTION", "Calling Fragment must implement OnUpdateDataSetListener");
        }
        // getArguments() is null unless the dialog was built through newInstance, which would
        // throw here.
        liveStatPos = getArguments().getString("lsp");
        setStyle(STYLE_NO_TITLE, 0);
    }

    /**
     * Not a framework callback; onCreateDialog calls it itself to build the content view with no
     * parent container.
     */
    public View onCreateDialogView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.live_stats_selection_fragment_dialog, container);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setNegativeButton(R.string.prompt_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        // Inflate the content view and wire its listeners before attaching it to the builder
        View view = onCreateDialogView(getActivity().getLayoutInflater(), null, null);
        // onViewCreated is called by hand because the view is set on the AlertDialog rather than
        // returned from onCreateView, so the framework would not wire the buttons.
        onViewCreated(view, null);
        builder.setView(view);

        return builder.create();
    }


    /**
     * Attaches a {@link View.OnClickListener} to each data set type button.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each button persists its own data-set type for this dialog's position, then closes the
        // dialog.
        View v = view.findViewById(R.id.live_stats_selection_fragment_dialog_speed_button);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDataType(LIVE_DATA_SET_SPEED);
            }
        });

        v =  view.findViewById(R.id.live_stats_selection_fragment_dialog_avg_speed_button);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDataType(LIVE_DATA_SET_AVG_SPEED);
            }
        });

        v =  view.findViewById(R.id.live_stats_selection_fragment_dialog_distance_button);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDataType(LIVE_DATA_SET_DISTANCE);
            }
        });

        v =  view.findViewById(R.id.live_stats_selection_fragment_dialog_calories_button);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDataType(LIVE_DATA_SET_CALORIES);
            }
        });

        v =  view.findViewById(R.id.live_stats_selection_fragment_dialog_altitude_button);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDataType(LIVE_DATA_SET_ALTITUDE);
            }
        });

        v =   view.findViewById(R.id.live_stats_selection_fragment_dialog_max_altitude_button);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDataType(LIVE_DATA_SET_MAX_ALTITUDE);
            }
        });

        v =   view.findViewById(R.id.live_stats_selection_fragment_dialog_min_altitude_button);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDataType(LIVE_DATA_SET_MIN_ALTITUDE);
            }
        });

        v =   view.findViewById(R.id.live_stats_selection_fragment_dialog_power_button);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDataType(LIVE_DATA_SET_POWER);
            }
        });

        v =   view.findViewById(R.id.live_stats_selection_fragment_dialog_max_speed_button);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDataType(LIVE_DATA_SET_MAX_SPEED);
            }
        });
    }

    /**
     * This method is invoked when a data set type is selected by the user.
     * @param dataType {@link #LIVE_DATA_SET_AVG_SPEED}, {@link #LIVE_DATA_SET_SPEED}
     */
    public void selectDataType(int dataType){
        // save the user chosen setting
        SettingsUtils.saveDataSetTypeAtPos(getActivity(), liveStatPos, dataType);
        // notify the target fragment to update the live custom data box
        callback.onUpdateDataSet();
        // dismiss this dialog
        getDialog().dismiss();
    }
}
