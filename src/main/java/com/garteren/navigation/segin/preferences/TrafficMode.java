/*
 * Lists the traffic sources, each with the string value used to store it, and maps such a string
 * back to its constant.
 */
package com.garteren.navigation.segin.preferences;

public enum TrafficMode {
	UNKNOWN("Unknown"),
	ONLINE_TRAFFIC("Online_Traffic"),
	SIM_FILE_TRAFFIC("Simulation_File_Traffic")
	;
	
	private String value;

	TrafficMode (String value) {
		this.value = value;
	}
	
	public String getValue() {
		return value;
	}
	
	/**
	 * Unmatched strings, including "Unknown", map to UNKNOWN; the argument must not be null
	 * because equals is called on it.
	 */
	public static TrafficMode getFromValue(String trafficMode) {
		return   trafficMode.equals(ONLINE_TRAFFIC.getValue())    ? ONLINE_TRAFFIC
			   : trafficMode.equals(SIM_FILE_TRAFFIC.getValue())  ? SIM_FILE_TRAFFIC
				 : UNKNOWN;
	}
}
