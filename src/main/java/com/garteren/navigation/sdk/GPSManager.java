package com.garteren.navigation.sdk;

import android.location.Location;

import java.io.File;
import java.util.Calendar;

/**
 * <p>
 * This class manages access to a GPS device connected to a PC com port.
 * Either a real or a simulated GPS device can be chosen to generate synthetic positions during runtime.
 * </p>
 * <p>
 * Note:
 * Restart of GPS is not necessary to reset simulated GPS file.
 * </p>
 * <p>
 * To get the current position received by the GPS device use method <code>getCurrentPosition()</code>.
 * If no new GPS position has been received since the call of method <code>getCurrentPosition()</code>, the
 * same position may be returned. A Point to the current position is returned. If there is
 * no new position available or a serious GPS error occurred, NULL is returned. If a further
 * processing of the returned position is needed, it should be copied at first. If requested,
 * all data received from a GPS device by the NMEA protocol is provided.
 * </p>
 * <h3>Specific GPS error codes for SDK</h3>
 * <table border='1' cellspacing='0' cellpadding='4'><tr><th>Error Code</th><th>Error Name</th><th>Error Description</th></tr>
 * <tr><td>10400</td><td></td><td>no new position or a serious GPS error occurred</td></tr>
 * <tr><td>10401</td><td></td><td>GPS device for openGPSDevice() not existing</td></tr>
 * <tr><td>10402</td><td></td><td>file for simulator not found</td></tr>
 * <tr><td>10403</td><td></td><td>NULL pointer specified</td></tr>
 * <tr><td>10404</td><td></td><td>NMEA conversion from NMEA data received failed</td></tr>
 * <tr><td>10405</td><td></td><td>NMEA string does not fit to buffer</td></tr>
 * <tr><td>10406</td><td></td><td>no new NMEA data received</td></tr>
 * <tr><td>10407</td><td></td><td>invalid hour received</td></tr>
 * <tr><td>10408</td><td></td><td>invalid minute received</td></tr>
 * <tr><td>10409</td><td></td><td>invalid second received</td></tr>
 * <tr><td>10410</td><td></td><td>invalid milliseconds received</td></tr>
 * <tr><td>10411</td><td></td><td>invalid time zone received</td></tr>
 * <tr><td>10412</td><td></td><td>invalid day received</td></tr>
 * <tr><td>10413</td><td></td><td>invalid month received</td></tr>
 * <tr><td>10414</td><td></td><td>invalid year received</td></tr>
 * <tr><td>10415</td><td></td><td>NMEA message deleted from GPS input message queue</td></tr>
 * <tr><td>10416</td><td></td><td>GPS device provided no lane information</td></tr>
 * <tr><td>10417</td><td></td><td>GPS device has no GPS position</td></tr>
 * <tr><td>Others</td><td></td><td>GPS errors from GPS device (refer to the documentation of hardware)</td></tr>
 * </table>
 */
public class GPSManager extends NativeObject
{
    /**
     * The single shared instance, created on the first call of getInstance().
     */
    private static GPSManager instance;

    /**
     * Hides the standard constructor, because an instance of this manager class needs
     * to be accessed using the static method <code>getInstance()</code> to always retrieve
     * the same instance of this manager class.
     */
    private GPSManager() {
        super();
    }

    /**
     * Synchronized so that two threads making the first call cannot each create an instance.
     */
    public static synchronized GPSManager getInstance()
    {
        if (instance == null)
        {
            instance = new GPSManager();
        }

        return instance;
    }

    /**
     * Returns the current position received by the GPS device as Pointer to GPSData (i.e. WE 0,01degree, NS 0,01degree, NMEA Form).
     * If there is no new position available or a serious GPS error occurred, NULL is returned.
     * If a further processing of the returned position is needed, it should be copied at first.
     * 
     * GPSData can be requested with a maximum frequency each 100ms.
     * 
     * @return Pointer to the current valid GPSData position from the GPS device.
     * @throws NavigationException Current position does not exist or a serious GPS error occurred.
     * @see NavigationException#getErrorCode()
     * @see NavigationException#getResourceMessage()
     */
    public GPSData getCurrentPosition() throws NavigationException
    {
        // The native call takes no manager pointer. A zero address becomes null; otherwise every
        // call returns a new wrapper built with cMemoryOwn set to true.
        final long cPtr = getCurrentPositionJNI();
        return cPtr == 0 ? null : new GPSData(cPtr, true);
    }

