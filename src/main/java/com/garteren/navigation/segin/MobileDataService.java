package com.garteren.navigation.segin;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.garteren.navigation.app.Application;

import java.util.Calendar;

public class MobileDataService implements TrafficInfoServiceListener {
	private boolean jniCMemOwn;
	private long jniCPtr;
	private SharedPreferences mPrefs;
	
	public MobileDataService(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
		mPrefs = PreferenceManager.getDefaultSharedPreferences(Application.getContext());
		
		ConnectivityManager cm = (ConnectivityManager)Application.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cm != null) {
			NetworkInfo info = cm.getActiveNetworkInfo();
			if(info != null) {
				if(info.getType() == ConnectivityManager.TYPE_WIFI && !mPrefs.getBoolean("mobile_data_log_wlan", false)) {
					MobileDataServiceJNI.setUseLimit(jniCPtr, false);
				} else {
					MobileDataServiceJNI.setUseLimit(jniCPtr, true);
				}
			}
		}
	}

	public static long getCPtr(MobileDataService obj) {
		return (obj == null) ? 0 : obj.jniCPtr;
	}
	
	public MobileDataService(){

	}
	
	/**
	 * returns total data volume in KBytes <p>
	 * 
	 * @return int data
	 */
	public int getDataVolume() {
		return MobileDataServiceJNI.getDataVolume(jniCPtr);
	}
	
	/**
	 * returns total data in roaming in KBytes<p>
	 * 
	 * @return int data
	 */
	public int getDataVolumeRoaming() {
		return MobileDataServiceJNI.getDataVolumeRoaming(jniCPtr);
	}
	
	/**
	 * Resets volumes of data and data when roaming. <p>
	 * 
	 */
	public void resetVolumes() {
		MobileDataServiceJNI.resetVolumes(jniCPtr);
	}
	
	/**
	 * Resets driving times.
	 */
	public void resetDrivingTimes() {
		MobileDataServiceJNI.resetDrivingTimes(jniCPtr);
	}
	
	/**
	 * set limit of data volume in a period<p>
	 * 
	 * @param volumeLimit the data volume limit
	 */
	public void setDataVolumeLimit(int volumeLimit) {
		MobileDataServiceJNI.setDataVolumeLimit(jniCPtr, volumeLimit);
	}
	
	/**
	 * returns the current volume limit
	 * 
	 * @return int volumeLimit
	 */
	public int getDataVolumeLimit() {
		return MobileDataServiceJNI.getDataVolumeLimit(jniCPtr);
	}
	
	/**
	 * returns whether a data volume limit is set
	 * 
	 * @return boolean isLimited
	 */
	public boolean isLimited() {
		return MobileDataServiceJNI.isLimited(jniCPtr);
	}

	/**
	 * Sets the day of the month which marks the beginning of the limited period.
	 * @param StartDay Day of the month on which the period starts.
	 * @param CurrentDay Day for which to calculate the interval.
	 * @param CurrentMonth The month part of the date for which to calculate the interval.
	 * @param CurrentYear The year part of the date for which to calculate the interval.
	 */
	public void setCurrentIntervalStartDay(int StartDay, int CurrentDay, int CurrentMonth, int CurrentYear) {
		MobileDataServiceJNI.setCurrentIntervalStartDay(jniCPtr, StartDay, CurrentDay, CurrentMonth, CurrentYear);
	}
	
	/**
	 * Returns the day of the month which marks the beginning of the currently relevant interval.
	 * @return current interval start day
	 */
	public int getCurrentIntervalStartDay() {
		return MobileDataServiceJNI.getCurrentIntervalStartDay(jniCPtr);
	}
	
	/**
	 * Returns the month at the beginning of the currently relevant interval. 1=Jan,...
	 * @return current interval start month
	 */
	public int getCurrentIntervalStartMonth() {
		return MobileDataServiceJNI.getCurrentIntervalStartMonth(jniCPtr);
	}
	
	/**
	 * Returns the year at the beginning of the currently relevant interval.
	 * @return current interval start year
	 */
	public int getCurrentIntervalStartYear() {
		return MobileDataServiceJNI.getCurrentIntervalStartYear(jniCPtr);
	}
	
	/**
	 * Returns the number of minutes driven in the current interval.
	 * @return int minutes
	 */
	public int getMinutesInCurrentInterval() {
		return MobileDataServiceJNI.getMinutesInCurrentInterval(jniCPtr);
	}
	
	/**
	 * Returns the number of minutes driven in the current interval while roaming.
	 * @return int minutes
	 */
	public int getMinutesRoamingInCurrentInterval() {
		return MobileDataServiceJNI.getMinutesRoamingInCurrentInterval(jniCPtr);
	}
	
	/** Checks if the current date is within the correct interval. */
	public void adaptInterval(int currentDay, int currentMonth, int currentYear) {
		MobileDataServiceJNI.adaptInterval(jniCPtr, currentDay, currentMonth, currentYear);
	}

	@Override
	public void onTrafficInfoWillChange() {
	}

	@Override
	public void onTrafficInfoChanged(long dataVolume) {
		if(dataVolume != 0) {
			ConnectivityManager cm = (ConnectivityManager)Application.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			if(cm != null) {
				NetworkInfo info = cm.getActiveNetworkInfo();
				if(info != null) {
					//check if period is still valid, if not, calculate new one
					Calendar now = Calendar.getInstance();
					adaptInterval(now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.MONTH)+1, now.get(Calendar.YEAR));
					
					if(info.getType() != ConnectivityManager.TYPE_WIFI || mPrefs.getBoolean("mobile_data_log_wlan", false)) {
						MobileDataServiceJNI.addVolume(jniCPtr, (int)(dataVolume/1024), info.isRoaming());
					}
				}
			}
		}
	}

	@Override
	public void onTrafficRequestFailed() {
	}
	
	public void setUseLimit(boolean value) {
		MobileDataServiceJNI.setUseLimit(jniCPtr, value);
	}
	
	/**
	 * Gets the interval in which the mobile data usage limit is set.
	 * 
	 * @return value describing the type of interval
	 */
	public int getLimitInterval() {
		return MobileDataServiceJNI.getLimitInterval(jniCPtr);
	}

	/**
	 * Gets the reduction factor for the reducing process of the limit rectangle.
	 */
	public float getLimitRectangleReductionFactor() {
		return MobileDataServiceJNI.getLimitRectangleReductionFactor(jniCPtr);
	}
}
