package com.garteren.navigation.sdk;

public class NMEAParser {
	private int time = 0;
	private int date = 0;

	public boolean parseGPRMC(String nmea) {
		{
			boolean result = false;

			String[] tmp = nmea.split(",");

			if (tmp[0].equals("$GPRMC")) {
				if (tmp.length > 9) { // Format ausreichend
					try {
						// "165210.000" is the UTC time in format hhmmss.sss
						// "220402" is the UTC date in format ddmmyy
						time = Integer.parseInt(tmp[1].substring(0, 6)) * 100; // Nachkommastellen der Sekunden werden auf 0 gesetzt
						date = Integer.parseInt(tmp[9].substring(0, 6));
					} catch (Exception ex) {
						time = 0;
						date = 0;
						return result;
					}
				}

				result = true;
			}

			return result;
		}
	}

	public int getGPSTime() {
		return this.time;
	}

	public int getGPSDate() {
		return this.date;
	}
}
