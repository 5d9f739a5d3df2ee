/*
 * Parses GPRMC sentences, checking that time and date are read from an RMC sentence and that other
 * sentences or a bad time field are refused.
 */
package com.garteren.navigation.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NMEAParserTest {

	@Test
	public void readsTimeAndDateOfAnRmcSentenceAndRefusesOthers() {
		NMEAParser parser = new NMEAParser();
		assertTrue(parser.parseGPRMC("$GPRMC,165210.000,A,4807.038,N,01131.000,E,022.4,084.4,220402,003.1,W*6A"));
		// The time 165210.000 comes back as 16521000, that is hhmmss with two more digits for the
		// fraction; the date keeps its ddmmyy digits.
		assertEquals(16521000, parser.getGPSTime());
		assertEquals(220402, parser.getGPSDate());

		assertFalse(parser.parseGPRMC("$GPGGA,165210.000,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*47"));
		assertFalse(parser.parseGPRMC("$GPRMC,xx,A,4807.038,N,01131.000,E,022.4,084.4,220402,003.1,W"));
		// A refused sentence also resets the stored time to 0, so no stale time from the earlier
		// sentence remains.
		assertEquals(0, parser.getGPSTime());
	}
}
