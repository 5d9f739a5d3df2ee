/*
 * Turns an Android Location into a GPSData record with position, altitude, course, speed,
 * satellite count and a 0-100 quality. Both public entry points build the record through toGpsData
 * and differ only in where the timestamp comes from.
 */
package com.garteren.navigation.segin;

import android.location.Location;
import android.support.annotation.NonNull;

import com.garteren.navigation.sdk.GPSData;
import com.garteren.navigation.sdk.GeoPosition;

import java.util.Calendar;

public class GPSConverter {

    private static final int MAX_QUALITY = 100;

    public static GPSData getGPSData(final Location location, int time, int date) {
        GPSData gps = toGpsData(location);

        gps.setTime(time);
        gps.setDate(date);

        return gps;
    }

    public static GPSData getGPSData(final Location location) {
        GPSData gps = toGpsData(location);

        Calendar calendar = Calendar.getInstance();
        // The Location's epoch-millisecond time is read into a Calendar in the device's default
        // time zone.
        calendar.setTimeInMillis(location.getTime());
        gps.setDateAndTime(calendar);

        return gps;
    }

    @NonNull
    private static GPSData toGpsData(Location location) {
        GeoPosition positon = new GeoPosition();
        positon.setLatitude(location.getLatitude());
        positon.setLongitude(location.getLongitude());

        GPSData gps = new GPSData();
        gps.setAltitude((int) location.getAltitude());
        gps.setCourse(convertDirection(location.getBearing()));
        gps.setGPSPosition(positon);
        // Metres per second times 3.6 gives km/h, truncated, so 10 m/s becomes 36.
        gps.setVelocity((int) (location.getSpeed() * 3.6f));
        if(location.getExtras() != null && location.getExtras().containsKey("satellites")) {
            gps.setNoSatsInView((short) location.getExtras().getInt("satellites"));
        }
        int quality = calculateQuality(location);
        gps.setQuality(quality);
        gps.setFix((short)1);
        return gps;
    }

    private static int calculateQuality(Location location) {
        if(location.getAccuracy() < 10) {
            return MAX_QUALITY;
        } else if(location.getAccuracy() > 100) {
            return 0;
        } else {
            // An accuracy of 25.5 m gives 100 - (int) 15.5 = 85, and 100 m gives 10.
            return MAX_QUALITY - (int) (1f * location.getAccuracy() - 10);
        }
    }

    private static int convertDirection(final float bearing) {
        // Converts a compass bearing into an angle counterclockwise from east: 0 gives 450, which
        // wraps to 90; 90 gives 0; 180 gives 270.
        int direction = 360 - (int) bearing;
        direction += 90;
        if (direction >= 360) {
            direction -= 360;
        }
        return direction;
    }
}
