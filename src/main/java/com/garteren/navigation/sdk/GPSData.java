package com.garteren.navigation.sdk;

import java.sql.Time;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Bridge class for the C structure GPSDATA.
 * <p>
 * Refer GPSManager class description for an example.
 * GPSManager class needs to be accessed to open a GPS device (real or simulated).
 * </p>
 *
 * @see GPSManager#getCurrentPosition()
 * <table border='1' cellspacing='0' cellpadding='4'>
 * <tr><th width='100'>Field</th><th>Access</th><th>Type and Value team</th><th>Description</th></tr>
 * <tr><td>gpsPosition.longitude</td><td>R</td><td>&plusmn;180&deg;, in 1/100000 degree</td><td>Current GPS position</td></tr>
 * <tr><td>gpsPosition.latitude</td><td>R</td><td>&plusmn;90&deg;, in 1/100000 degree</td><td></td></tr>
 * <tr><td>gpsAltitude</td><td>R</td><td>0&deg; to 360&deg;, in 1&deg;</td><td>The altitude of the current GPS position in meters (metres)</td></tr>
 * <tr><td>gpsVelocity</td><td>R</td><td>0 to 200, in km/h, NMEA (knots)</td><td>The velocity of the current GPS position in km/h</td></tr>
 * <tr><td>gpsCourse</td><td>R</td><td>0&deg; to 360&deg;, in 1&deg;</td><td>The course of the current GPS position in degrees</td></tr>
 * <tr><td>gpsQuality</td><td>R</td><td>0 to 100, in steps of 1</td><td>Depending on the horizontal or vertical accuracy of the GPS message (e.g. small accuracy means high quality).
 * This value is always available in case of a 'valid' GPS message at present</td></tr>
 * <tr><td>gpsNoSats</td><td>R</td><td>0 to 255, in steps of 1</td><td>Number of satellites received at the GPS</td></tr>
 * <tr><td>gpsFix</td><td>R</td><td>0 to 255, in steps of 1</td><td>Type  of fix by the  GPS:
 * <ul>
 * <li>0 =&gt; unknown/unusable,</li>
 * <li>1 =&gt; 2-D fix (horizontal position),</li>
 * <li>2 =&gt; 3-D fix (horizontal and vertical position),</li>
 * <li>3 =&gt; 3-D fix with horizontal and vertical accuracy e.g. </li>
 * </ul></td></tr>
 * <tr><td>&nbsp;</td><td>&nbsp;</td><td>&nbsp;</td>
 * <tr><td>Time</td><td>R</td><td>000000 - 235959</td><td>Time in the format UTC HHMMSS (hhmmss),  UTC = Universal Coordinated Time or GMT (approx.) = Greenwich Mean Time.</td></tr>
 * <tr><td>Date</td><td>R</td><td>010170 - 311299</td><td>Day, month and year in the format DDMMYY (ddmmyy).</td></tr>
 * <tr><td>Mag_Var</td><td>R</td><td>-0&deg; to +180&deg;, in 1&deg;, NMEA in 0.1&deg;</td><td>The magnetic variation in degrees. For the NMEA data standard the tenths of degrees are used.</td></tr>
 * <tr><td>&nbsp;</td><td>&nbsp;</td><td>&nbsp;</td>
 * <tr><td>gpsGeoidSep</td><td>R</td><td>&plusmn; 1000m, in m,</td>
 * <td>the orthometric separation: undulation of the geoid above the WGS84 ellipsoid, negative delta means geoid is below ellipsoidal</td></tr>
 * <tr><td>gpsNoSatsInView</td><td>R</td><td>0-255</td><td>number of satellites in view depending on elevation/azimuth mask</td></tr>
 * <tr><td>&nbsp;</td><td>&nbsp;</td><td>&nbsp;</td>
 * <tr><td>isExtraPolated</td><td>R</td><td>true or false</td><td>true if from extractor, false if from normal gps signal</td></tr>
 * <tr><td>exPolGPSPosition.longitude</td><td>R</td><td>-180 - +180 in 1/100000 degree</td><td>Position from GPS - extrapolator</td></tr>
 * <tr><td>exPolGPSPosition.latitude</td><td>R</td><td>-90 - +90 in 1/100000 degree</td><td>Position from GPS - extrapolator, set by the extrapolator</td></tr>
 * <tr><td>exPolGPSVelocity</td><td>R</td><td>&gt; 0, in 1 km/h, NMEA (knots)</td><td>Velocity from GPS - extrapolator</td></tr>
 * <tr><td>exPolGPSCourse</td><td>R</td><td>0 - 360&deg;, in 1&deg;</td><td>Course of the current GPS position in degrees</td></tr>
 * </table>
 */
