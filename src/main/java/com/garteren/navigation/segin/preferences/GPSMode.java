/*
 * Pairs each GPS source mode, whether real, simulated from a file, or remote simulation, with the
 * string stored for it, and resolves stored strings back to a mode.
 */
package com.garteren.navigation.segin.preferences;

public enum GPSMode {
    UNKNOWN("Unknown"),
    REAL_GPS_NMEA("Real_Gps_Nmea"),
    REAL_GPS_LOCATION("Real_Gps_Location"),
    SIM_FILE_NMEA("Simulation_File_Nmea"),
    SIM_FILE_LOCATION("Simulation_File_Location"),
    SIM_REMOTE("Simulation_Remote");

    private String value = null;

    GPSMode(String value) {
        this.value = value;
    }

    public String getValue(){
        return value;
    }

    /**
     * Matching is exact and case-sensitive over every constant except UNKNOWN; any other string,
     * including "Unknown", yields UNKNOWN, and a null argument throws NullPointerException.
     */
    public static GPSMode getFromValue(String gpsMode){
        return gpsMode.equals(REAL_GPS_NMEA.getValue()) ? REAL_GPS_NMEA :
                gpsMode.equals(REAL_GPS_LOCATION.getValue()) ? REAL_GPS_LOCATION :
                        gpsMode.equals(SIM_FILE_NMEA.getValue()) ? SIM_FILE_NMEA :
                                gpsMode.equals(SIM_FILE_LOCATION.getValue()) ? SIM_FILE_LOCATION :
                                        gpsMode.equals(SIM_REMOTE.getValue()) ? SIM_REMOTE : UNKNOWN;
    }
}
