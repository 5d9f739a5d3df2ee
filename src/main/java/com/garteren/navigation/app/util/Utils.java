/*
 * Static helpers for an Android navigation app: a stable device id, SQL placeholder and comma
 * lists, hex and little-endian byte conversion, size labels, a MAC address lookup, a current
 * timestamp, and a language-code mapping. The methods are independent and share only localeMap,
 * which the static block fills at class load and getPTVIsocodeFromAndroidIsocode reads.
 * getDeviceId and getCurrentDate depend on the Application context and the Kernel GPS service
 * being available when called.
 */
package com.garteren.navigation.app.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.BuildConfig;
import com.garteren.navigation.sdk.GPSData;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.Log;

import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Time;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * utils class
 *
 */
public class Utils
{
	// maps Android isocodes to PTV isocodes
	public static Map<String, String> localeMap = new HashMap<String, String>();

	static {
		// Keys and values are uppercase, so lookups must pass uppercase codes; several keys map to
		// a different code, e.g. EN to GB and SL to SI.
		localeMap.put("BG", "BG");
		localeMap.put("CA", "ES");
		localeMap.put("CS", "CZ");
		localeMap.put("DA", "DK");
		localeMap.put("DE", "DE");
		localeMap.put("EN", "GB");
		localeMap.put("ES", "ES");
		localeMap.put("FR", "FR");
		localeMap.put("HU", "HU");
		localeMap.put("IT", "IT");
		localeMap.put("NB", "NO");
		localeMap.put("NL", "NL");
		localeMap.put("PL", "PL");
		localeMap.put("PT", "PT");
		localeMap.put("RO", "RO");
		localeMap.put("RU", "RU");
		localeMap.put("SK", "SK");
		localeMap.put("SL", "SI");
		localeMap.put("SV", "SE");
		localeMap.put("TR", "TR");
	}
	
	public static String getDeviceId()
	{
		TelephonyManager tm = (TelephonyManager) Application.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		String tmDevice = "";
		if (tm != null)
			tmDevice = tm.getDeviceId();
		String serial = Build.SERIAL;
		String androidID = Settings.Secure.getString(Application.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		 
		 
		// Sources are tried in a fixed order (telephony id, then build serial, then ANDROID_ID),
		// and a prefix records which one was used, so equal raw values from different sources give
		// different ids.
		String sourceString = null;
		if(tmDevice != null && !tmDevice.isEmpty()) {
			sourceString = "IMEI"+tmDevice;
		}else if(serial != null && !serial.isEmpty() && serial.compareTo(Build.UNKNOWN) != 0) {
			sourceString = "SERIAL"+serial;
		}else if (androidID != null && !androidID.isEmpty()) {
			sourceString = "ANDROID_ID"+androidID;
		} else {
			Log.e("PTV Navigator", "No valid UUID creatable");
			throw new RuntimeException("No valid UUID creatable");
		}
		// A name-based UUID is deterministic, so the same source string gives the same id on every
		// call.
		UUID deviceUuid = UUID.nameUUIDFromBytes(sourceString.getBytes());

		// A non-null build-time override replaces the computed id; it is checked only after a
		// source was found above.
		if (BuildConfig.DUMMY_DEVICE_ID != null)
		{
			return BuildConfig.DUMMY_DEVICE_ID;
		}
		
		return deviceUuid.toString();
	}
	
	/**
	 * Helper-function to build a comma-separated questionmark-list:
	 * e.g. call with 4 returns '?,?,?,?'
	 * @param count number of questionmarks
	 * @return the comma-separated questionmarks
	 */
	public static String getCommaSeparatedQuestionmarks(int count) {
		
		StringBuilder sb = new StringBuilder();
		
		sb.append('?');
		for (int i = 1; i < count; ++i) {
			sb.append(",").append('?');
		}
		
		return sb.toString();
	}
	
	public static String intArrayToCommaSeparatedString(int[] ints) {
		
		StringBuilder sb = new StringBuilder();
		
		// Expects at least one element; the first is appended without a leading comma, so {1,2,3}
		// gives "1,2,3".
		sb.append(ints[0]);
		
		for (int i = 1; i < ints.length; ++i) {
			sb.append(",").append(ints[i]);
		}
		
		return sb.toString();
	}
	
	public static String integerArrayToCommaSeparatedString(Integer[] ints) {
		
		StringBuilder sb = new StringBuilder();
		
		// Same joining as intArrayToCommaSeparatedString, for boxed values.
		sb.append(ints[0]);
		
		for (int i = 1; i < ints.length; ++i) {
			sb.append(",").append(ints[i]);
		}
		
		return sb.toString();
	}
	
	public static byte[] hexStringToByteArray(String s) {
	    int len = s.length();
	    byte[] data = new byte[len / 2];
	    for (int i = 0; i < len; i += 2) {
	        // Each pair of characters becomes one byte, high digit first: "1f" gives 1<<4 + 15 =
	        // 31.
	        data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
	                             + Character.digit(s.charAt(i+1), 16));
	    }
	    return data;
	}
	
