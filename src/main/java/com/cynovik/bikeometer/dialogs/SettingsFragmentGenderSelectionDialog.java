package com.cynovik.bikeometer.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.cynovik.bikeometer.R;
import com.cynovik.bikeometer.fragments.SettingsFragment;
import com.norvitia.fitness.utils.SettingsUtils;

/**
 * Pop up Dialog for choosing the gender settings.
 */

public class SettingsFragmentGenderSelectionDialog extends DialogFragment {

    /**
     * Create a new instance of {@link SettingsFragmentGenderSelectionDialog}.
     * @return an instance of {@link SettingsFragmentGenderSelectionDialog}
     */
    public static SettingsFragmentGenderSelectionDialog newInstance() {
        // No arguments are needed; the current value is read from settings when the view is built.
        SettingsFragmentGenderSelectionDialog fragment = new SettingsFragmentGenderSelectionDialog();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // no title bar
        setStyle(STYLE_NO_TITLE, 0);
    }

    /**
     * This is used to create and inflate the view for this fragment.
     */
    public View onCreateDialogView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_gender_selection_dialog, container);
    }

    /**
     * Creates the dialog and attaches the view along with an Ok button to it.
     * The Ok button notifies {@link SettingsFragment} and dismisses the dialog.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setPositiveButton(R.string.prompt_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // getting the fragment of the host activity
                        SettingsFragment f = (SettingsFragment)getActivity().getSupportFragmentManager()
                                .findFragmentByTag("visible_fragment");
                        // calling the method of the host fragment
                        f.setResults();
                        dialog.dismiss();
                    }
                });

        // Inflate the content view and wire its listeners before attaching it to the builder
        View view = onCreateDialogView(getActivity().getLayoutInflater(), null, null);
        onViewCreated(view, null);
        builder.setView(view);

        return builder.create();
    }

    /**
     * Initializes the radio buttons and attaches {@link View.OnClickListener}s to them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final RadioButton genderSettingsMaleButton = view.findViewById(R.id.activity_settings_gender_selection_dialog_male_button);
        final RadioButton genderSettingsFemaleButton = view.findViewById(R.id.activity_settings_gender_selection_dialog_female_button);

        String gender = SettingsUtils.getGenderSetting(getActivity());
        RadioButton buttonToSelect;
        // Any stored value other than exactly "male" selects female, including an empty string.
        if(gender.matches("male"))
            buttonToSelect = genderSettingsMaleButton;
        else
            buttonToSelect = genderSettingsFemaleButton;
        buttonToSelect.setChecked(true);


        genderSettingsMaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // persisting user choice perfs with the corresponding values
                // "male" or "female"
                SettingsUtils.saveGenderSetting(getActivity(), "male");
                // The buttons are unchecked by hand because they may not share a RadioGroup that
                // would do it.
                genderSettingsFemaleButton.setChecked(false);
            }
        });

        genderSettingsFemaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // persisting user choice perfs with the corresponding values
                // "male" or "female"
                SettingsUtils.saveGenderSetting(getActivity(), "female");
                genderSettingsMaleButton.setChecked(false);
            }
        });
    }
}
