/*
 * Tests the statistics screen. Tracks are added at fixed local times, a start day is chosen
 * through onDateSet, and spinner positions pick how far the span reaches; each choice is checked
 * against the track count and the distance and time sums it shows. Track creation uses
 * TracksActivityTest.addTrack, so each track lasts five minutes.
 */
package com.cynovik.bikeometer.activities;

import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.cynovik.bikeometer.BikeometerApplication;
import com.cynovik.bikeometer.R;
import com.norvitia.fitness.models.TestTracks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StatisticsActivityTest {

    /**
     * Builds a timestamp for the given local day and hour. clear() zeroes the fields that are not
     * set, such as seconds and milliseconds, so each call gives an exact value. The month is the
     * zero-based Calendar constant.
     */
    private static long at(int year, int month, int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, hour, 0);
        return calendar.getTimeInMillis();
    }

    private static String text(StatisticsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void select(StatisticsActivity activity, int span) {
        ((Spinner) activity.findViewById(R.id.activity_statistics_spinner)).setSelection(span);
        // Lets the spinner's selection callback and any refresh queued within the next 100 ms run
        // before the labels are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void aSpanFromTheChosenDaySumsItsTracks() throws Exception {
        TestTracks.resetDatabase();
        TracksActivityTest.addTrack(at(2024, Calendar.MARCH, 10, 10), 1000);
        TracksActivityTest.addTrack(at(2024, Calendar.MARCH, 15, 23), 2000);
        TracksActivityTest.addTrack(at(2024, Calendar.MARCH, 17, 9), 4000);
        TracksActivityTest.addTrack(at(2024, Calendar.JUNE, 1, 9), 8000);
        StatisticsActivity activity = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
        activity.onDateSet(null, 2024, Calendar.MARCH, 10);
        // The label has no zero padding on the day or month and ends in four spaces.
        assertEquals("10.3.2024    ", text(activity, R.id.activity_statistics_date_picker_tv));

        // Position 0 from 10 March holds only that day's 1000 m track, shown as 1 km with one
        // five-minute ride.
        select(activity, 0);
        assertEquals("1", text(activity, R.id.activity_statistics_number_of_tracks));
        assertEquals("1", text(activity, R.id.activity_statistics_distance_sum));
        assertEquals("km", text(activity, R.id.activity_statistics_distance_sum_units_tv));
        assertEquals("0:05:00", text(activity, R.id.activity_statistics_elapsed_sum));

        // Position 1 reaches the 15th at 23:00 but not the 17th: 1000 + 2000 m gives 3 km, and two
        // five-minute rides give 0:10:00.
        select(activity, 1);
        assertEquals("2", text(activity, R.id.activity_statistics_number_of_tracks));
        assertEquals("3", text(activity, R.id.activity_statistics_distance_sum));
        assertEquals("0:10:00", text(activity, R.id.activity_statistics_total_time));

        // Position 2 adds the 17th, for 1 + 2 + 4 = 7 km, but not the June track.
        select(activity, 2);
        assertEquals("7", text(activity, R.id.activity_statistics_distance_sum));

        // Position 4 takes all four tracks: 1 + 2 + 4 + 8 = 15 km.
        select(activity, 4);
        assertEquals("4", text(activity, R.id.activity_statistics_number_of_tracks));
        assertEquals("15", text(activity, R.id.activity_statistics_distance_sum));

        // While a ride is recorded, only that ride is left out, wherever it falls.
        TestTracks.start(activity, System.currentTimeMillis());
        ((BikeometerApplication) activity.getApplication()).isRecording = true;
        // With a ride started now and marked as recording, the day span from 10 March still counts
        // one track.
        select(activity, 0);
        assertEquals("1", text(activity, R.id.activity_statistics_number_of_tracks));
        assertEquals("1", text(activity, R.id.activity_statistics_distance_sum));
        activity.onDateSet(null, 2024, Calendar.JANUARY, 1);
        select(activity, 1);
        assertEquals("0", text(activity, R.id.activity_statistics_number_of_tracks));
    }
}
