package com.garteren.navigation.app.util;

import android.content.Context;
import android.text.format.DateFormat;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.sdk.NavigationException;
import com.garteren.navigation.sdk.NavigationSDK;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateTimeFormatter {

	private static SimpleDateFormat simpleDateFormatterMetric = new SimpleDateFormat("HH:mm");
	private static SimpleDateFormat simpleDateFormatterUS = new SimpleDateFormat("hh:mm");
	private static SimpleDateFormat simpleDateFormatterUSUnit = new SimpleDateFormat("a",Locale.US);
	private static SimpleDateFormat simpleDateFormatterRegistration = new SimpleDateFormat("dd.MM.yyyy");

	public static String formatTime(Date date) {
		String retVal;
		if (date == null) {
			retVal = "";
		} else {
			boolean is24 = DateFormat.is24HourFormat(Application.getContext());
			
			if (!is24) {
				retVal = simpleDateFormatterUS.format(date);
			} else {
				retVal = simpleDateFormatterMetric.format(date);
			}
		}
		return retVal;
	}
	
	public static String formatTimeUnit(Date date){
		String retVal = "";
		if (date == null) {
			retVal = "";
		} else {
			boolean is24 = DateFormat.is24HourFormat(Application.getContext());
			
			if (!is24) {
				retVal = simpleDateFormatterUSUnit.format(date);
			}
		}
		return retVal;		
	}

	public static String formatTimeFromTimeSpan(long timeSpan) {
		return formatTimeFromTimeSpan(timeSpan, false);
	}
	
	public static String formatTimeFromTimeSpan(long timeSpan, boolean withUnit) { // timeSpan is in seconds (SDK)
	  Calendar gc = Calendar.getInstance();
		gc.add(Calendar.SECOND, (int)timeSpan);
		Date time = gc.getTime();
		
		String retVal = formatTime(time);
		if(withUnit){
			String unit = formatTimeUnit(time);
			retVal+=" "+unit;
		}
		
		return retVal;
	}

	
	/**
	 *  Formats the given distance into a human readable and localized string. 
	 * @param distanceInMeters Distance in meters
	 * @return formatted distance string
	 */
	public static String formatDistance(long distanceInMeters, boolean quantify){
		return formatDistance(distanceInMeters, quantify, false, "");
	}
	
	/**
	   *  Formats the given distance into a human readable and localized string with the option to tell "Now" instead of an exact distance value if a value
	   *  is close to zero. If close to zero is defined platform dependent (SDK internal).
	   * @param distanceInMeters Distance in meters
	   * @return formatted distance string
	   */
	
	public static String formatDistance(long distanceInMeters, boolean quantify, boolean allowNow, String nowString) {
		DecimalFormat format = (DecimalFormat)DecimalFormat.getInstance();
		DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
		char sep = symbols.getDecimalSeparator();

		String s = "";
		try{
			s = NavigationSDK.getLocalizedDistanceString((int)distanceInMeters, quantify, allowNow, nowString, sep); 
		} catch(NavigationException e){
			
		}
		return s;
	}
	
  /**
   * Formats the given distance into a human readable and localized string with the option to tell "Now" instead of an exact distance value if a value
   * is close to zero. If close to zero is defined platform dependent (SDK internal).
   * @param distance Distance in meters
   * @return Formatted distance string
   */
	public static String formatNowDistance(long distance, boolean allowNow, String nowString) {
	  return formatDistance(distance, true, allowNow, nowString);
	}
	
	/**
	 * Method to convert a timespan in seconds to a human readable time string.
	 * @param timeSpan Timespan in seconds
	 * @return Formatted timespan as human readable string
	 */
	public static String formatTimeSpan(long timeSpan) {
		double daysDouble = timeSpan/(24.0d*60*60);
		long days = TimeUnit.SECONDS.toDays(timeSpan);
		long hours = TimeUnit.SECONDS.toHours(timeSpan) - (days*24);
		long minutes = TimeUnit.SECONDS.toMinutes(timeSpan) - (TimeUnit.SECONDS.toHours(timeSpan)*60);
		if(days >= 1) {
			return String.format("%.1f", daysDouble);
		} else {
			return String.format("%d:%02d", hours, minutes);
		}
	}
	
	public static String formatTimeSpanWithoutValue(long timeSpan, Context context) {
		double daysDouble = timeSpan/(24.0d*60*60);
		
		if(daysDouble >= 1) {
		  return context.getResources().getString(R.string.unit_days);
		} else {
		  return context.getResources().getString(R.string.unit_hours);
		}
	}
	
	public static String formatTimeSpanInMinutesAndHoursValue(long timeSpan) {
	  long hours = timeSpan/3600;
    long minutes = (timeSpan % 3600)/60;
		if(timeSpan >= 3600) {
		  return String.format("%d:%02d", hours, minutes);
		} else {
      return String.format("%d", minutes);
		}
	}
	
	public static String formatTimeSpanInSecondsAndMinutesAndHoursValue(long timeSpan) {
	  if(timeSpan >= 60){
	    return formatTimeSpanInMinutesAndHoursValue(timeSpan);
	  } else {
	    return String.format("%d", timeSpan);
	  }
  }
	
	public static String formatTimeSpanInMinutesAndHoursUnit(long timeSpan, Context context) {
	  if(timeSpan >= 3600){
	    return context.getResources().getString(R.string.unit_hours);
	  } else {
	    return context.getResources().getString(R.string.unit_minutes);
	  }
  }
	
	public static String formatTimeSpanInSecondsAndMinutesAndHoursUnit(long timeSpan, Context context) {
	  if(timeSpan >= 60){
	    return formatTimeSpanInMinutesAndHoursUnit(timeSpan, context);
	  } else {
	    return context.getResources().getString(R.string.unit_seconds);
	  }
  }
	
	public static int roundToNextX(double in, int nextValue) {
	  return (int)(Math.round(in/nextValue)*nextValue);
	}
	
	public static String formatCurrentDateForRegistration(){
		Calendar cal = Calendar.getInstance();
		Date currentDate = cal.getTime();
		String retVal = simpleDateFormatterRegistration.format(currentDate);
		return retVal;
	}
}