public class GPSData extends NativeObject {

    /**
     * Cached wrappers for the position structs inside the native record, so repeated getter calls
     * return the same object while the native address stays the same.
     */
    private GeoPosition geoPositionBuffer;
    private Position positionBuffer;

    public GPSData() {
        super();
    }

    /**
     * Returns the current GPS position.
     *
     * @return the current GPS position.
     */
    public GeoPosition getGPSPosition() {
        final long cPtr = getGPSPosition(jniCPtr);

        // A zero address means the native record holds no position; callers get null and must
        // check for it.
        if (cPtr == 0) {
            return null;
        }

        // A new wrapper is built only when the native address differs from the cached one, so two
        // calls return the same object exactly as long as the address is unchanged.
        if (GeoPosition.getCPtr(geoPositionBuffer) != cPtr) {
            geoPositionBuffer = new GeoPosition(cPtr, this);
        }

        return geoPositionBuffer;
    }

    /**
     * Returns the current GPS position in mercator coordinates.
     *
     * @return the current GPS position in mercator coordinates.
     */
    public Position getGPSPositionMerc() {
        final long cPtr = getGPSPositionMerc(jniCPtr);

        if (cPtr == 0) {
            return null;
        }

        // Same caching rule as getGPSPosition(), keyed on the native address of the mercator
        // position.
        if (Position.getCPtr(positionBuffer) != cPtr) {
            positionBuffer = new Position(cPtr, this);
        }

        return positionBuffer;
    }

    /**
     * Returns the altitude of the current GPS position in meters (metres).
     *
     * @return the altitude of the current GPS position in meters (metres).
     */
    public int getAltitude() {
    	return getAltitude(jniCPtr);
    }

    /**
     * Returns the current velocity of the current GPS position in km/h.
     *
     * @return the current velocity of the current GPS position in km/h.
     */
    public int getVelocity() {
    	return getVelocity(jniCPtr);
    }

    /**
     * Returns the course of the current GPS position in degrees.
     *
     * @return the course of the current GPS position in degrees.
     */
    public int getCourse() {
    	return getCourse(jniCPtr);
    }

    /**
     * Returns the GPS quality.
     *
     * @return the GPS quality.
     */
    public int getQuality() {
    	return getQuality(jniCPtr);
    }

    /**
     * Returns the amount of satellites received at the GPS.
     *
     * @return the amount of satellites received at the GPS.
     */
    public short getNoSats() {
    	return getNoSats(jniCPtr);
    }

    /**
     * Returns the date of the current position.
     *
     * @return the date of the current position.
     */
    public Date getDate() {
    	// The native value is DDMMYY. For 250712: day = 25, month = (250712 - 250000) / 100 = 7,
    	// year = 12 + 2000 = 2012.
    	final long dateL = getDate(jniCPtr);

        final int day = (int) (dateL / 10000);
        int month = (int) ((dateL - (day * 10000)) / 100);
        // Only two year digits are stored, so the result always lies between 2000 and 2099.
        final int year = (int) ((dateL % 100) + 2000);

        // A zero month would become -1 below, which the lenient Date constructor rolls back into
        // December of the year before; it is read as January instead.
        if (month == 0) {
            month++;
        }

        // The deprecated Date constructor takes years since 1900 and a zero-based month, and gives
        // midnight of that day in the default time zone, although the stored day is the UTC day.
        return new Date(year-1900, month-1, day);
    }

