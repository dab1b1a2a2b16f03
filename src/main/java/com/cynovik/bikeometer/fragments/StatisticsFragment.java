/*
 * Sums the stored tracks in a chosen date range and shows totals for distance, moving time, wall
 * time, calories and track count. The user picks a start day through a date dialog opened by
 * tapping the date text, and a span through the spinner. Either choice stores its value in
 * calendarFromDate or pos and calls dataSumResults. That method turns the start day and span into
 * a millisecond range, queries DatabaseHelper, and hands the list to calculateAndSetResults, which
 * formats the totals into the views. onCreateView must run first, since it creates the calendars,
 * dialog, database handle and rootView every later call relies on.
 */
package com.cynovik.bikeometer.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.cynovik.bikeometer.BikeometerApplication;
import com.cynovik.bikeometer.R;
import com.norvitia.fitness.models.DatabaseHelper;
import com.norvitia.fitness.models.FitnessActivityData;
import com.norvitia.fitness.utils.UnitConversions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class StatisticsFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener, AdapterView.OnItemSelectedListener {

    /**
     * Initialize variables
     */

    private Calendar calendarFromDate;

    /**
     * Reused across queries: each time its date is copied from calendarFromDate, but its hour,
     * minute, second and millisecond fields keep whatever the previous call left.
     */
    private Calendar calendarToDate;

    /**
     * Day, month and year without zero padding, in the device's default time zone.
     */
    private SimpleDateFormat fmt;

    private DatabaseHelper myDb;

    private TextView datePickerTextView;

    private DatePickerDialog datePickerDialog;

    private View rootView;

    private ArrayList<FitnessActivityData> tracksArrayList;

    private boolean unitsMetrics;

    /**
     * End of the queried range in epoch milliseconds, written by every branch of the switch in
     * dataSumResults.
     */
    long toDateInMillis;

    /**
     * Position from spinner
     */
    private int pos;

    public StatisticsFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_statistics, container, false);

        //Get global preference variable
        BikeometerApplication bikeometerApplication = (BikeometerApplication) getActivity().getApplication();
        unitsMetrics = bikeometerApplication.globalPreferences.unitsMetrics;

        calendarToDate = Calendar.getInstance();
        calendarFromDate = Calendar.getInstance();

        datePickerTextView = v.findViewById(R.id.activity_statistics_date_picker_tv);
        fmt = new SimpleDateFormat("d.M.yyyy");

        String string = fmt.format(calendarFromDate.getTimeInMillis()) + "   ";
        datePickerTextView.setText(string);

        // Built once with today's date; Calendar.MONTH is zero-based, which is what
        // DatePickerDialog expects.
        datePickerDialog = new DatePickerDialog(getActivity(), this, calendarFromDate.get(Calendar.YEAR),
                calendarFromDate.get(Calendar.MONTH), calendarFromDate.get(Calendar.DAY_OF_MONTH));

        myDb = DatabaseHelper.getInstance(getActivity());

        // rootView must be set before Spinner() and the result methods run, since they look up
        // views through it.
        rootView = v;

        // Instantiate spinner
        Spinner();
        // Show day picking calendar
        ShowDatePickerDialog();

        return v;
    }

    //-------------------------------------------SPINNER-------------------------------
    public void Spinner() {
        Spinner spinner = rootView.findViewById(R.id.activity_statistics_spinner);
        spinner.setOnItemSelectedListener(this);
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter;
        // The spans shown come from a string array resource; their order must match the cases 0 to
        // 4 in dataSumResults.
        adapter = ArrayAdapter.createFromResource(getActivity(), R.array.activity_statistics_spinner_array, R.layout.spinner_item);
        spinner.setAdapter(adapter);
    }

    //-----------------------------------DATEPICKER calendar-----------------------------------
    public void ShowDatePickerDialog() {
        datePickerTextView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        datePickerDialog.show();
                    }
                });

    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        // Only year, month and day change here; dataSumResults then resets the time to midnight.
        calendarFromDate.set(year, monthOfYear, dayOfMonth);
        String chosenTime = fmt.format(calendarFromDate.getTimeInMillis());
        String string = chosenTime + "    ";
        datePickerTextView.setText(string);
        dataSumResults();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position selects the span in the switch of dataSumResults.
        pos = position;
        dataSumResults();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    public void dataSumResults() {

        // This three-field set leaves the hour, minute, second and millisecond fields as they
        // were.
        calendarToDate.set(calendarFromDate.get(Calendar.YEAR), calendarFromDate.get(Calendar.MONTH),
                calendarFromDate.get(Calendar.DAY_OF_MONTH));

        // From here the start is midnight of the picked day.
        calendarSetMorningTime();
        long fromDateInMillis = calendarFromDate.getTimeInMillis();
        switch (pos) {

            case 0: // 1 day
                toDateInMillis = calendarToDate.getTimeInMillis();
                break;
            case 1: // 1 week
                // Adding 6 days gives seven days counted from the start day, e.g. the 3rd through
                // the 9th.
                calendarToDate.add(Calendar.DAY_OF_MONTH, 6);
                toDateInMillis = calendarToDate.getTimeInMillis();
                break;
            case 2: // 1 month
                // Month arithmetic keeps the day number, and one day less counts both ends, e.g.
                // from the 15th to the 14th of the next month.
                calendarToDate.add(Calendar.MONTH, 1);
                calendarToDate.add(Calendar.DAY_OF_MONTH, -1);
                toDateInMillis = calendarToDate.getTimeInMillis();
                break;
            case 3: // 1 year
                calendarToDate.add(Calendar.YEAR, 1);
                calendarToDate.add(Calendar.DAY_OF_MONTH, -1);
                toDateInMillis = calendarToDate.getTimeInMillis();
                break;
            case 4: // All days
                // Ignores the picked day: the range runs from the epoch to the current moment.
                toDateInMillis = Calendar.getInstance().getTimeInMillis();
                fromDateInMillis = 0;
                break;
        }
        //end of day style
        calendarSetNightTime();
        // Replaces the previous result; calculateAndSetResults is the only reader.
        tracksArrayList = myDb.getListOfTracks(fromDateInMillis, toDateInMillis);
        // Send new data to TextViews
        calculateAndSetResults();

    }

    public void calculateAndSetResults() {

        // All totals start at zero, so an empty list shows zeros everywhere.
        double totalCalories = 0.0f;
        float totalDistance = 0.0f;
        int totalSeconds = 0;
        long totalTime = 0;

        TextView numberOfTracks = rootView.findViewById(R.id.activity_statistics_number_of_tracks);

        //Get global preference variable
        BikeometerApplication bikeometerApplication = (BikeometerApplication) getActivity().getApplication();
        unitsMetrics = bikeometerApplication.globalPreferences.unitsMetrics;

        TextView sumOfDistances = rootView.findViewById(R.id.activity_statistics_distance_sum);
        TextView sumOfTimes = rootView.findViewById(R.id.activity_statistics_elapsed_sum);
        TextView sumOfCalories = rootView.findViewById(R.id.activity_statistics_calorie_sum);
        TextView distanceUnits = rootView.findViewById(R.id.activity_statistics_distance_sum_units_tv);
        TextView totalTimeTextView = rootView.findViewById(R.id.activity_statistics_total_time);

        // The track count below subtracts the track being recorded, so the sums and the count
        // cover the same items.
        int recordingTracks = 0;
        if (bikeometerApplication.isRecording) { // ignoring the track being recorded
            for (int i = 0; i < tracksArrayList.size(); i++) {
                FitnessActivityData fitnessActivityData = tracksArrayList.get(i);
                if (fitnessActivityData.trackId == myDb.tripID) {
                    recordingTracks++;
                    continue;
                }
                totalDistance += fitnessActivityData.totalDistance;
                totalCalories += fitnessActivityData.totalCalories;
                totalSeconds += fitnessActivityData.elapsedSeconds;
                // Wall-clock span in milliseconds, kept apart from elapsedSeconds; e.g. a track
                // finishing 30 minutes after it started adds 1,800,000.
                totalTime += (fitnessActivityData.finishTimestamp - fitnessActivityData.startTimestamp);
            }
        } else {
            for (int i = 0; i < tracksArrayList.size(); i++) {
                FitnessActivityData fitnessActivityData = tracksArrayList.get(i);
                totalDistance += fitnessActivityData.totalDistance;
                totalCalories += fitnessActivityData.totalCalories;
                totalSeconds += fitnessActivityData.elapsedSeconds;
                totalTime += (fitnessActivityData.finishTimestamp - fitnessActivityData.startTimestamp);
            }
        }
        // Entry 0 holds the distance value and entry 1 its units label, placed into separate views
        // below.
        String[] distTextSplit = UnitConversions.getDistanceParts(getActivity(), totalDistance, unitsMetrics);

        // The cast truncates, e.g. 245.9 shows as "245"; Locale.US keeps ASCII digits whatever the
        // device language.
        String calorieData = String.format(Locale.US, "%d", (int) totalCalories);

        String trackData = bikeometerApplication.isRecording
                ? String.valueOf(tracksArrayList.size() - recordingTracks) : String.valueOf(tracksArrayList.size());

        sumOfDistances.setText(distTextSplit[0]);
        sumOfCalories.setText(calorieData);
        // Two different durations are shown: the sum of elapsedSeconds here and the sum of
        // start-to-finish spans below.
        sumOfTimes.setText(UnitConversions.convertSecondsToHMmSs(totalSeconds));
        distanceUnits.setText(distTextSplit[1]);
        numberOfTracks.setText(trackData);
        // Milliseconds become whole seconds by integer division, e.g. 1,800,999 ms gives 1800.
        totalTimeTextView.setText(UnitConversions.convertSecondsToHMmSs(totalTime / 1000));

    }

    /**
     * Moves the start to the first millisecond of its day so the range covers the whole start day.
     */
    public void calendarSetMorningTime() {

        calendarFromDate.set(Calendar.HOUR_OF_DAY, 0);
        calendarFromDate.set(Calendar.MINUTE, 00);
        calendarFromDate.set(Calendar.SECOND, 00);
        calendarFromDate.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Moves the end to the last millisecond of its day; these fields persist into the next call
     * because the date copy in dataSumResults does not touch them.
     */
    public void calendarSetNightTime() {

        calendarToDate.set(Calendar.HOUR_OF_DAY, 23);
        calendarToDate.set(Calendar.MINUTE, 59);
        calendarToDate.set(Calendar.SECOND, 59);
        calendarToDate.set(Calendar.MILLISECOND, 999);
    }

}
