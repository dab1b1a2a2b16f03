/*
 * Shows the user's unit system, gender and weight, and opens an editor for each, plus the privacy
 * policy. Labels come from SettingsUtils and the DatabaseHelper singleton. setResults fills them
 * when the view is created and again on every onResume, so a weight changed in AddWeightActivity
 * appears on return. Unit and gender open dialog fragments through the activity's fragment
 * manager; weight and policy start activities.
 */
package com.cynovik.bikeometer.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.cynovik.bikeometer.BikeometerApplication;
import com.cynovik.bikeometer.R;
import com.cynovik.bikeometer.activities.AddWeightActivity;
import com.cynovik.bikeometer.activities.PrivacyPolicyActivity;
import com.cynovik.bikeometer.dialogs.SettingsFragmentGenderSelectionDialog;
import com.cynovik.bikeometer.dialogs.SettingsFragmentUnitSelectionDialog;
import com.norvitia.fitness.models.DatabaseHelper;
import com.norvitia.fitness.utils.SettingsUtils;

public class SettingsFragment extends BaseFragment {

    /**
     * Looked up in onCreateView before setResults first reads them.
     */
    private TextView units_result, gender_result, weight_result;
    private View rootView;
    private BikeometerApplication app;
    private DatabaseHelper myDb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater
                .inflate(R.layout.fragment_settings, container, false);

        // Must be assigned before setResults, which reads the weight from it.
        myDb = DatabaseHelper.getInstance(getActivity());
        units_result = rootView
                .findViewById(R.id.activity_settings_units_result);
        gender_result = rootView
                .findViewById(R.id.activity_settings_gender_result);
        weight_result = rootView
                .findViewById(R.id.activity_settings_weight_result);

        setResults();
        onLayoutsSelected();
        // Assigned after the click handlers are attached, which is enough because they read app
        // only when clicked.
        app = (BikeometerApplication) getActivity().getApplication();
        return rootView;
    }

    /**
     * Anything stored other than exactly "meters" shows imperial, and anything other than "male"
     * shows female. Weight goes through Double.toString, so 72.5 shows "72.5" and 70 shows "70.0".
     */
    public void setResults() {
        String units = SettingsUtils.getUnitsSetting(getActivity()).matches("meters") ?
                getString(R.string.settings_activity_metric) : getString(R.string.settings_activity_imperial);
        String gender = SettingsUtils.getGenderSetting(getActivity()).matches("male") ?
                getString(R.string.settings_activity_male) : getString(R.string.settings_activity_female);

        units_result.setText(units);
        gender_result.setText(gender);
        weight_result.setText(Double.toString(myDb.getUserWeight()));
    }

    /**
     * Attaches the click handlers for the four settings rows; rootView must already be inflated.
     */
    public void onLayoutsSelected() {
        LinearLayout units = rootView
                .findViewById(R.id.activity_settings_units_selection);
        units.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                SettingsFragmentUnitSelectionDialog dialogFragment = SettingsFragmentUnitSelectionDialog.newInstance();
                // The unit and gender dialogs use the same tag.
                dialogFragment.show(ft, "select_data_set_dialog");
                app.updateGlobalPreferences();
            }
        });

        LinearLayout gender = rootView
                .findViewById(R.id.activity_settings_gender_selection);
        gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                SettingsFragmentGenderSelectionDialog dialogFragment = SettingsFragmentGenderSelectionDialog.newInstance();
                dialogFragment.show(ft, "select_data_set_dialog");
                app.updateGlobalPreferences();
            }
        });

        LinearLayout weight = rootView
                .findViewById(R.id.activity_settings_weight_selection);
        weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Weight is edited in a separate activity; the result shows through setResults in
                // onResume.
                Intent intent = new Intent(getActivity(), AddWeightActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout policy = rootView
                .findViewById(R.id.activity_settings_privacy_policy);
        policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), PrivacyPolicyActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume(){
        super.onResume();
        // Refreshes the labels each time the fragment returns to the foreground, after edits made
        // elsewhere.
        setResults();
    }
}
