/*
 * Tests that DatabaseHelper upgrades old database files without losing tracks. Each test writes an
 * old-schema file directly with SQLiteDatabase, stamps it with an old user version and closes it.
 * Opening it through DatabaseHelper.getInstance then upgrades it, and the test reads the upgraded
 * rows back. setUp drops the singleton first, so every test opens and upgrades its own file.
 */
package com.norvitia.fitness.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Without this, getInstance would return the helper still holding the previous test's open
        // file, and no upgrade would run on the file written here.
        TestTracks.resetDatabase();
        context = RuntimeEnvironment.getApplication();
    }

    private SQLiteDatabase oldDatabase() {
        // The databases folder may not exist yet in a fresh Robolectric sandbox, and SQLite cannot
        // create the file inside a missing folder.
        context.getDatabasePath(DatabaseHelper.DATABASE_NAME).getParentFile().mkdirs();
        return SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(DatabaseHelper.DATABASE_NAME), null);
    }

    private static long at(int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds, so the helper's parsed timestamps can be
        // compared exactly with these values in the local time zone.
        calendar.clear();
        calendar.set(2019, Calendar.MAY, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    @Test
    public void aVersionOneDatabaseKeepsItsTracksAtVersionSix() {
        SQLiteDatabase db = oldDatabase();
        // Version one stored tracks in this old table, with the date as text and the elapsed time
        // in the avgSpeed column.
        db.execSQL("CREATE TABLE student_table(_id INTEGER PRIMARY KEY AUTOINCREMENT, Time INTEGER, Distance INTEGER, avgSpeed INTEGER, maxspeed INTEGER, date INTEGER)");
        ContentValues kept = new ContentValues();
        kept.put("date", DateFormat.getDateTimeInstance().format(new Date(at(4, 9, 30))));
        // Elapsed time as h:mm:ss text: 1 × 3600 + 2 × 60 + 3 = 3723 seconds, the value asserted
        // for elapsedSeconds below.
        kept.put("avgSpeed", "1:02:03");
        kept.put("Distance", 5000);
        long keptId = db.insert("student_table", null, kept);
        // A row with a date but no distance, which the single track in getAllTracks shows the
        // upgrade leaves out.
        ContentValues unfinished = new ContentValues();
        unfinished.put("date", DateFormat.getDateTimeInstance().format(new Date(at(5, 9, 30))));
        db.insert("student_table", null, unfinished);
        // The version must be set before close, so the helper sees version 1 and runs every
        // upgrade step up to 6.
        db.setVersion(1);
        db.close();

        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        List<FitnessActivityData> tracks = helper.getAllTracks();
        assertEquals(1, tracks.size());
        FitnessActivityData track = helper.getTrack(keptId);
        assertEquals(5000, track.totalDistance, 0);
        assertEquals(at(4, 9, 30), track.startTimestamp);
        assertEquals(3723, track.elapsedSeconds);
        assertEquals(6, helper.getReadableDatabase().getVersion());

        // Writing a point and user data proves the upgraded schema accepts the current writers,
        // not only reads.
        TestTracks.point(context, 46.0, 8.0, 300, at(6, 9, 30), false);
        helper.insertUserData(70, 30);
        assertEquals(70, helper.getUserWeight(), 0);
    }

    @Test
    public void aVersionFiveFinishTimeBeforeTheStartLiesOnTheNextDay() {
        SQLiteDatabase db = oldDatabase();
        // onCreate builds the current tables on the raw file, which is then labelled version 5 so
        // only the last upgrade step runs.
        DatabaseHelper.getInstance(context).onCreate(db);
        ContentValues lateRide = new ContentValues();
        lateRide.put("start_timestamp", at(4, 23, 30));
        // Only a clock time is stored for the finish. 00:15 is earlier than the 23:30 start, so
        // the upgrade must place the finish on the next day, at(5, 0, 15).
        lateRide.put("start_time", "00:15:00");
        long lateId = db.insert("track_details_table", null, lateRide);
        ContentValues dayRide = new ContentValues();
        dayRide.put("start_timestamp", at(5, 9, 30));
        // 10:45 is after the 09:30 start, so the finish stays on the same day.
        dayRide.put("start_time", "10:45:00");
        long dayId = db.insert("track_details_table", null, dayRide);
        db.setVersion(5);
        db.close();

        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        assertEquals(at(5, 0, 15), helper.getTrack(lateId).finishTimestamp);
        assertEquals(at(5, 10, 45), helper.getTrack(dayId).finishTimestamp);
    }
}
