package com.garteren.navigation.app.util;

/**
 * Class that formats Strings
 * for better display
 *
 */
public class StringFormatter {

	/**
	 * formats the spoken/display streetname to hide non street names components
	 * 
	 * @param origStreetName the original street name
	 * @return the street name up to the first '/', '(', '{' or '['
	 */
	public static String formatStreetName(String origStreetName) 
	{
		//Displaying of / should be avoided to
		//prevent displaying of cross-streets
		
		String[] sp = origStreetName.split("[/({\\[]");
		if (sp.length > 0) {
			origStreetName = sp[0];
		}
		
		return origStreetName;
	}
 }
