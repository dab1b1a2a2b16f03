/*
 * Lets the user pick metric or imperial units in a title-less alert dialog. Each radio button
 * saves its choice through SettingsUtils as soon as it is tapped. OK then reloads the global
 * preferences and asks the visible SettingsFragment to refresh. onCreateDialog inflates the layout
 * itself and calls onViewCreated by hand, so the buttons and the app field are set up before the
 * dialog is built and before OK can be pressed.
 */
package com.cynovik.bikeometer.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.cynovik.bikeometer.BikeometerApplication;
import com.cynovik.bikeometer.R;
import com.cynovik.bikeometer.fragments.SettingsFragment;
import com.norvitia.fitness.utils.SettingsUtils;

public class SettingsFragmentUnitSelectionDialog extends DialogFragment {

    /**
     * Assigned in onViewCreated, which onCreateDialog runs before the dialog exists, so it is set
     * by the time the OK listener reads it.
     */
    private BikeometerApplication app;

    public static SettingsFragmentUnitSelectionDialog newInstance(){
        SettingsFragmentUnitSelectionDialog frag = new SettingsFragmentUnitSelectionDialog();
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    /**
     * Not a DialogFragment override; it is called only from onCreateDialog with a null container,
     * so the inflated layout root is returned unattached.
     */
    public View onCreateDialogView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_unit_selection_dialog, container);
        return view;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setPositiveButton(R.string.prompt_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        app.updateGlobalPreferences();
                        // The fragment registered under the "visible_fragment" tag is cast to
                        // SettingsFragment and told to redisplay its values after the preferences
                        // were reloaded.
                        SettingsFragment sf = (SettingsFragment) getActivity().getSupportFragmentManager().findFragmentByTag("visible_fragment");
                        sf.setResults();
                        dialog.dismiss();
                    }
                });
        // The view is handed to the builder instead of being returned from onCreateView, so
        // onViewCreated is called here to wire the buttons.
        View view = onCreateDialogView(this.getActivity().getLayoutInflater(), null, null);
        onViewCreated(view, null);
        builder.setView(view);

        return builder.create();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        app = (BikeometerApplication) getActivity().getApplication();

        // Initialize default units setting
        final RadioButton unitsSettingsUnitsMetricsButton =
                view.findViewById(R.id.activity_settings_unit_selection_dialog_metric_button);
        final RadioButton unitsSettingsUnitsImperialButton =
                view.findViewById(R.id.activity_settings_unit_selection_dialog_imperial_button);
        // A stored value of exactly "meters" preselects metric; any other value preselects
        // imperial.
        RadioButton rb = SettingsUtils.getUnitsSetting(getActivity()).matches("meters") ?
                unitsSettingsUnitsMetricsButton : unitsSettingsUnitsImperialButton;
        rb.setChecked(true);

        // Setup onClick callbacks
        unitsSettingsUnitsMetricsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsUtils.saveUnitsSetting(getActivity(), "meters");
                // The other button is cleared here so only one of the pair shows as checked.
                unitsSettingsUnitsImperialButton.setChecked(false);
            }
        });
        unitsSettingsUnitsImperialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsUtils.saveUnitsSetting(getActivity(), "feet");
                unitsSettingsUnitsMetricsButton.setChecked(false);
            }
        });
    }

}
