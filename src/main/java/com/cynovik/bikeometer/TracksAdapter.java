/*
 * Shows each FitnessActivityData as one list row with its start time, elapsed time and total
 * distance. The distance is split into a number and a unit label. The units setting is read from
 * shared preferences every time a row is bound.
 */
package com.cynovik.bikeometer;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvitia.fitness.models.FitnessActivityData;
import com.norvitia.fitness.utils.UnitConversions;

import java.util.ArrayList;

public class TracksAdapter extends ArrayAdapter<FitnessActivityData> {
    private String units = "meters";
    String[] results;

    public TracksAdapter(Context context, ArrayList<FitnessActivityData> tracks) {
        // Passing 0 as the layout resource works because getView always inflates and fills its own
        // row layout.
        super(context, 0, tracks);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        FitnessActivityData track = getItem(position);

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.tracks_adapter_custom_list_view, parent, false);
        }

        // The units choice is read again for every row from the private "PrefsFile" store, so rows
        // bound after a settings change use the new units.
        SharedPreferences settings = getContext().getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        units = settings.getString("units", "meters");
        boolean unitsMetricsTemp = units.matches("meters");
        // results holds the formatted distance at index 0 and its unit label at index 1, and both
        // fields are overwritten on every call.
        results = UnitConversions.getDistanceParts(getContext(), track.totalDistance, unitsMetricsTemp);


        // Lookup view for data population
        TextView description = convertView.findViewById(R.id.my_trips_fragment_list_view_description_text);
        TextView elapsedTime = convertView.findViewById(R.id.my_trips_fragment_list_view_elapsed_time_text);
        TextView distance = convertView.findViewById(R.id.my_trips_fragment_list_view_distance_text);
        TextView distanceUnit = convertView.findViewById(R.id.my_trips_fragment_list_view_distance_units);

        // Populate the data into the template view using the data object
        elapsedTime.setText(track.elapsedTime);
        description.setText(track.startTime);
        distance.setText(results[0] + "");
        distanceUnit.setText(results[1]);

        // Return the completed view to render on screen
        return convertView;
    }
}
