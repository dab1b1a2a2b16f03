/*
 * Shows totals for stored tracks over a chosen period. A date picker sets the start day and a
 * spinner picks the span, and either change calls dataSumResults. That method turns the start day
 * and spinner position into a millisecond range, asks the database helper for the tracks in that
 * range and hands the list to calculateAndSetResults. That method sums distance, calories, moving
 * time and total time and writes them into the text views. calendarFromDate, calendarToDate and
 * pos are the shared state these callbacks read and update.
 */
package com.cynovik.bikeometer.activities;

import android.app.DatePickerDialog;
import android.os.Bundle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class StatisticsActivity
        extends BaseActivity
        implements DatePickerDialog.OnDateSetListener, AdapterView.OnItemSelectedListener
{
    private TextView datePickerTextView;
    private DatabaseHelper myDb;
    /**
     * calendarFromDate holds the picked start day; calendarToDate is rebuilt from it on every
     * dataSumResults call.
     */
    private Calendar calendarFromDate, calendarToDate;
    private SimpleDateFormat fmt;
    private DatePickerDialog datePickerDialog;
    private ArrayList<FitnessActivityData> tracksArrayList;
    private boolean unitsMetrics;
    /**
     * Spinner position read by dataSumResults; it is 0 until a selection arrives.
     */
    private int pos;
    /**
     * End of the query range in milliseconds, written by dataSumResults before each query.
     */
    long toDateInMillis;


    @Override
    protected void onCreate
            (
                    Bundle savedInstance
            )
    {
        super.onCreate(savedInstance);

        setContentView(R.layout.activity_statistics);

        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Read here and read again in calculateAndSetResults, so the later value is the one used
        // for display.
        unitsMetrics = ((BikeometerApplication) StatisticsActivity.this.getApplication()).globalPreferences.unitsMetrics;
        final Toolbar toolbar = findViewById(R.id.activity_statistics_toolbar);
        setSupportActionBar(toolbar);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        calendarToDate = Calendar.getInstance();
        calendarFromDate = Calendar.getInstance();

        datePickerTextView = findViewById(R.id.activity_statistics_date_picker_tv);
        // Day and month have no padding, so day 7 of month 3 shows as 7.3 followed by the full
        // year.
        fmt = new SimpleDateFormat("d.M.yyyy");

        datePickerTextView.setText(fmt.format(calendarFromDate.getTimeInMillis()) + "   ");
        // The dialog opens on today's date, because calendarFromDate starts as the current time;
        // onDateSet receives the user's choice.
        datePickerDialog = new DatePickerDialog(this, this,
                calendarFromDate.get(Calendar.YEAR), calendarFromDate.get(Calendar.MONTH),
                calendarFromDate.get(Calendar.DAY_OF_MONTH));

        myDb = DatabaseHelper.getInstance(this);

        final ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle
                (
                        this,
                        drawer,
                        toolbar,
                        R.string.open_drawer,
                        R.string.close_drawer
                )
        {
            public void onDrawerClosed
                    (
                            View drawerView
                    )
            {
                super.onDrawerClosed(drawerView);
                // Rebuilds the toolbar menu whenever the drawer opens or closes.
                invalidateOptionsMenu();
            }


            public void onDrawerOpened
                    (
                            View drawerView
                    )
            {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }
        };

        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // Installs the spinner and its listener. The spinner reports its initial selection through
        // onItemSelected, which runs the first query.
        Spinner();

        ShowDatePickerDialog();
    }


    /**
     * Fills the span spinner from a string-array resource; item positions 0 to 4 are the pos
     * values the switch in dataSumResults acts on.
     */
    public void Spinner()
    {
        final Spinner spinner = findViewById(R.id.activity_statistics_spinner);
        spinner.setOnItemSelectedListener(this);
        final ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource
                (
                        this,
                        R.array.activity_statistics_spinner_array,
                        R.layout.spinner_item
                );

        spinner.setAdapter(spinnerAdapter);
    }


    /**
     * Only wires the click listener; the dialog itself was built in onCreate with this activity as
     * its date listener.
     */
    public void ShowDatePickerDialog()
    {
        datePickerTextView.setOnClickListener
                (
                        new View.OnClickListener()
                        {

                            @Override
                            public void onClick
                                    (
                                            View v
                                    )
                            {
                                datePickerDialog.show();
                            }
                        }
                );
    }


    @Override
    public void onDateSet
            (
                    DatePicker view,
                    int year,
                    int monthOfYear,
                    int dayOfMonth
            )
    {
        // Only the date fields change here; calendarSetMorningTime later moves the time of day to
        // midnight.
        calendarFromDate.set(year, monthOfYear, dayOfMonth);
        final String formattedDate = fmt.format(calendarFromDate.getTimeInMillis());
        datePickerTextView.setText(formattedDate + "    ");

        dataSumResults();
    }


    @Override
    public void onItemSelected
            (
                    AdapterView<?> parent,
                    View view,
                    int position,
                    long id
            )
    {
        // The span is remembered so that a later date change reuses it.
        pos = position;

        dataSumResults();

    }


    @Override
    public void onNothingSelected
            (
                    AdapterView<?> parent
            )
    {

    }


    /**
     * Builds the range from calendarFromDate. The start is that day at 00:00:00.000, and the end
     * is calendarToDate moved forward by the span that pos selects. For example, picking day 10
     * with pos 1 starts at day 10 at midnight and ends on day 16. pos 4 ignores the picked day and
     * covers everything from 0 up to now.
     */
    public void dataSumResults()
    {
        long fromDateInMillis = 0;

        // Only year, month and day are copied into calendarToDate; its hour, minute, second and
        // millisecond keep the values it already had.
        calendarToDate.set(calendarFromDate.get(Calendar.YEAR), calendarFromDate.get(Calendar.MONTH),
                calendarFromDate.get(Calendar.DAY_OF_MONTH));

        calendarSetMorningTime();

        fromDateInMillis = calendarFromDate.getTimeInMillis();

        switch (pos)
        {
            case 0:
                toDateInMillis = calendarToDate.getTimeInMillis();
                break;
            case 1:
                // Adding six days to the start day gives a seven-day span that counts both ends.
                calendarToDate.add(Calendar.DAY_OF_MONTH, 6);

                toDateInMillis = calendarToDate.getTimeInMillis();
                break;

            case 2:
                calendarToDate.add(Calendar.MONTH, 1);
                calendarToDate.add(Calendar.DAY_OF_MONTH, -1);

                toDateInMillis = calendarToDate.getTimeInMillis();
                break;

            case 3:
                calendarToDate.add(Calendar.YEAR, 1);
                calendarToDate.add(Calendar.DAY_OF_MONTH, -1);

                toDateInMillis = calendarToDate.getTimeInMillis();
                break;

            case 4:
                // Epoch zero is used as the start, so every track with a timestamp up to now is
                // included.
                fromDateInMillis = 0;
                toDateInMillis = Calendar.getInstance().getTimeInMillis();

            default:
                break;
        }

        calendarSetNightTime();

        // Replaces the whole list; calculateAndSetResults reads it straight after.
        tracksArrayList = myDb.getListOfTracks(fromDateInMillis, toDateInMillis);

        calculateAndSetResults();
    }


    /**
     * Sums every track in tracksArrayList and fills the six result views. While the application
     * reports recording, the track being recorded is left out of both the sums and the count. With 5
     * entries, one of them being recorded, the screen shows 4 tracks.
     */
    public void calculateAndSetResults()
    {
        FitnessActivityData data;

        final TextView numberOfTracksTV = findViewById(R.id.activity_statistics_number_of_tracks);

        BikeometerApplication app = (BikeometerApplication) StatisticsActivity.this.getApplication();
        // Read again here so a units change shows on the next refresh.
        unitsMetrics = app.globalPreferences.unitsMetrics;

        float distance = 0;

        final TextView distanceSumTV = findViewById(R.id.activity_statistics_distance_sum);
        final TextView elapsedSumTV = findViewById(R.id.activity_statistics_elapsed_sum);
        final TextView caloriesSumTV = findViewById(R.id.activity_statistics_calorie_sum);
        final TextView distanceUnitsTV = findViewById(R.id.activity_statistics_distance_sum_units_tv);

        final TextView totalTimeTV = findViewById(R.id.activity_statistics_total_time);

        int elapsedSeconds = 0;
        double calories = 0;
        long totalTime = 0;
        int recordingTracks = 0;

        if (app.isRecording)
        {
            for (int i = 0; i < tracksArrayList.size(); i++)
            {
                data = tracksArrayList.get(i);
                if (data.trackId == myDb.tripID)
                {
                    recordingTracks++;
                    continue;
                }
                distance += data.totalDistance;
                calories += data.totalCalories;
                elapsedSeconds += data.elapsedSeconds;
                // Wall-clock length of the track, taken from its start and finish stamps and kept
                // in milliseconds.
                totalTime += data.finishTimestamp - data.startTimestamp;
            }
        }

        else
        {
            for (int i = 0; i < tracksArrayList.size(); i++)
            {
                data = tracksArrayList.get(i);
                distance += data.totalDistance;
                calories += data.totalCalories;
                elapsedSeconds += data.elapsedSeconds;
                totalTime += data.finishTimestamp - data.startTimestamp;
            }
        }

        // Index 0 holds the formatted number and index 1 the unit label, as used below.
        String[] distanceParts = UnitConversions.getDistanceParts
                (
                        this,
                        distance,
                        unitsMetrics
                );

        // Calories are cut to a whole number, so 152.9 shows as 152.
        String caloriesStr = String.format
                (
                        Locale.US,
                        "%d",
                        (int) calories
                );

        String tracksNumber = "";

        if(app.isRecording)
        {
            tracksNumber = String.valueOf(tracksArrayList.size() - recordingTracks);
        }

        else
        {
            tracksNumber = String.valueOf(tracksArrayList.size());
        }

        distanceSumTV.setText(distanceParts[0]);
        caloriesSumTV.setText(caloriesStr);
        elapsedSumTV.setText(UnitConversions.convertSecondsToHMmSs(elapsedSeconds));
        distanceUnitsTV.setText(distanceParts[1]);
        numberOfTracksTV.setText(tracksNumber);
        // totalTime is in milliseconds and is divided by 1000. A 30-minute track adds 1,800,000
        // ms, which becomes 1800 seconds.
        totalTimeTV.setText(UnitConversions.convertSecondsToHMmSs(totalTime / 1000));
    }


    /**
     * Moves calendarFromDate to 00:00:00.000 of its day, so tracks from earlier that day still
     * fall inside the range.
     */
    public void calendarSetMorningTime()
    {
        calendarFromDate.set(Calendar.HOUR_OF_DAY, 0);
        calendarFromDate.set(Calendar.MINUTE, 0);
        calendarFromDate.set(Calendar.SECOND, 0);
        calendarFromDate.set(Calendar.MILLISECOND, 0);
    }


    public void calendarSetNightTime()
    {
        calendarToDate.set(Calendar.HOUR_OF_DAY, 23);
        calendarToDate.set(Calendar.MINUTE, 59);
        calendarToDate.set(Calendar.SECOND, 59);
        calendarToDate.set(Calendar.MILLISECOND, 999);
    }

}
