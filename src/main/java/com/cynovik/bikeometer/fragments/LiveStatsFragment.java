/*
 * Shows four configurable live statistics tiles, each a name, value and units text, refreshed from
 * tracking updates sent through LocalBroadcastManager. initGridResults collects the three text
 * views of each tile into dataSetModules in tile order 1 to 4. It also wires each tile's long
 * press to a selection dialog keyed by that tile's position. setLiveDataSets asks LiveStatsData
 * which data type occupies each position and formats the current FitnessActivityParcelable into
 * the tile texts. onUpdateDataSet, the dialog listener callback, redraws the tiles. The receiver
 * is registered only between onResume and onPause, so the tiles keep their last values while
 * paused.
 */
package com.cynovik.bikeometer.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cynovik.bikeometer.R;
import com.cynovik.bikeometer.dialogs.LiveStatsSelectionDialogFragment;
import com.norvitia.fitness.models.FitnessActivityParcelable;
import com.norvitia.fitness.models.LiveStatsData;
import com.norvitia.fitness.utils.SettingsUtils;

import java.util.ArrayList;

public class LiveStatsFragment extends Fragment implements LiveStatsSelectionDialogFragment.OnUpdateDataSetListener {

    public static final int SETTINGS_RESULT = 3;
    /**
     * Four inner lists, one per tile, each holding the name, value and units TextViews at indexes
     * 0, 1 and 2. The inner lists are raw, so readers must cast to TextView.
     */
    private ArrayList<ArrayList> dataSetModules;
    private Context context;
    private View rootView;
    private LiveStatsData liveStatsData;

    /**
     * Latest statistics snapshot, replaced wholesale by each new-data broadcast and reset to zeros
     * when a track stops.
     */
    private FitnessActivityParcelable fitnessActivityParcelable;

    /**
     * Limits the hint toast to once per fragment instance, even while the persisted hint flag is
     * still unset.
     */
    private boolean dataSetSelectionShown = false;

