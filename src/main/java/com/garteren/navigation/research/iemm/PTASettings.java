/*
 * Holds one public, mutable static string naming a server base address.
 */
package com.garteren.navigation.research.iemm;

public class PTASettings {

	public static String PTA_SERVER_URL = "http://api.transit-server.example";
	
}
