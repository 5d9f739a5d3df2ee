/*
 * Declares static native methods for data-volume and driving-time counters, each taking a long
 * handle as its first argument. No method has a Java body and the class has no fields, so all
 * state lives on the native side.
 */
package com.garteren.navigation.segin;

public class MobileDataServiceJNI {
	public final static native int getDataVolume(long jarg1);
	public final static native int getDataVolumeRoaming(long jarg1);
	public final static native void resetVolumes(long jarg1);
	public final static native void resetDrivingTimes(long jarg1);
	public final static native void setDataVolumeLimit(long jarg1, int jarg2);
	public final static native int getDataVolumeLimit(long jarg1);
	public final static native boolean isLimited(long jarg1);
	/**
	 * Takes four ints after the handle, but only day, month and year have getters here, so the
	 * fourth value cannot be read back.
	 */
	public final static native void setCurrentIntervalStartDay(long jarg1, int jarg2, int jarg3, int jarg4, int jarg5);
	public final static native int getCurrentIntervalStartDay(long jarg1);
	public final static native int getCurrentIntervalStartMonth(long jarg1);
	public final static native int getCurrentIntervalStartYear(long jarg1);
	public final static native int getMinutesInCurrentInterval(long jarg1);
	public final static native int getMinutesRoamingInCurrentInterval(long jarg1);
	/**
	 * Takes three ints after the handle.
	 */
	public final static native void adaptInterval(long jarg1, int jarg2, int jarg3, int jarg4);
	public final static native void addVolume(long jarg1, int jarg2, boolean jarg3);
	public final static native void setUseLimit(long jarg1, boolean jarg2);
	public final static native int getLimitInterval(long jarg1);
	public final static native float getLimitRectangleReductionFactor(long jarg1);
}
