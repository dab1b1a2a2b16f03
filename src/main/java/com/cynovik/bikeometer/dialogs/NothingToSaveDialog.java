package com.cynovik.bikeometer.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.cynovik.bikeometer.R;

/**
 * A dialog that asks whether a track with too little data should be discarded or saved anyway.
 *
 */
public class NothingToSaveDialog extends DialogFragment {
    /**
     * The host activity must implement this, as onAttach casts its context to it.
     */
    public interface OnNothingToSaveDialogListener{
        public void onDiscardTrackDialogClick(DialogFragment dialog);
        public void onSaveTrackAnywayDialogClick(DialogFragment dialog);
    }

    OnNothingToSaveDialogListener mListener;

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        try {
            // Instantiate the OnNothingToSaveDialogListener so we can send events to the host
            mListener = (OnNothingToSaveDialogListener) context;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString()
                    + " must implement onDiscardTrackDialogClick");
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Not cancellable, so back press or outside touch cannot skip the choice; the host always
        // receives one of the two callbacks.
        setCancelable(false);
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.nothing_to_save_dialog_save_track)
                .setMessage(R.string.nothing_to_save_dialog_little_data_to_save)

                // if "discard" button is clicked, discard the track
                .setPositiveButton(R.string.nothing_to_save_dialog_discard_track,
                        new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                         // The dialog instance is passed so the host can dismiss or identify it.
                         mListener.onDiscardTrackDialogClick(NothingToSaveDialog.this);
                    }
                })

                // if "save anyway" button is clicked, save the track
                .setNegativeButton(R.string.nothing_to_save_dialog_save_track_anyway,
                        new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Saving anyway is on the negative slot, so the button order on screen
                        // follows the platform's positive and negative placement.
                        mListener.onSaveTrackAnywayDialogClick(NothingToSaveDialog.this);
                    }
                });

        return builder.create();
    }
}
