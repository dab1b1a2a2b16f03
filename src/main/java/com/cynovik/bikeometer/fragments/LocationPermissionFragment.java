/*
 * Shows a location-permission screen with a Next and a Deny button, and reports to its host
 * activity through the OnNextButtonClicked callback. onCreate takes the callback from the
 * fragment's context. Next notifies the host and then removes this fragment, while Deny finishes
 * the host activity.
 */
package com.cynovik.bikeometer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cynovik.bikeometer.R;

public class LocationPermissionFragment extends Fragment {
    private static final String TAG = "LocationPermissionDialog";

    //interface for callback to the host activity

    public interface OnNextButtonClicked {
        void nextButtonClicked();
    }

    /**
     * Host callback, taken from the fragment's context in onCreate.
     */
    private OnNextButtonClicked callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The cast succeeds only when the host context implements OnNextButtonClicked; a cast
            // failure is caught and ignored.
            callback = (OnNextButtonClicked) getContext();
        } catch (Exception e) {
            //do nothing
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.location_permission_fragment_layout, container, false);

        final Button nextButton = rootView.findViewById(R.id.nextButton);
        Button denyButton = rootView.findViewById(R.id.denyButton);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host is notified first, then this fragment removes itself through the
                // activity's fragment manager.
                callback.nextButtonClicked();
                getActivity().getSupportFragmentManager().beginTransaction().remove(LocationPermissionFragment.this).commit();
            }
        });

        denyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //close app if user denies permission
                getActivity().finish();
            }
        });


        return rootView;
    }
}