    /**
     * Returns the time of the current position.
     *
     * @return the time of the current position.
     */
    public Time getTime() {
    	// The native value is hhmmss plus two digits of hundredths, the form written by
    	// setTime(Calendar). For 13254512: hour = 13, min = 254512 / 10000 = 25, sec = 4512 / 100
    	// = 45; the hundredths are dropped.
    	final long timeL = getTime(jniCPtr);

        final int hour = (int) (timeL / 1000000);
        final int min = (int) ((timeL - (1000000 * hour)) / 10000);
        final int sec = (int) ((timeL % 10000) / 100);

        // The deprecated Time constructor reads these fields in the default time zone, while they
        // were stored as UTC.
        return new Time(hour, min, sec);
    }

    /**
     * Sets the current GPS position.
     *
     * @param gpsPosition the current GPS position.
     */
    public void setGPSPosition(GeoPosition gpsPosition) {
    	final long cPtr = GeoPosition.getCPtr(gpsPosition);
    	setGPSPosition(jniCPtr, cPtr);
    }

    /**
     * Sets the the current GPS position in mercator coordinates.
     *
     * @param gpsPositionMerc the current GPS position in mercator coordinates.
     */
    public void setGPSPositionMerc(Position gpsPositionMerc) {
    	final long cPtr = Position.getCPtr(gpsPositionMerc);
    	setGPSPositionMerc(jniCPtr, cPtr);
    }

    /**
     * Sets the altitude of the current GPS position in meters (metres).
     *
     * @param altitude the altitude of the current GPS position in meters (metres).
     */
    public void setAltitude(int altitude) {
    	setAltitude(jniCPtr, altitude);
    }

    /**
     * Sets the current velocity of the current GPS position in km/h.
     *
     * @param velocity the current velocity of the current GPS position in km/h.
     */
    public void setVelocity(int velocity) {
    	setVelocity(jniCPtr, velocity);
    }

    /**
     * Sets the course of the current GPS position in degrees.
     *
     * @param course the course of the current GPS position in degrees.
     */
    public void setCourse(int course) {
    	setCourse(jniCPtr, course);
    }

    /**
     * Sets the GPS quality.
     *
     * @param quality the GPS quality.
     */
    public void setQuality(int quality) {
    	setQuality(jniCPtr, quality);
    }

    /**
     * Sets the amount of satellites received at the GPS.
     *
     * @param noSats the amount of satellites received at the GPS.
     */
    public void setNoSats(short noSats) {
    	setNoSats(jniCPtr, noSats);
    }

    /**
     * Returns the type of fix received at the GPS.
     *
     * @return the type of fix received at the GPS.
     */
    public short getFix() {
    	return getFix(jniCPtr);
    }

    /**
     * Sets the the type of fix received at the GPS.
     *
     * @param fix the fix the type of fix received at the GPS.
     */
    public void setFix(short fix) {
    	setFix(jniCPtr, fix);
    }

    /**
     * Sets the current date and time.
     *
     * @param dateTime the current date and time as Calendar.
     */
    public void setDateAndTime(Calendar dateTime) {
        // Each half converts the same instant to UTC on its own, so date and time describe the
        // same UTC moment.
        setDate(dateTime);
        setTime(dateTime);
    }

    /**
     * Sets the current date.
     *
     * @param date the current date as Calendar.
     */
    public void setDate(Calendar date) {
        // The stored date is the UTC day, which can differ from the caller's local day near
        // midnight.
        final Calendar utc = toUTC(date);
        final int day = utc.get(Calendar.DAY_OF_MONTH);
        final int month = utc.get(Calendar.MONTH) + 1;
        final int year = utc.get(Calendar.YEAR);
        // Encodes DDMMYY. For day 25, month 7, year 2012: (2012 - 2000) + 7 * 100 + 25 * 10000 =
        // 250712.
        long dateValue = (year >= 2000 ? year - 2000 : year -1990) + (month * 100) + (day * 10000);
        setDate(jniCPtr, dateValue);
    }

