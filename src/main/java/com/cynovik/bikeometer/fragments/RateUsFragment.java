/*
 * Shows the rate-us screen from its layout; tapping its button passes the hosting activity to
 * AppRater.gotoMarket.
 */
package com.cynovik.bikeometer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cynovik.bikeometer.R;
import com.norvitia.fitness.utils.AppRater;

public class RateUsFragment  extends BaseFragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rate_us, container, false);

        Button button = rootView.findViewById(R.id.fragment_rate_us_rate_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity is read at click time, while the fragment is still attached to the
                // activity showing the button.
                AppRater.gotoMarket(getActivity());
            }
        });
        return rootView;
    }
}
