package com.norvitia.fitness.utils;

import android.location.Location;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads the track points of the GPX file GPX_FILE_NAME in the Bikeometer folder, which
 * FitnessActivityService replays in its test mode.
 */
public class ActivityXMLParser {
    public static final String GPX_FILE_NAME = "test_track.gpx";

    /**
     * The points as Locations in file order; an unreadable file gives the points read up to it.
     */
    public List<Location> parseGPXFile() {
        List<Location> locations = new ArrayList<>();
        // GPX times are in UTC; a fraction of a second and the zone letter after the seconds are not read.
        SimpleDateFormat gpxTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        gpxTime.setTimeZone(TimeZone.getTimeZone("UTC"));
        try (InputStream in = new FileInputStream(new File(FilesUtils.getDefaultFolder(), GPX_FILE_NAME))) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            Location location = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getName().equals("trkpt")) {
                    location = new Location("gpx");
                    location.setLatitude(Double.parseDouble(parser.getAttributeValue(null, "lat")));
                    location.setLongitude(Double.parseDouble(parser.getAttributeValue(null, "lon")));
                    locations.add(location);
                } else if (location != null && parser.getName().equals("ele")) {
                    location.setAltitude(Double.parseDouble(parser.nextText().trim()));
                } else if (location != null && parser.getName().equals("time")) {
                    location.setTime(gpxTime.parse(parser.nextText().trim()).getTime());
                }
            }
        } catch (IOException | XmlPullParserException | ParseException e) {
            e.printStackTrace();
        }
        return locations;
    }
}