    /**
     * Sets the current time.
     *
     * @param time the current time as Calendar.
     */
    public void setTime(Calendar time) {
        // Stored as UTC, like setDate(Calendar).
        final Calendar utc = toUTC(time);
        final int hour6 = utc.get(Calendar.HOUR_OF_DAY);
        final int minute6 = utc.get(Calendar.MINUTE);
        final int second6 = utc.get(Calendar.SECOND);
        // Milliseconds are cut to hundredths, which fill the last two digits of the encoding.
        final int ms6 = utc.get(Calendar.MILLISECOND) / 10;
        // Encodes hhmmsscc. For 13:25:45.123: 13 * 1000000 + 25 * 10000 + 45 * 100 + 12 =
        // 13254512. The largest value, 23595999, fits in an int, so this arithmetic cannot
        // overflow.
        long timeAsLong = (hour6 * 1000000) + (minute6 * 10000) + (second6 * 100) + ms6;
        setTime(jniCPtr, timeAsLong);
    }

    /** The same moment in UTC, whose date and time the GPS data holds. */
    private static Calendar toUTC(Calendar local) {
        // Only the field view changes; the instant in milliseconds stays the same and the caller's
        // calendar is not modified.
        final Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis(local.getTimeInMillis());
        return utc;
    }

    /**
     * Returns the geoid separation. This is the orthometric separation: undulation of the geoid above the WGS84 ellipsoid, negative delta means geoid is below ellipsoidal.
     *
     * @return the geoid separation.
     */
    public int getGeoidSep() {
    	return getGeoidSep(jniCPtr);
    }

    /**
     * Sets the geoid separation. This is the orthometric separation: undulation of the geoid above the WGS84 ellipsoid, negative delta means geoid is below ellipsoidal.
     *
     * @param geoidSep the geoid separation.
     */
    public void setGeoidSep(int geoidSep) {
    	setGeoidSep(jniCPtr, geoidSep);
    }

    /**
     * Returns the amounts of satellites in view.
     *
     * @return the amounts of satellites in view.
     */
    public short getNoSatsInView() {
    	return getNoSatsInView(jniCPtr);
    }

    /**
     * Sets the amounts of satellites in view.
     *
     * @param noSatsInView the amounts of satellites in view.
     */
    public void setNoSatsInView(short noSatsInView) {
    	setNoSatsInView(jniCPtr, noSatsInView);
    }

    /**
     * Returns the flag if position is extrapolated.
     *
     * @return true if position is extrapolated.
     */
    public boolean isExtraPolated() {
    	return isExtraPolated(jniCPtr);
    }

    /**
     * Sets the flag if position is extrapolated.
     *
     * @param isExtraPolated true if position is extrapolated.
     */
    public void setIsExtraPolated(boolean isExtraPolated) {
    	setIsExtraPolated(jniCPtr, isExtraPolated);
    }

    /**
     * Returns the extrapolated position.
     * <p>
     * Making a local copy of it is recommended, as the reference by the global pointer can change
     * with GPS updates, calls to <code>Navigation.reset()</code> or in high resolution during map
     * scrolling.
     * </p>
     *
     * @return the extrapolated position.
     */
    public Position getExtraPolatedPos() {
        // Unlike getGPSPosition(), nothing is cached here: every call builds a new Position, so
        // two results are never the same object. A zero address gives null.
        final long position = getExtraPolatedPos(jniCPtr);
        return position == 0 ? null : new Position(position, false);
    }

    /**
     * Sets the extrapolated position.
     * <p>
     * Making a local copy of it is recommended, as the reference by the global pointer can change
     * with GPS updates, calls to <code>Navigation.reset()</code> or in high resolution during map
     * scrolling.
     * </p>
     *
     * @param extraPolatedPos the extrapolated position.
     */
    public void setExtraPolatedPos(Position extraPolatedPos) {
        final long cPtr = Position.getCPtr(extraPolatedPos);
        setExtraPolatedPos(jniCPtr, cPtr);
    }

    /**
     * Returns the current extrapolated velocity in km/h.
     *
     * @return the current extrapolated velocity in km/h.
     */
    public int getExtraPolatedVelocity() {
    	return getExtraPolatedVelocity(jniCPtr);
    }

    /**
     * Sets the current extrapolated velocity in km/h.
     *
     * @param extraPolatedVelocity the current extrapolated velocity in km/h.
     */
    public void setExtraPolatedVelocity(int extraPolatedVelocity) {
    	setExtraPolatedVelocity(jniCPtr, extraPolatedVelocity);
    }