    public LiveStatsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_live_stats, container, false);

        liveStatsData = new LiveStatsData(getActivity());


        context = container.getContext();

        initGridResults();


        return rootView;
    }

    private void initGridResults() {

        dataSetModules = new ArrayList<>();
        ArrayList<TextView> textViewsDataSetOne = new ArrayList<>();

        // Every tile includes the same child ids, so each lookup is scoped to that tile's own
        // layout.
        LinearLayout dataSetOneLayout = rootView.findViewById(R.id.fragment_grid_data_set_1);

        textViewsDataSetOne.add(dataSetOneLayout.findViewById(R.id.include_fragment_grid_set_name));
        textViewsDataSetOne.add(dataSetOneLayout.findViewById(R.id.include_fragment_grid_set_value));
        textViewsDataSetOne.add(dataSetOneLayout.findViewById(R.id.include_fragment_grid_set_units));

        // Insertion order fixes the index i that setLiveDataSets uses for this tile, so tile 1
        // must be added first.
        dataSetModules.add(textViewsDataSetOne);

        dataSetOneLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The key names the position setting the dialog should change for this tile.
                selectDataSetToShow("live_data_set_pos_1");
                return true;
            }
        });


        /*set 2*/

        ArrayList<TextView> textViewsDataSetTwo = new ArrayList<>();

        LinearLayout dataSetTwoLayout = rootView.findViewById(R.id.fragment_grid_data_set_2);

        textViewsDataSetTwo.add(dataSetTwoLayout.findViewById(R.id.include_fragment_grid_set_name));
        textViewsDataSetTwo.add(dataSetTwoLayout.findViewById(R.id.include_fragment_grid_set_value));
        textViewsDataSetTwo.add(dataSetTwoLayout.findViewById(R.id.include_fragment_grid_set_units));

        dataSetModules.add(textViewsDataSetTwo);

        dataSetTwoLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                selectDataSetToShow("live_data_set_pos_2");
                return true;
            }
        });

        /*set 3*/
        ArrayList<TextView> textViewsDataSetThree = new ArrayList<>();

        LinearLayout dataSetThreeLayout = rootView.findViewById(R.id.fragment_grid_data_set_3);

        textViewsDataSetThree.add(dataSetThreeLayout.findViewById(R.id.include_fragment_grid_set_name));
        textViewsDataSetThree.add(dataSetThreeLayout.findViewById(R.id.include_fragment_grid_set_value));
        textViewsDataSetThree.add(dataSetThreeLayout.findViewById(R.id.include_fragment_grid_set_units));

        dataSetModules.add(textViewsDataSetThree);
        dataSetThreeLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                selectDataSetToShow("live_data_set_pos_3");
                return true;
            }
        });

        /*set 4*/
        ArrayList<TextView> textViewsDataSetForth = new ArrayList<>();

        LinearLayout dataSetForthLayout = rootView.findViewById(R.id.fragment_grid_data_set_4);

        textViewsDataSetForth.add(dataSetForthLayout.findViewById(R.id.include_fragment_grid_set_name));
        textViewsDataSetForth.add(dataSetForthLayout.findViewById(R.id.include_fragment_grid_set_value));
        textViewsDataSetForth.add(dataSetForthLayout.findViewById(R.id.include_fragment_grid_set_units));

        dataSetModules.add(textViewsDataSetForth);
        dataSetForthLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                selectDataSetToShow("live_data_set_pos_4");
                return true;
            }
        });

        // Filling the tiles from an all-zero snapshot gives them formatted values before any
        // broadcast arrives.
        resetLiveDataSets();

    }

    private void selectDataSetToShow(String dataSetPosKey) {
        // Opening the selection dialog marks the hint as learned, so the visibility toast stops
        // appearing.
        SettingsUtils.setLiveStatsHintShown(getActivity());

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("select_data_set_dialog");
        // Removing any dialog still showing under the same tag keeps two selection dialogs from
        // stacking.
        if (prev != null) {
            //remove the previous.
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        DialogFragment newFragment = LiveStatsSelectionDialogFragment.newInstance(dataSetPosKey);
        // The target fragment gives the dialog a way back to this fragment's onUpdateDataSet.
        newFragment.setTargetFragment(this, 0);

        newFragment.show(ft, "select_data_set_dialog");
    }

    private void resetLiveDataSets() {
        fitnessActivityParcelable = new FitnessActivityParcelable();

        //init
        fitnessActivityParcelable.currentSpeed = 0;
        fitnessActivityParcelable.totalDistance = 0;
        fitnessActivityParcelable.currentAltitude = 0;
        fitnessActivityParcelable.maxAltitude = 0;
        fitnessActivityParcelable.minAltitude = 0;
        fitnessActivityParcelable.averageSpeed = 0;
        fitnessActivityParcelable.maxSpeed = 0;
        fitnessActivityParcelable.totalCalories = 0;
        fitnessActivityParcelable.powerWatts = 0;

        setLiveDataSets();
    }

    private void setLiveDataSets() {

        // The loop bound matches the four tiles built in initGridResults. The array from
        // updateDataTypes must hold at least four entries, and slot i is the data type shown in
        // tile i.
        for (int i = 0; i < 4; i++) //there are 4 data sets.
        {
            // The returned array holds the tile's name, value and units at indexes 0, 1 and 2.
            String[] displayData = liveStatsData.getDataValues(liveStatsData.updateDataTypes()[i], fitnessActivityParcelable);

            ((TextView) dataSetModules.get(i).get(0)).setText(displayData[0]);
            ((TextView) dataSetModules.get(i).get(1)).setText(displayData[1]);
            ((TextView) dataSetModules.get(i).get(2)).setText(displayData[2]);

        }

    }

    private BroadcastReceiver gpsUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // matches tests the whole string as a regex; these literals have no special
            // characters, so it acts as an exact comparison.
            if (intent.getStringExtra("service_update_mode").matches("service_update_mode_new_data")) {

                // The broadcast carries a full snapshot, so it replaces the old one instead of
                // merging with it.
                fitnessActivityParcelable = intent.getParcelableExtra("fitness_activity_data");
                setLiveDataSets();
            } else if (intent.getStringExtra("service_update_mode").matches("service_update_mode_stop_track")) {
                //must be the stop case now.

                resetLiveDataSets();
            }


        }
    };


    @Override
    public void onResume() {
        super.onResume();

        // The filter action must equal the action the tracking side broadcasts, or no updates
        // arrive.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(gpsUpdateReceiver,
                new IntentFilter("com.cynovik.bikeometer.service_update"));


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!SettingsUtils.getLiveStatsHintShown(getActivity()) && !dataSetSelectionShown) {
                dataSetSelectionShown = true;
                Toast.makeText(getActivity(), R.string.live_stats_hint, Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    public void onPause() {

        // Unregistering here pairs with the registration in onResume, so the receiver never stays
        // registered while paused.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(gpsUpdateReceiver);

        super.onPause();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // SETTINGS_RESULT is consumed with no action; any other code goes to the default
            // handling.
            case SETTINGS_RESULT:
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching fails fast unless the host implements OnFragmentInteractionListener.
        if (!(context instanceof OnFragmentInteractionListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Called after a tile's data type changes; redraws all four tiles using the current snapshot.
     */
    @Override
    public void onUpdateDataSet() {
        setLiveDataSets();

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
