package com.cynovik.bikeometer.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.cynovik.bikeometer.R;

/**
 * A pop-up dialog that asks whether user want to continue tracking an activity that
 * was stopped abruptly.
 *
 */
public class RecoverTrackDialog extends DialogFragment {
    // The user of this dialog must implement this interface and set the callback
    // for communicating with this dialog based on user's choice
    public interface RecoverDialogListener{
        /**
         * Positive means resume the interrupted recording, negative means discard it.
         */
        void onDialogPositiveClick(DialogFragment dialog);
        void onDialogNegativeClick(DialogFragment dialog);
    }

    // This is the object with which the host activity can be accessed
    RecoverDialogListener mListener;

    @Override
    public void onAttach(Context context){
        // super.onAttach runs first so the fragment is attached before the cast can fail.
        super.onAttach(context);
        try {
            // Instantiate the RecoverDialogListener so we can send events to the host
            mListener = (RecoverDialogListener) context;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString()
                    + " must implement RecoverDialogListener");
        }
    }


    /**
     * Create the AlertDialog object and return
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // User must select either "Recover" or "Discard"; the dialog cannot be cancelled
        setCancelable(false);

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.recover_track_dialog_track_recover)
                .setMessage(R.string.recover_track_dialog_track_abruptly_stoped_message)

                // if "Recover"s button is clicked, do resume the last stopped activity
                .setPositiveButton(R.string.recover_track_dialog_continue_recording,
                        new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Passing this dialog lets the host tell which dialog produced the
                        // callback.
                        mListener.onDialogPositiveClick(RecoverTrackDialog.this);
                    }
                })

                // if "Discard" button is clicked, do discard the last stopped activity
                .setNegativeButton(R.string.recover_track_dialog_discard_track,
                        new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mListener.onDialogNegativeClick(RecoverTrackDialog.this);
                    }
                });

        return builder.create();
    }
}
