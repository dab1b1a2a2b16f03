package com.cynovik.bikeometer.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.cynovik.bikeometer.R;
import com.cynovik.bikeometer.fragments.HistoryFragment;

/**
 * A dialog that confirms the deletion of activity.
 *
 */
public class HistoryFragmentActivityDeletionDialog extends DialogFragment {

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The message and positive label are literal strings rather than resources, so they are
        // not localized.
        builder.setTitle(R.string.delete_track)
                .setMessage("del")

                // if "delete" button is clicked, delete the selected activity
                .setPositiveButton("del", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // getting the fragment of the host activity
                        HistoryFragment f = (HistoryFragment)getActivity().getSupportFragmentManager()
                                .findFragmentByTag("visible_fragment");
                        // calling the deleteActivity() of the host fragment which has the selected
                        // activity id set while long pressing
                        f.deleteActivity();
                    }
                })

                // if "cancel" button is clicked, just dismiss the dialog and do nothing
                .setNegativeButton(R.string.prompt_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // dismiss the dialog
                    }
                });

        return builder.create();
    }
}