    /**
     * This function opens the real GPS device.
     * 
     * Note: The com-port and device-name are already set in the BS file.
     * 
     * @param enableTimeExtrapolator Enables the short time extrapolator module for the GPS position.
     * 
     * @throws NavigationException Opening of GPS device failed. Detailed information in NavigationException.
     */
    public void openGPSDevice(boolean enableTimeExtrapolator) throws NavigationException
    {
        // The isSimulated argument is false in every call of this class; only the path argument
        // differs, and it is null here.
        openGPSDeviceJNI(jniCPtr, /* not used */ false, enableTimeExtrapolator, null);
    }

    /**
     * Opens a simulated GPS device. Open the given CSV file to retrieve simulated positions.
     * Position and course data from file are used and others are set to default values.
     * All usage, especially for turn simulation should be done with a simulated GPS.
     * To use this option the compiler directive GPSSIMULATION = 1 needs
     * to be set in AutoCruise.pro file. If a real GPS device is already open
     * it is closed and the simulated GPS device is opened.
     * 
     * Note 1: To create a valid simulation CSV file we recommend to record a
     * true GPS route by using the GPSRecorder in the SampleUI delivered
     * with the SDK. The CSV file contains the following columns:
     * TimeStamp;Latitude;Longitude;Altitude;Course;Quality;Velocity
     * with following formats
     * TimeStamp in time_t
     * Latitude/Longitude in decimal-1/100,000 degree
     * Altitude in m
     * Course in 1/10 degree
     * Quality in % (0-100)
     * Velocity in km/h.
     * 
     * Note 2: The com-port and device-name are initialized with static
     * values at startup. When openSimulatedGPSDevice is called after
     * openGPSDevice(true) the com-port and device-name stored from
     * openGPSDevice(true) are used.
     * 
     * @param enableTimeExtrapolator Enables the short time extrapolator module for the GPS position.
     * @param simFile Name of the simulation file.
     * 
     * @throws NavigationException Opening of GPS device failed. Detailed information in NavigationException.
     */
    public void openSimulatedGPSDevice(boolean enableTimeExtrapolator, String simFile) throws NavigationException
    {
        openGPSDeviceJNI(jniCPtr, /* not used */ false, enableTimeExtrapolator, simFile);
    }

    /**
     * Opens a simulated GPS device. Open the given CSV file to retrieve simulated positions.
     * Position and course data from file are used and others are set to default values.
     * All usage, especially for turn simulation should be done with a simulated GPS.
     * To use this option the compiler directive GPSSIMULATION = 1 needs
     * to be set in AutoCruise.pro file. If a real GPS device is already open
     * it is closed and the simulated GPS device is opened.
     * 
     * Note 1: To create a valid simulation CSV file we recommend to record a
     * true GPS route by using the GPSRecorder in the SampleUI delivered
     * with the SDK. The CSV file contains the following columns:
     * TimeStamp;Latitude;Longitude;Altitude;Course;Quality;Velocity
     * with following formats
     * TimeStamp in time_t
     * Latitude/Longitude in decimal-1/100,000 degree
     * Altitude in m
     * Course in 1/10 degree
     * Quality in % (0-100)
     * Velocity in km/h.
     * 
     * Note 2: The com-port and device-name are initialized with static
     * values at startup. When openSimulatedGPSDevice is called after
     * openGPSDevice(true) the com-port and device-name stored from
     * openGPSDevice(true) are used.
     * 
     * @param enableTimeExtrapolator Enables the short time extrapolator module for the GPS position.
     * @param simFilePath Path to the simulation file.
     * 
     * @throws NavigationException Opening of GPS device failed. Detailed information in NavigationException.
     */
    public void openSimulatedGPSDevice(boolean enableTimeExtrapolator, File simFilePath) throws NavigationException
    {
        // The path is made absolute against the process working directory before it reaches native
        // code. A null File throws NullPointerException here.
        openGPSDeviceJNI(jniCPtr, /* not used */ false, enableTimeExtrapolator, simFilePath.getAbsolutePath());
    }

    /**
     * This function closes a GPS device.
     * 
     * Note: In case of restart with other sim file: Restart of GPS needed, if already opened with simulation.
     * 
     * @throws NavigationException Closing of GPS device failed. Detailed information in NavigationException.
     */
    public void closeGPSDevice() throws NavigationException
    {
        closeGPSDeviceJNI(jniCPtr);
    }

