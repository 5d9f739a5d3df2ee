package com.garteren.navigation.app.util;

public class StringUtils 
{
	/**
	 * compacts and normalizes a street name: keeps only the first and last '/' or '#' part,
	 * cuts everything from the first '[' and replaces '#' by '/'
	 * 
	 * @param origStreetName the original street name
	 * @param compactify whether to compact the name
	 * @param removeCountryCode whether to keep only the part before the first '/'
	 * @return the normalized street name
	 */
	public static String compactifyAndNormalizeStreetName(String origStreetName , boolean compactify, boolean removeCountryCode)
	{		
		// split by /
		String[] sp = origStreetName.split("/");
		
		String splitName = origStreetName;
		if (compactify) {
			if (sp.length > 2) {
					//split without / is first-entry, last-entry
					splitName = sp[0] + "/" + sp[sp.length-1];
			}
			// # handling
			sp = splitName.split("#");
			if (sp.length > 2) {
				// split without # is first-entry, last-entry
				splitName = sp[0] + "/" + sp[sp.length-1];
			}
			// cut everything from the first '['
			int firstPos = splitName.indexOf('[');
			if (firstPos > -1) {
				splitName = splitName.substring(0, firstPos);
			}
		}
		
		// replace # by / after the split-by-/ part was handled
		splitName = splitName.replace('#', '/');
		
		// keep only the part before the first /
		if (removeCountryCode ) {
			// split by /
			splitName = splitName.split("/")[0];
		}

		return splitName;
	}
}