    /**
     * Returns the current extrapolated course in degrees.
     *
     * @return the current extrapolated course in degrees.
     */
    public int getExtraPolatedCourse() {
    	return getExtraPolatedCourse(jniCPtr);
    }

    /**
     * Sets the current extrapolated course in degrees.
     *
     * @param extraPolatedCourse the current extrapolated course in degrees.
     */
    public void setExtraPolatedCourse(int extraPolatedCourse) {
    	setExtraPolatedCourse(jniCPtr, extraPolatedCourse);
    }

    @Override
    public String toString() {

        // The eleven placeholders below and the eleven arguments to String.format must keep the
        // same order and count; a mismatch fails only at run time.
        final StringBuilder text = new StringBuilder();

        text.append("Geo position:\n");
        text.append("    Longitude  :     %10d\n");
        text.append("    Latitude  :     %10d\n");
        text.append("Mercator position:\n");
        text.append("    X  :     %10d\n");
        text.append("    Y  :     %10d\n\n");
        text.append("Altitude           : %3d\n");
        text.append("Course             : %3d\n");
        text.append("Velocity           : %3d\n");
        text.append("Quality            : %3d\n");
        text.append("Fix                : %3d\n");
        text.append("No of satellites   : %3d\n");
        text.append("Satellites in view : %3d\n");

        final String gpsText =
            String.format(text.toString(),
                getGPSPosition().getLongitude(),
                getGPSPosition().getLatitude(),
                getGPSPositionMerc().getX(),
                getGPSPositionMerc().getY(),
                getAltitude(),
                getCourse(),
                getVelocity(),
                getQuality(),
                getFix(),
                getNoSats(),
                getNoSatsInView());

        return gpsText;
    }

    /**
     * Writes the raw value with no conversion; the caller must pass the hhmmsscc form that
     * getTime() reads.
     */
    public void setTime(int time) {
    	setTime(jniCPtr, time);
    }

    /**
     * Writes the raw DDMMYY value unchanged, the form that getDate() reads.
     */
    public void setDate(int date) {
    	setDate(jniCPtr, date);
    }

    /**
     * Wraps an existing native record; the flag is handed to NativeObject as is.
     * GPSManager.getCurrentPosition() passes true.
     */
    public GPSData(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    static native long getNativeSize();

	private static native long getGPSPosition(long cPtr);

	private static native long getGPSPositionMerc(long cPtr);

	private static native int getAltitude(long cPtr);

	private static native int getVelocity(long cPtr);

	private static native int getCourse(long cPtr);

	private static native int getQuality(long cPtr);

	private static native short getNoSats(long cPtr);

	private static native short getFix(long cPtr);

	private static native long getDate(long cPtr);

	private static native long getTime(long cPtr);

	private static native int getGeoidSep(long cPtr);

	private static native short getNoSatsInView(long cPtr);

	private static native boolean isExtraPolated(long cPtr);

	private static native long getExtraPolatedPos(long cPtr);

	private static native int getExtraPolatedVelocity(long cPtr);

	private static native int getExtraPolatedCourse(long cPtr);

	private static native void setGPSPosition(long cPtr, long gpsPosition);

	private static native void setGPSPositionMerc(long cPtr, long gpsPositionL);

	private static native void setAltitude(long cPtr, int altitude);

	private static native void setVelocity(long cPtr, int velocity);

	private static native void setCourse(long cPtr, int course);

	private static native void setQuality(long cPtr, int quality);

	private static native void setNoSats(long cPtr, short noSats);

	private static native void setFix(long cPtr, short fix);

	private static native void setDate(long cPtr, long dateAsLong);

	private static native void setTime(long cPtr, long timeAsLong);

	private static native void setGeoidSep(long cPtr, int geoidSep);

	private static native void setNoSatsInView(long cPtr, short noSatsInView);

	private static native void setIsExtraPolated(long cPtr, boolean isExtraPolated);

	private static native void setExtraPolatedPos(long cPtr, long extraPolatedPos);

	private static native void setExtraPolatedVelocity(long cPtr, int extraPolatedVelocity);

	private static native void setExtraPolatedCourse(long cPtr, int extraPolatedCourse);

	@Override
	native long createInstance();

	@Override
	native void deleteInstance(long gpsDataL);
}