    /**
     * Pushes a new location instead of reading it from a GPS device.
     * <p>
     * This method is not limited to one particular GPS source. If detailed information are available
     * in the supplied {@link Location} object, the method uses these information and takes care to set
     * defaults if values are missing. By this approach several GPS sources can be supported.
     * </p>
     * <p>
     * To create a {@link Location} object from any GPS source, detailed information can be read here
     * <a href="http://developer.android.com/reference/android/location/Location.html">android.location.Location</a>
     * </p>
     * 
     * @param location The recorded location.
     * @see android.location.Location
     */
    public void pushLocation(Location location)
    {
        // A fresh record for each location, so fields not set below keep the values a new record
        // starts with.
        final GPSData gpsData = new GPSData();
        // Altitude in metres is truncated toward zero by the cast.
        gpsData.setAltitude((int)location.getAltitude());
        gpsData.setCourse(toCourse(location));
        gpsData.setGPSPosition(toPosition(location));
        gpsData.setVelocity(toVelocity(location));
        // The satellite count is set only when the extras carry a "satellites" entry.
        if (location.getExtras() != null && location.getExtras().containsKey("satellites")) {
            gpsData.setNoSatsInView((short)location.getExtras().getInt("satellites"));
        }
        gpsData.setQuality(toQuality(location));
        // The fix is always reported as 1, a 2-D fix in the GPSData table, whatever the source
        // provides.
        gpsData.setFix((short)1);

        // make calendar from date and time in millis
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(location.getTime());
        gpsData.setDateAndTime(calendar);

        pushGPSDataJNI(GPSData.getCPtr(gpsData));
    }

    /**
     * Returns the speed of the incoming {@link Location} object converted to the km/h unit.
     *
     * @param location The incoming location object.
     * 
     * @return The speed in km/h.
     */
    private static int toVelocity(Location location)
    {
        // Speed in m/s times 3.6 gives km/h, truncated. For 2.9 m/s: 10.44, stored as 10.
        return (int)(location.getSpeed() * 3.6f);
    }

    /**
     * Returns the GPS position of the incoming {@link Location} object converted to the GPSData GeoPosition object.
     *
     * @param location The incoming location object.
     * 
     * @return The current GPS position.
     */
    private static GeoPosition toPosition(Location location)
    {
        final GeoPosition geoPosition = new GeoPosition();
        geoPosition.setLongitude(location.getLongitude());
        geoPosition.setLatitude(location.getLatitude());

        return geoPosition;
    }

    /**
     * Returns a quality interpretation of the actual position according to the incoming {@link Location} object.
     *
     * @param location The incoming location object.
     * 
     * @return The current GPS quality.
     */
    private static int toQuality(Location location)
    {
        // Accuracy is in metres, and smaller is better. A location without an accuracy reports 0
        // and so gets 100.
        if (location.getAccuracy() < 10f)
        {
            return 100;
        }
        else if(location.getAccuracy() > 100f)
        {
            return 0;
        }
        else
        {
            // Between 10 and 100 metres, quality falls by one point per metre. 25.7 m gives 100 -
            // 15 = 85 and 100 m gives 10, while anything above 100 m gives 0.
            final float gpsQuality = 1f * location.getAccuracy() - 10f;
            return 100 - (int)gpsQuality;
        }
    }

    /**
     * Returns the course the actual position according to the incoming {@link Location} object.
     *
     * @param location The incoming location object.
     * 
     * @return The current course.
     */
    private static int toCourse(Location location)
    {
        // Turns a compass bearing, measured clockwise from north, into an angle counter-clockwise
        // from east: 0 (north) gives 90, 90 (east) gives 0, 180 gives 270, 270 gives 180. The
        // fraction is dropped before subtracting, so 359.5 gives 91.
        int course = 360 - (int)location.getBearing();
        course += 90; // rotate clockwise by 90 degrees
        // For bearings from 0 up to but not including 360, the sum lies between 91 and 450, so one
        // subtraction brings it into 0 to 359. A bearing of 360 gives 90, the same as north.
        if (course >= 360) {
            course -= 360; // and wrap around if out of the course bounds
        }
        return course;
    }

    static native long getNativeSize();

    private static native long getCurrentPositionJNI() throws NavigationException;

    /**
     * Translates and passes the calls of GPS dealing methods to the native library.
     * 
     * @param cPtr Native pointer of this object.
     * @param isSimulated Flag if simulation should be used.
     * @param timeExtrapolatorFlag Flag if the Time extrapolator should be used.
     * @param simFilePath java.lang.String class path to the simulation file.
     * 
     * @throws NavigationException Errors with detailed information in NavigationSDK.
     */
    private static native void openGPSDeviceJNI(long cPtr, boolean isSimulated, boolean timeExtrapolatorFlag, String simFilePath) throws NavigationException;

    private static native void closeGPSDeviceJNI(long cPtr) throws NavigationException;

    private static native void pushGPSDataJNI(long cPtr);

    private static native void pushNmeaJNI(String nmea);

	@Override
    native long createInstance();

	@Override
    native void deleteInstance(long cPtr);

}