	private static char nibble2char(byte b) {
        // Only the low four bits are used, so any byte maps to one lowercase digit: 11 gives 'b'.
        byte nibble = (byte)(b & 0xf);
        if (nibble < 10) {
            return (char) ('0' + nibble);
        }
        return (char) ('a' + nibble - 10);
    }
	
	public static String toHexString(byte[] bytes) {
	    if (bytes == null) return null;
	    
	    StringBuffer sb = new StringBuffer();

	    for (int iter = 0; iter < bytes.length; iter++) {
	        // Masking before shifting keeps the sign bit out, so byte -1 yields "ff" rather than a
	        // negative nibble.
	        byte high = (byte)((bytes[iter] & 0xf0) >>  4);
	        byte low = (byte)(bytes[iter] & 0x0f);
	        sb.append(nibble2char(high));
	        sb.append(nibble2char(low));
	    }

	    return sb.toString();
	}

	public static byte[] getBytes(Long val)
	{
		ByteBuffer buf = ByteBuffer.allocate(8);
		// Little-endian order puts the lowest byte first: 1L gives {1,0,0,0,0,0,0,0}.
		buf.order(ByteOrder.LITTLE_ENDIAN);
		buf.putLong(val);

		return buf.array();
	}

	public static String getRoundedMegaBytes(long l) {
		float sizeInMB = l / (1024.0f * 1024.0f);
		// String.format uses the default locale, so the decimal separator may be a comma; 1572864
		// bytes gives "1.5 MB".
		String sizeText = String.format("%.1f", sizeInMB) + " MB";
		
		return sizeText;
	}
	
	public static String getRoundedMegaOrKiloBytes(int kB) {
		float sizeText;
		String unit = " MB";
		
		// Below 1024 the value stays in kB: 512 gives "512.0 kB", while 1536 gives "1.5 MB".
		if (kB < 1024) {
			sizeText = kB;
			unit = " kB";
		}
		else {
			sizeText = (float) kB / 1024;
		}
		
		return String.format("%.1f", sizeText) + unit;
	}

	public static String getMACAddress(String interfaceName) {
	    try {
	        List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
	        for (NetworkInterface intf : interfaces) {
	            // With a null name the first listed interface is taken.
	            if (interfaceName != null) {
	                if (!intf.getName().equalsIgnoreCase(interfaceName)) 
	               	continue;
	            }
	            byte[] mac = intf.getHardwareAddress();
                // The first matching interface decides the result; one without a hardware address
                // returns an empty string without checking further interfaces.
                if (mac==null) 
               	return ""; 
	            StringBuilder buf = new StringBuilder();
	            for (int idx=0; idx<mac.length; idx++) 
	                buf.append(String.format("%02X:", mac[idx]));       
	            // Each byte was written as two uppercase hex digits plus a colon, so the trailing
	            // colon is removed.
	            if (buf.length()>0) 
	               buf.deleteCharAt(buf.length()-1);
	            return buf.toString();
	        }
	    } catch (Exception ex) { } 
	    return "";
	}

	public static int getCurrentDate()
    {
		java.util.Calendar systemCalendar = java.util.Calendar.getInstance();
		
		// set default current date in seconds from epoch
		int currentdate = (int)(systemCalendar.getTime().getTime() / 1000);
		
		// The system time is the fallback whenever the kernel, its GPS service or the GPS date or
		// time is missing.
		if (Kernel.getInstance() != null && Kernel.getInstance().getGPSService() != null)
		{
			GPSData gpsData = Kernel.getInstance().getGPSService().getLastGPSData();

			if(gpsData.getTime() != null && gpsData.getDate() != null) {

				// define no-date default date (31.12.1999)
				Date noDate = new Date(100, 0, 0);

				Date date = gpsData.getDate();
				// use the gps date only if it is set and later than the system time
				if (!date.equals(noDate) && (date.after(systemCalendar.getTime()))) {
					// set hours and minutes from the gps time
					Time time = gpsData.getTime();

					// Hours and minutes come from the GPS time, while seconds stay as they were in
					// the GPS date object.
					date.setHours(time.getHours());
					date.setMinutes(time.getMinutes());

					currentdate = (int)(date.getTime() / 1000);
				}
			}
		}
		
		return currentdate;
    }
 	/**
	 * maps the given Android isocode to a PTV isocode.
	 * if no mapping exists, "gb" is returned.
	 *
	 * @param androidIso the Android isocode
	 * @return the PTV isocode
	 */
	public static String getPTVIsocodeFromAndroidIsocode(String androidIso)
	{
		// The lookup is case-sensitive, and the fallback is lowercase "gb", unlike the mapped
		// values.
		String ptvIso = localeMap.get(androidIso);

		if (ptvIso == null)
		{
			ptvIso = "gb";
		}
		return ptvIso;
	}
}
