package com.cynovik.bikeometer.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.cynovik.bikeometer.R;

/**
 * Pop up Dialog asking confirmation for exiting the app when there is an ongoing activity.
 */
public class AppExitConfirmationDialog extends DialogFragment {
    /**
     * The host activity must implement this interface, since onAttach casts the attaching context
     * to it and fails otherwise.
     */
    public interface OnExitDialogListener{
        public void onExitDiscardDialogClick(DialogFragment dialog);
        public void onExitSaveDialogClick(DialogFragment dialog);
    }

    /**
     * Set in onAttach from the host context; the button handlers rely on it being non-null by the
     * time the dialog is shown.
     */
    OnExitDialogListener mListener;

    @Override
    public void onAttach(Context context){
        // The cast below happens after super.onAttach so the fragment is attached before any
        // failure is reported.
        super.onAttach(context);
        try {
            // Instantiate the OnExitDialogListener so we can send events to the host
            mListener = (OnExitDialogListener) context;
        } catch (ClassCastException e) {
            // The context which hosts the dialog doesn't implement the OnExitDialogListener
            throw new ClassCastException(context.toString()
                    + " must implement OnExitDialogListener");
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Three buttons map to three outcomes: positive discards, neutral saves, negative only
        // closes the dialog and leaves recording running.
        builder.setTitle(R.string.app_exit_confirmation_dialog_exit)
                .setMessage(R.string.app_exit_confirmation_dialog_stop_and_exit)

                // if discard and exit button is clicked, discard current activity and exit the app
                .setPositiveButton(R.string.app_exit_confirmation_dialog_discard_and_exit,
                        new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The dialog itself is passed so the host can tell which dialog fired the
                        // event.
                        mListener.onExitDiscardDialogClick(AppExitConfirmationDialog.this);
                    }
                })

                // if continue recording button is clicked, do nothing and just close the dialog
                .setNegativeButton(R.string.app_exit_confirmation_dialog_continue_recording,
                        new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Just closes the dialog; recording continues
                    }
                })

                // if save and exit button is clicked, save the current activity in history and exit
                // the app
                .setNeutralButton(R.string.app_exit_confirmation_dialog_save_and_exit,
                        new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Save and exit is routed through the neutral slot, so its on-screen
                        // position follows the platform's neutral button placement.
                        mListener.onExitSaveDialogClick(AppExitConfirmationDialog.this);
                    }
                });

        return builder.create();
    }
}
