/*
 * Builds each export in memory as one string from the track's stored locations, then passes it to
 * write. write creates the Bikeometer folder if needed and writes the text over any file of the
 * same name. Each export returns true once the text is written and false when writing throws an
 * IOException.
 */
package com.norvitia.fitness.utils;

import android.content.Context;
import android.location.Location;

import com.norvitia.fitness.models.DatabaseHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Writes a track's stored points into the Bikeometer folder as track_ID.gpx (GPX 1.1) and
 * track_ID.kml.
 */
public class ExportUtils {

    public static boolean exportTrackToGPX(Context context, long trackId) {
        // The literal Z marks UTC, which holds only because the formatter's zone is set to UTC on
        // the next line.
        SimpleDateFormat gpxTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        gpxTime.setTimeZone(TimeZone.getTimeZone("UTC"));
        StringBuilder gpx = new StringBuilder();
        gpx.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<gpx version=\"1.1\" creator=\"Bikeometer\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n")
                .append("<trk><name>Track ").append(trackId).append("</name><trkseg>\n");
        // Points are written in the order getTrackLocations returns them, all in one track
        // segment.
        for (Location location : DatabaseHelper.getInstance(context).getTrackLocations(trackId)) {
            // Locale.US keeps a dot as the decimal mark in any device locale; %.7f prints 46.0001
            // as 46.0001000, and %.1f prints altitude 300 as 300.0.
            gpx.append(String.format(Locale.US, "<trkpt lat=\"%.7f\" lon=\"%.7f\"><ele>%.1f</ele><time>%s</time></trkpt>\n",
                    location.getLatitude(), location.getLongitude(), location.getAltitude(),
                    gpxTime.format(new Date(location.getTime()))));
        }
        gpx.append("</trkseg></trk>\n</gpx>\n");
        return write(new File(FilesUtils.getDefaultFolder(), "track_" + trackId + ".gpx"), gpx);
    }

    public static boolean exportTrackToKML(Context context, long trackId) {
        StringBuilder kml = new StringBuilder();
        kml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document><Placemark>\n")
                .append("<name>Track ").append(trackId).append("</name><LineString><altitudeMode>absolute</altitudeMode><coordinates>\n");
        ArrayList<Location> locations = DatabaseHelper.getInstance(context).getTrackLocations(trackId);
        for (Location location : locations) {
            // KML coordinates put longitude first, then latitude, then altitude, which
            // altitudeMode absolute reads as height above sea level.
            kml.append(String.format(Locale.US, "%.7f,%.7f,%.1f\n",
                    location.getLongitude(), location.getLatitude(), location.getAltitude()));
        }
        kml.append("</coordinates></LineString></Placemark></Document></kml>\n");
        return write(new File(FilesUtils.getDefaultFolder(), "track_" + trackId + ".kml"), kml);
    }

    private static boolean write(File file, CharSequence text) {
        FilesUtils.createDefaultFolder();
        // Try-with-resources closes the writer on success and on failure. FileWriter uses the
        // platform default charset, which on Android is UTF-8, as the header declares.
        try (Writer writer = new FileWriter(file)) {
            writer.append(text);
            return true;
        } catch (IOException e) {
            // An IOException, such as an unwritable target, becomes false instead of propagating
            // to the caller.
            return false;
        }
    }
}
