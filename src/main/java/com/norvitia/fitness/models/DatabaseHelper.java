/*
 * Stores recorded fitness tracks in SQLite in three tables: one summary row per track, one row per
 * location sample tagged with its track id, and user weight/age rows. During recording,
 * createTrackDBRow inserts a placeholder summary row and keeps its id in the shared tripID field.
 * insertIntoDBCurrentLocation then tags each sample with that id, and saveTrackData writes the
 * final figures into the same row, so createTrackDBRow must run first. The read methods turn rows
 * back into FitnessActivityData, LatLng, Location or LatLngWithPause lists. onUpgrade chains
 * migration steps up to version 6, and some steps reparse stored text into numeric timestamps.
 */
package com.norvitia.fitness.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Public keys are column names of the track table, and the string values (not the constant
     * names) are what the schema and all queries use.
     */
    public static final String KEY_TRACK_DISTANCE = "Distance";
    public static final String KEY_TRACK_ELAPSED_TIME_STR = "avgSpeed";
    public static final String KEY_TRACK_MAX_SPEED = "maxspeed";
    public static final String KEY_TRACK_AVERAGE_SPEED = "Time";
    public static final String KEY_TRACK_CALORIE_COUNT = "calorie_count";
    public static final String KEY_TRACK_MAX_ALTITUDE = "max_altitude";
    public static final String KEY_TRACK_MIN_ALTITUDE = "min_altitude";
    public static final String KEY_TRACK_FINAL_ALTITUDE = "final_alt";
    public static final String KEY_TRACK_INITIAL_ALTITUDE = "initial_alt";
    public static final String KEY_TRACK_NOTE_TEXT = "note_text";
    public static final String KEY_TRACK_START_DATE_STR = "date";
    public static final String KEY_TRACK_FINISH_TIME_STR = "start_time";
    public static final String DATABASE_NAME = "Student.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version, so each new
     * version needs its step added to every branch of that chain.
     */
    private static final int DB_VERSION = 6;
    /**
     * These track columns are added by migrations: start_timestamp and elapsed_seconds in
     * upgrade_3_to_4, and finish_timestamp in upgrade_4_to_5.
     */
    private static final String KEY_TRACK_START_TIMESTAMP = "start_timestamp";
    private static final String KEY_TRACK_FINISH_TIMESTAMP = "finish_timestamp";
    private static final String KEY_TRACK_ELAPSED_SECONDS = "elapsed_seconds";
    private static final String TRACK_DETAILS_TABLE = "track_details_table";
    private static final String TABLE_LOCATIONS = "location_array";
    private static final String KEY_LOCATIONS_LAT = "lat";
    private static final String KEY_LOCATIONS_LNG = "lng";
    private static final String KEY_LOCATIONS_ALTITUDE = "alt";
    private static final String KEY_LOCATIONS_SPEED = "speed";
    private static final String KEY_LOCATIONS_TIMESTAMP = "timestamp";
    private static final String KEY_LOCATIONS_TRACK_ID = "trip_id";
    private static final String KEY_LOCATIONS_IS_UN_PAUSED = "is_un_paused";
    private static final String TABLE_USER = "user_data";
    private static final String KEY_USER_ID = "_id";
    private static final String KEY_USER_WEIGHT = "weight";
    private static final String KEY_USER_AGE = "age";
    private static final String KEY_TRACK_ID = "_id";
    /**
     * Name of the track table before version 3; upgrade_1_to_3 and upgrade_2_to_3 alter it and
     * then rename it to TRACK_DETAILS_TABLE.
     */
    private static final String OLD_TRACK_TABLE_NAME = "student_table";
    private static final String KEY_LOCATIONS_ID = "_id";
    /**
     * Projection used by getTrack; a column missing here gives getColumnIndex -1 in that method.
     */
    private static final String[] ALL_KEYS = new String[]{
            KEY_TRACK_ID,
            KEY_TRACK_AVERAGE_SPEED,
            KEY_TRACK_DISTANCE,
            KEY_TRACK_ELAPSED_TIME_STR,
            KEY_TRACK_MAX_SPEED,
            KEY_TRACK_START_DATE_STR,
            KEY_TRACK_MAX_ALTITUDE,
            KEY_TRACK_MIN_ALTITUDE,
            KEY_TRACK_FINISH_TIME_STR,
            KEY_TRACK_FINAL_ALTITUDE,
            KEY_TRACK_INITIAL_ALTITUDE,
            KEY_TRACK_CALORIE_COUNT,
            KEY_TRACK_NOTE_TEXT,
            KEY_TRACK_START_TIMESTAMP,
            KEY_TRACK_ELAPSED_SECONDS,
            KEY_TRACK_FINISH_TIMESTAMP
    };
    /**
     * Singleton controller of databaseHelper to prevent multiple instance of helper class.
     */
    private static DatabaseHelper sInstance;
    /**
     * Each method that uses this field assigns a new instance before putting values, so nothing
     * written by one call reaches the next.
     */
    private ContentValues contentValues;
    /**
     * getUserWeight sets this on every call, either to the default 75.0 or to the stored value,
     * before returning it.
     */
    private double weight;
    private int age;
    /**
     * Id of the track being recorded, shared by all callers of the single instance.
     * createTrackDBRow sets it, becoming -1 if the insert fails, and
     * clearUnfinishedTrackFromDatabase resets it to -1. saveTrackData, insertIntoDBCurrentLocation
     * and getNewLatLng read it, and before the first createTrackDBRow it is 0.
     */
    public long tripID;

    /**
     * Private so that instances come only from getInstance.
     */
    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // SQLite type affinity lets columns declared INTEGER still hold text, such as the
        // elapsed-time and date strings written into them; only values that look numeric are
        // converted.
        sqLiteDatabase.execSQL("CREATE TABLE " + TRACK_DETAILS_TABLE + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                KEY_TRACK_AVERAGE_SPEED + " INTEGER, " + KEY_TRACK_DISTANCE + " INTEGER, " + KEY_TRACK_ELAPSED_TIME_STR + " INTEGER, " +
                KEY_TRACK_MAX_SPEED + " INTEGER, " + KEY_TRACK_START_DATE_STR + " INTEGER, " + KEY_TRACK_MAX_ALTITUDE + " INTEGER, " +
                KEY_TRACK_MIN_ALTITUDE + " INTEGER, " + KEY_TRACK_FINISH_TIME_STR + " TEXT, " + KEY_TRACK_FINAL_ALTITUDE + " INTEGER, " +
                KEY_TRACK_INITIAL_ALTITUDE + " INTEGER, " + KEY_TRACK_CALORIE_COUNT + " INTEGER, " + KEY_TRACK_NOTE_TEXT + " TEXT, " +
                KEY_TRACK_START_TIMESTAMP + " INTEGER, " + KEY_TRACK_ELAPSED_SECONDS + " INTEGER, " + KEY_TRACK_FINISH_TIMESTAMP + " INTEGER );");

        // Column order matters: getTrackLatLng, getTrackLocations and getNewLatLng read by
        // position, with 1 lat, 2 lng, 3 alt, 4 speed and 5 timestamp.
        sqLiteDatabase.execSQL("CREATE TABLE " + TABLE_LOCATIONS + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "lat REAL, lng REAL, alt INTEGER, speed REAL, timestamp INTEGER, trip_id INTEGER, is_un_paused INTEGER);");

        // insertUserData appends rows here, and the readers take the row with the highest _id.
        sqLiteDatabase.execSQL("CREATE TABLE user_data(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "weight REAL, age INTEGER );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each branch runs every step from the stored version up to 6 in order; for example,
        // oldVersion 2 runs 2_to_3, 3_to_4, 4_to_5 and 5_to_6. Version 1 uses upgrade_1_to_3,
        // which covers version 2 as well. The order is required: 3_to_4 needs the renamed table,
        // and 5_to_6 uses the start_timestamp that 3_to_4 fills in.
        if (oldVersion < 2) {
            upgrade_1_to_3(db);
            upgrade_3_to_4(db);
            upgrade_4_to_5(db);
            upgrade_5_to_6(db);
        } else if (oldVersion < 3) {
            upgrade_2_to_3(db);
            upgrade_3_to_4(db);
            upgrade_4_to_5(db);
            upgrade_5_to_6(db);
        }else if (oldVersion < 4) {
            upgrade_3_to_4(db);
            upgrade_4_to_5(db);
            upgrade_5_to_6(db);
        }else if (oldVersion < 5) {
            upgrade_4_to_5(db);
            upgrade_5_to_6(db);
        } else if (oldVersion < 6){
            upgrade_5_to_6(db);
        }
    }

    /**
     * Synchronized so that concurrent first calls cannot create two helpers. Keeping the
     * application context stops the single instance from holding on to the caller's Activity.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DatabaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Inserts a placeholder row so that saveTrackData and insertNote later have a row to update.
     * It returns false when the insert fails, and tripID is then -1.
     */
    boolean createTrackDBRow(long startTimestamp) {
        SQLiteDatabase db = this.getWritableDatabase();
        contentValues = new ContentValues();

        // The default-locale date-time format depends on device settings; upgrade_3_to_4 parses
        // strings stored in this same format.
        DateFormat dateTimeInstance = DateFormat.getDateTimeInstance();
        Date date = new Date(startTimestamp);
        String format = dateTimeInstance.format(date);

        contentValues.put(KEY_TRACK_START_DATE_STR, format);
        contentValues.put(KEY_TRACK_START_TIMESTAMP, startTimestamp);
        contentValues.put(KEY_TRACK_AVERAGE_SPEED, 0);
        contentValues.put(KEY_TRACK_DISTANCE, 0);
        // Single-space placeholders keep these string columns non-null, whereas the migrations
        // delete tracks whose start, elapsed or finish string is null.
        contentValues.put(KEY_TRACK_ELAPSED_TIME_STR, " ");
        contentValues.put(KEY_TRACK_MAX_SPEED, 0);
        contentValues.put(KEY_TRACK_MAX_ALTITUDE, 0);
        contentValues.put(KEY_TRACK_MIN_ALTITUDE, 0);
        contentValues.put(KEY_TRACK_FINISH_TIME_STR, " ");
        contentValues.put(KEY_TRACK_FINAL_ALTITUDE, 0);
        contentValues.put(KEY_TRACK_INITIAL_ALTITUDE, 0);
        contentValues.put(KEY_TRACK_CALORIE_COUNT, 0);
        contentValues.put(KEY_TRACK_ELAPSED_SECONDS, 0);
        contentValues.put(KEY_TRACK_FINISH_TIMESTAMP, 0);

        // SQLiteDatabase.insert returns the new row id, or -1 on error.
        long result = db.insert(TRACK_DETAILS_TABLE, null, contentValues);
        tripID = result;
        return result != -1;
    }

    /**
     * Updates the row whose _id equals tripID. It returns true whether or not any row matched, so
     * a tripID of -1 or 0 updates nothing without any sign to the caller.
     */
    boolean saveTrackData(FitnessActivityData fitnessActivityData) {
        SQLiteDatabase db = this.getWritableDatabase();
        contentValues = new ContentValues();
        contentValues.put(KEY_TRACK_AVERAGE_SPEED, fitnessActivityData.avgSpeed);
        contentValues.put(KEY_TRACK_DISTANCE, fitnessActivityData.totalDistance);
        contentValues.put(KEY_TRACK_ELAPSED_TIME_STR, fitnessActivityData.elapsedTime);
        contentValues.put(KEY_TRACK_MAX_SPEED, fitnessActivityData.maxSpeed);
        contentValues.put(KEY_TRACK_MAX_ALTITUDE, fitnessActivityData.maxAltitude);
        contentValues.put(KEY_TRACK_MIN_ALTITUDE, fitnessActivityData.minAltitude);
        contentValues.put(KEY_TRACK_FINISH_TIME_STR, fitnessActivityData.finishTime);
        contentValues.put(KEY_TRACK_FINAL_ALTITUDE, fitnessActivityData.finalAltitude);
        contentValues.put(KEY_TRACK_INITIAL_ALTITUDE, fitnessActivityData.initialAltitude);
        contentValues.put(KEY_TRACK_CALORIE_COUNT, fitnessActivityData.totalCalories);
        contentValues.put(KEY_TRACK_ELAPSED_SECONDS, fitnessActivityData.elapsedSeconds);
        contentValues.put(KEY_TRACK_FINISH_TIMESTAMP, fitnessActivityData.finishTimestamp);

        // tripID is a long, so the concatenated condition holds only digits and an optional minus
        // sign.
        String where = KEY_TRACK_ID + "=" + tripID;

        db.update(TRACK_DETAILS_TABLE, contentValues, where, null);
        return true;
    }

    /**
     * Uses the trackID parameter rather than the tripID field, so it can attach a note to any
     * stored track; only the note column changes.
     */
    public boolean insertNote(String note, long tripID) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_TRACK_NOTE_TEXT, note);
        String where = KEY_TRACK_ID + "=" + tripID;

        db.update(TRACK_DETAILS_TABLE, values, where, null);
        return true;
    }

    /**
     * Tags the sample with the current tripID, so it belongs to whichever track createTrackDBRow
     * last opened. The pause flag is stored as 1 or 0, and getTrackLatLngsWithPause reads any
     * non-zero value as true.
     */
    boolean insertIntoDBCurrentLocation(Location location, boolean isUnPaused) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_LOCATIONS_LAT, location.getLatitude());
        values.put(KEY_LOCATIONS_LNG, location.getLongitude());
        values.put(KEY_LOCATIONS_ALTITUDE, location.getAltitude());
        values.put(KEY_LOCATIONS_SPEED, location.getSpeed());
        values.put(KEY_LOCATIONS_TIMESTAMP, location.getTime());
        values.put(KEY_LOCATIONS_TRACK_ID, tripID);
        int isUnpaused;
        if (isUnPaused) {
            isUnpaused = 1;
        } else {
            isUnpaused = 0;
        }
        values.put(KEY_LOCATIONS_IS_UN_PAUSED, isUnpaused);
        db.insert(TABLE_LOCATIONS, null, values);
        return true;
    }

    /**
     * Adds a new row on every call instead of updating one; readers always use the newest row.
     */
    public boolean insertUserData(double weight, int age) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_USER_WEIGHT, weight);
        values.put(KEY_USER_AGE, age);
        db.insert(TABLE_USER, null, values);
        return true;
    }

    /**
     * The query returns at most one row, the newest, so moveToLast lands on it. With no rows the
     * default 75.0 is kept, so a user who never saved data gets 75.0.
     */
    public double getUserWeight() {
        String sql = "SELECT * FROM user_data ORDER BY _id DESC LIMIT 1";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor mCursor = db.rawQuery(sql, null);

        if (mCursor.getCount() == 0) {
            weight = 75.0;
        }
        if (mCursor.moveToLast()) {
            weight = mCursor.getDouble(mCursor.getColumnIndex(KEY_USER_WEIGHT));
        }
        mCursor.close();
        return weight;
    }

    /**
     * Returns 25 straight away for an empty table; otherwise it reads the age from the single
     * newest row.
     */
    public int getUsersAge() {
        String sql = "SELECT * FROM user_data ORDER BY _id DESC LIMIT 1";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor mCursor = db.rawQuery(sql, null);

        if (mCursor.getCount() == 0) {
            mCursor.close();
            return 25;
        }
        if (mCursor.moveToLast()) {
            age = mCursor.getInt(mCursor.getColumnIndex(KEY_USER_AGE));
        }
        mCursor.close();
        return age;
    }

    /**
     * Returns an open cursor, newest track first, and closing it is up to the caller.
     */
    public Cursor getAllTracksCursor() {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = " SELECT * FROM " + TRACK_DETAILS_TABLE + " ORDER BY _id DESC ";
        return db.rawQuery(sql, null);
    }

    /**
     * When no row has this id, the method returns a fresh FitnessActivityData with its default
     * field values. trackId is not set here.
     */
    public FitnessActivityData getTrack(long trackID) {
        FitnessActivityData fitnessActivityData = new FitnessActivityData();
        SQLiteDatabase db = this.getWritableDatabase();
        String where = KEY_TRACK_ID + "=" + trackID;
        // The first argument asks for DISTINCT rows, and the where clause on the primary key
        // yields at most one row.
        Cursor c = db.query(true, TRACK_DETAILS_TABLE, ALL_KEYS,
                where, null, null, null, null, null);
        if (c.moveToFirst()) {
            fitnessActivityData.startTime = c.getString(c.getColumnIndex(KEY_TRACK_START_DATE_STR));
            fitnessActivityData.startTimestamp = c.getLong(c.getColumnIndex(KEY_TRACK_START_TIMESTAMP));
            // getFloat lets SQLite convert whatever the column holds; text that is not numeric
            // reads as 0.
            fitnessActivityData.totalDistance = c.getFloat(c.getColumnIndex(KEY_TRACK_DISTANCE));
            fitnessActivityData.elapsedTime = c.getString(c.getColumnIndex(KEY_TRACK_ELAPSED_TIME_STR));
            fitnessActivityData.avgSpeed = c.getFloat(c.getColumnIndex(KEY_TRACK_AVERAGE_SPEED));
            fitnessActivityData.maxSpeed = c.getFloat(c.getColumnIndex(KEY_TRACK_MAX_SPEED));
            fitnessActivityData.maxAltitude = c.getFloat(c.getColumnIndex(KEY_TRACK_MAX_ALTITUDE));
            fitnessActivityData.minAltitude = c.getFloat(c.getColumnIndex(KEY_TRACK_MIN_ALTITUDE));
            fitnessActivityData.finishTime = c.getString(c.getColumnIndex(KEY_TRACK_FINISH_TIME_STR));
            fitnessActivityData.finalAltitude = c.getFloat(c.getColumnIndex(KEY_TRACK_FINAL_ALTITUDE));
            fitnessActivityData.initialAltitude = c.getFloat(c.getColumnIndex(KEY_TRACK_INITIAL_ALTITUDE));
            fitnessActivityData.totalCalories = c.getFloat(c.getColumnIndex(KEY_TRACK_CALORIE_COUNT));
            fitnessActivityData.retrievedNote = c.getString(c.getColumnIndex(KEY_TRACK_NOTE_TEXT));
            fitnessActivityData.finishTimestamp = c.getLong(c.getColumnIndex(KEY_TRACK_FINISH_TIMESTAMP));
            fitnessActivityData.elapsedSeconds = c.getInt(c.getColumnIndex(KEY_TRACK_ELAPSED_SECONDS));
        }
        c.close();
        return fitnessActivityData;
    }

    /**
     * Delegates to a method that takes the database as a parameter, because the migrations must
     * use the database handed to onUpgrade; calling getWritableDatabase from inside onUpgrade is
     * rejected as recursive.
     */
    public ArrayList<FitnessActivityData> getAllTracks() {
        ArrayList<FitnessActivityData> trackList;
        trackList = getAllTracksFromDB(this.getWritableDatabase());
        return trackList;
    }

    /**
     * SELECT * keeps this working against the older schemas the migrations pass in, since it reads
     * only columns that exist by the time each migration calls it. The result is ordered newest
     * first.
     */
    private ArrayList<FitnessActivityData> getAllTracksFromDB(SQLiteDatabase db) {
        ArrayList<FitnessActivityData> trackList = new ArrayList<>();
        String sql = " SELECT * FROM " + TRACK_DETAILS_TABLE + " ORDER BY _id DESC ";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    FitnessActivityData fitnessActivityData = new FitnessActivityData();
                    fitnessActivityData.trackId = cursor.getLong(cursor.getColumnIndex(KEY_TRACK_ID));
                    fitnessActivityData.startTime = cursor.getString(cursor.getColumnIndex(KEY_TRACK_START_DATE_STR));
                    fitnessActivityData.totalDistance = cursor.getFloat(cursor.getColumnIndex(KEY_TRACK_DISTANCE));
                    fitnessActivityData.elapsedTime = cursor.getString(cursor.getColumnIndex(KEY_TRACK_ELAPSED_TIME_STR));
                    fitnessActivityData.startTimestamp = cursor.getLong(cursor.getColumnIndex(KEY_TRACK_START_TIMESTAMP));
                    fitnessActivityData.finishTime = cursor.getString(cursor.getColumnIndex(KEY_TRACK_FINISH_TIME_STR));
                    fitnessActivityData.finishTimestamp = cursor.getLong(cursor.getColumnIndex(KEY_TRACK_START_TIMESTAMP));
                    trackList.add(fitnessActivityData);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return trackList;
    }

    /**
     * Reads lat and lng by position, 1 and 2, which depends on the column order in the location
     * table.
     */
    public ArrayList<LatLng> getTrackLatLng(long trackID) {
        ArrayList<LatLng> trackLatLng = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_LOCATIONS + " WHERE trip_id=" + trackID;
        Cursor mCursor = db.rawQuery(selectQuery, null);

        if (mCursor.moveToFirst()) {
            do {
                LatLng mLatLng = new LatLng(mCursor.getDouble(1), mCursor.getDouble(2));
                trackLatLng.add(mLatLng);
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return trackLatLng;
    }

    /**
     * Copies position, altitude, speed and time from columns 1 to 5 into new Location objects; the
     * pause flag is not copied.
     */
    public ArrayList<Location> getTrackLocations(long trackID) {
        ArrayList<Location> locationList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_LOCATIONS + " WHERE trip_id=" + trackID;
        Cursor mCursor = db.rawQuery(selectQuery, null);

        if (mCursor.moveToFirst()) {
            do {
                Location mLocation = new Location("BikeProvider");
                mLocation.setLatitude(mCursor.getDouble(1));
                mLocation.setLongitude(mCursor.getDouble(2));
                mLocation.setAltitude(mCursor.getDouble(3));
                mLocation.setSpeed(mCursor.getFloat(4));
                mLocation.setTime(mCursor.getLong(5));
                locationList.add(mLocation);
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return locationList;
    }

    /**
     * Opens the writable database and passes it on, so this method and the migrations share one
     * delete path.
     */
    public boolean deleteTrack(long trackId) {
        SQLiteDatabase db = this.getWritableDatabase();
        return deleteTrackWithDb(trackId, db);
    }

    /**
     * The result reports only whether a summary row was deleted; the location rows for the id are
     * deleted either way.
     */
    public boolean deleteTrackWithDb(long trackId, SQLiteDatabase db){
        boolean result = false;
        if (db.delete(TRACK_DETAILS_TABLE, KEY_TRACK_ID + "=" + trackId, null) != 0) {
            result = true;
        }
        db.delete(TABLE_LOCATIONS, KEY_LOCATIONS_TRACK_ID + "=" + trackId, null);
        return result;
    }

    /**
     * Returns only the points of the current tripID stored after the first previous ones. With 10
     * stored points and previous = 7, moveToPosition(7) starts at the eighth row and returns 3
     * points. A previous value that is negative, or equal to or above the count, makes
     * moveToPosition fail and returns an empty list.
     */
    public ArrayList<LatLng> getNewLatLng(int previous) {
        ArrayList<LatLng> trackLatLng = new ArrayList<>();
        String sql = " SELECT * FROM " + TABLE_LOCATIONS + " WHERE trip_id=" + tripID;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor mCursor = db.rawQuery(sql, null);
        if (mCursor.moveToPosition(previous)) {
            do {
                LatLng mLatLng = new LatLng(mCursor.getDouble(1), mCursor.getDouble(2));
                trackLatLng.add(mLatLng);
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return trackLatLng;
    }

    /**
     * Removes the summary row and its samples, then sets tripID to -1 whether or not trackID
     * matched it.
     */
    public void clearUnfinishedTrackFromDatabase(long trackID) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TRACK_DETAILS_TABLE, KEY_TRACK_ID + "=" + trackID, null);
        db.delete(TABLE_LOCATIONS, KEY_LOCATIONS_TRACK_ID + "=" + trackID, null);
        tripID = -1;
    }

    /**
     * Filters in Java on start_timestamp with strict bounds, keeping the newest-first order. With
     * from = 1000 and to = 2000, a track starting at 1500 is kept, while tracks at exactly 1000 or
     * 2000 are left out.
     */
    public ArrayList<FitnessActivityData> getListOfTracks(long fromTimestamp, long toTimestamp) {
        ArrayList<FitnessActivityData> trackList = new ArrayList<>();
        String sql = " SELECT * FROM " + TRACK_DETAILS_TABLE + " ORDER BY _id DESC ";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                long trackTimestamp = cursor.getLong(cursor.getColumnIndex(KEY_TRACK_START_TIMESTAMP));
                if (trackTimestamp > fromTimestamp && trackTimestamp < toTimestamp) {
                    FitnessActivityData fitnessActivityData = new FitnessActivityData();
                    fitnessActivityData.trackId = cursor.getLong(cursor.getColumnIndex(KEY_TRACK_ID));
                    fitnessActivityData.startTime = cursor.getString(cursor.getColumnIndex(KEY_TRACK_START_DATE_STR));
                    fitnessActivityData.totalDistance = cursor.getFloat(cursor.getColumnIndex(KEY_TRACK_DISTANCE));
                    fitnessActivityData.elapsedTime = cursor.getString(cursor.getColumnIndex(KEY_TRACK_ELAPSED_TIME_STR));
                    fitnessActivityData.startTimestamp = cursor.getLong(cursor.getColumnIndex(KEY_TRACK_START_TIMESTAMP));
                    fitnessActivityData.totalCalories = cursor.getDouble(cursor.getColumnIndex(KEY_TRACK_CALORIE_COUNT));
                    fitnessActivityData.elapsedSeconds = cursor.getInt(cursor.getColumnIndex(KEY_TRACK_ELAPSED_SECONDS));
                    fitnessActivityData.finishTimestamp = cursor.getLong(cursor.getColumnIndex(KEY_TRACK_FINISH_TIMESTAMP));
                    trackList.add(fitnessActivityData);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return trackList;
    }

    /**
     * Reads columns by name rather than position, and turns the stored 1/0 pause flag back into a
     * boolean.
     */
    public ArrayList<LatLngWithPause> getTrackLatLngsWithPause(long trackID) {
        ArrayList<LatLngWithPause> trackLatLngs = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_LOCATIONS + " WHERE trip_id=" + trackID;
        Cursor mCursor = db.rawQuery(selectQuery, null);

        if (mCursor.moveToFirst()) {
            do {
                LatLngWithPause mLatLng = new LatLngWithPause();
                mLatLng.latLng = new LatLng(mCursor.getDouble(mCursor.getColumnIndex(KEY_LOCATIONS_LAT)),
                        mCursor.getDouble(mCursor.getColumnIndex(KEY_LOCATIONS_LNG)));
                int i = mCursor.getInt(mCursor.getColumnIndex(KEY_LOCATIONS_IS_UN_PAUSED));
                if(i != 0) {
                    mLatLng.isUnpaused = true;
                } else {
                    mLatLng.isUnpaused = false;
                }
                trackLatLngs.add(mLatLng);
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return trackLatLngs;
    }

    /**
     * Upgrades a version 1 database to the version 3 schema.
     */
    private void upgrade_1_to_3(SQLiteDatabase db) {
        // Brings a version-1 track table up to the version-3 column set, and the rename must come
        // after these ALTERs because they name the old table. It also creates the location table
        // without is_un_paused, which upgrade_4_to_5 adds later, and the user table.
        db.execSQL("ALTER TABLE " + OLD_TRACK_TABLE_NAME + " ADD COLUMN " + KEY_TRACK_MAX_ALTITUDE + " INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE " + OLD_TRACK_TABLE_NAME + " ADD COLUMN " + KEY_TRACK_MIN_ALTITUDE + " INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE " + OLD_TRACK_TABLE_NAME + " ADD COLUMN " + KEY_TRACK_FINISH_TIME_STR + " INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE " + OLD_TRACK_TABLE_NAME + " ADD COLUMN " + KEY_TRACK_FINAL_ALTITUDE + " INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE " + OLD_TRACK_TABLE_NAME + " ADD COLUMN " + KEY_TRACK_INITIAL_ALTITUDE + " INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE " + OLD_TRACK_TABLE_NAME + " ADD COLUMN " + KEY_TRACK_CALORIE_COUNT + " INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE " + OLD_TRACK_TABLE_NAME + " ADD COLUMN " + KEY_TRACK_NOTE_TEXT + " INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE " + OLD_TRACK_TABLE_NAME + " RENAME TO " + TRACK_DETAILS_TABLE);

        db.execSQL("CREATE TABLE " + TABLE_LOCATIONS + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, lat REAL, lng REAL, alt INTEGER, speed REAL, timestamp INTEGER, trip_id INTEGER );");
        db.execSQL("CREATE TABLE user_data(_id INTEGER PRIMARY KEY AUTOINCREMENT, weight REAL, age REAL );");
    }

    /**
     * Assumes the version-2 track table already has the altitude and finish columns and the
     * location table already exists, so it adds only what those lack and creates the user table.
     */
    private void upgrade_2_to_3(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + OLD_TRACK_TABLE_NAME + " ADD COLUMN " + KEY_TRACK_FINAL_ALTITUDE + " INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE " + OLD_TRACK_TABLE_NAME + " ADD COLUMN " + KEY_TRACK_INITIAL_ALTITUDE + " INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE " + OLD_TRACK_TABLE_NAME + " ADD COLUMN " + KEY_TRACK_CALORIE_COUNT + " INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE " + OLD_TRACK_TABLE_NAME + " ADD COLUMN " + KEY_TRACK_NOTE_TEXT + " INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE " + OLD_TRACK_TABLE_NAME + " RENAME TO " + TRACK_DETAILS_TABLE);

        db.execSQL("ALTER TABLE " + TABLE_LOCATIONS + " ADD COLUMN " + KEY_LOCATIONS_ALTITUDE + " INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE " + TABLE_LOCATIONS + " ADD COLUMN " + KEY_LOCATIONS_SPEED + " INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE " + TABLE_LOCATIONS + " ADD COLUMN " + KEY_LOCATIONS_TIMESTAMP + " INTEGER DEFAULT 0");
        db.execSQL("CREATE TABLE user_data(_id INTEGER PRIMARY KEY AUTOINCREMENT, weight REAL, age REAL );");
    }

    /**
     * Adds the numeric start and elapsed columns, then fills them in for each track by parsing the
     * stored strings. Tracks missing either string are deleted along with their samples.
     */
    private void upgrade_3_to_4(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + TRACK_DETAILS_TABLE + " ADD COLUMN " + KEY_TRACK_START_TIMESTAMP + " INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE " + TRACK_DETAILS_TABLE + " ADD COLUMN " + KEY_TRACK_ELAPSED_SECONDS + " INTEGER DEFAULT 0");
        ArrayList<FitnessActivityData> allTracksFromDB = getAllTracksFromDB(db);
        for (int i = 0; i < allTracksFromDB.size(); i++) {
            FitnessActivityData data = allTracksFromDB.get(i);
            if (data.elapsedTime == null || data.startTime == null) {
                deleteTrackWithDb(data.trackId, db);
            } else {
                // Parses with the same default-locale format createTrackDBRow writes. A string
                // that fails to parse, for example one stored under another locale, leaves
                // startTimestamp at 0.
                SimpleDateFormat dateFormat = (SimpleDateFormat) DateFormat.getDateTimeInstance();
                long startTimestamp = 0;
                try {
                    startTimestamp = dateFormat.parse(data.startTime).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Parsing a duration as a UTC clock time yields its length in milliseconds:
                // "1:02:03" gives 3,723,000 ms, which becomes 3723 seconds. The int cast binds
                // before the division, so the millisecond value must fit in an int, which covers
                // up to about 596 hours.
                dateFormat = new SimpleDateFormat("H:mm:ss");
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                int elapsedSecond = 0;
                try {
                    elapsedSecond = (int) dateFormat.parse(data.elapsedTime).getTime() / 1000;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The update is written even after a failed parse, storing 0 for that value.
                contentValues = new ContentValues();
                contentValues.put(KEY_TRACK_START_TIMESTAMP, startTimestamp);
                contentValues.put(KEY_TRACK_ELAPSED_SECONDS, elapsedSecond);
                db.update(TRACK_DETAILS_TABLE, contentValues, KEY_TRACK_ID + "=" + data.trackId, null);
            }
        }
    }

    /**
     * Existing samples get is_un_paused 0 and existing tracks get finish_timestamp 0 from the
     * column defaults.
     */
    private void upgrade_4_to_5(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + TABLE_LOCATIONS + " ADD COLUMN " + KEY_LOCATIONS_IS_UN_PAUSED + " INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE " + TRACK_DETAILS_TABLE + " ADD COLUMN " + KEY_TRACK_FINISH_TIMESTAMP + " INTEGER DEFAULT 0");
    }

    /**
     * Rebuilds finish_timestamp from the finish clock-time string and the start day; tracks with
     * no finish string are deleted along with their samples.
     */
    private void upgrade_5_to_6(SQLiteDatabase db){
        ArrayList<FitnessActivityData> allTracksFromDB = getAllTracksFromDB(db);

        for (int i = 0; i < allTracksFromDB.size(); i++) {
            FitnessActivityData data = allTracksFromDB.get(i);
            if (data.finishTime == null) {
                deleteTrackWithDb(data.trackId, db);
            } else {
                // Parsing "HH:mm:ss" in UTC gives the time of day as milliseconds; for example,
                // "14:30:00" gives 52,200,000.
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
                Calendar timeCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                long finishTimestamp = 0;
                try {
                    // dateCalendar uses the default time zone, so it holds local midnight of the
                    // start day, and adding the time-of-day offset gives that local clock time.
                    Calendar dateCalendar = Calendar.getInstance();
                    dateCalendar.setTimeInMillis(data.startTimestamp);
                    dateCalendar.set(Calendar.HOUR_OF_DAY, 0);
                    dateCalendar.set(Calendar.MINUTE, 0);
                    dateCalendar.set(Calendar.SECOND, 0);
                    dateCalendar.set(Calendar.MILLISECOND, 0);
                    Date time = dateFormat.parse(data.finishTime);
                    timeCalendar.setTime(time);
                    // Example: a track starting at 23:50 local time with finish "00:20:00" first
                    // sums to 00:20 on the start day, which is earlier than the start, so a day is
                    // added.
                    finishTimestamp = timeCalendar.getTimeInMillis() + dateCalendar.getTimeInMillis();
                    // Finish time lies on the following day
                    if (finishTimestamp < data.startTimestamp){
                        dateCalendar.add(Calendar.DATE, 1);
                        finishTimestamp = timeCalendar.getTimeInMillis() + dateCalendar.getTimeInMillis();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // If parsing failed, finishTimestamp is still 0 here, and 0 is stored for that
                // track.
                contentValues = new ContentValues();
                contentValues.put(KEY_TRACK_FINISH_TIMESTAMP, finishTimestamp);
                db.update(TRACK_DETAILS_TABLE, contentValues, KEY_TRACK_ID + "=" + data.trackId, null);
            }
        }
    }
}
