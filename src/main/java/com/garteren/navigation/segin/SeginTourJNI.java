/*
 * Declares the native entry points for a tour object held outside the Java heap. newSeginTour
 * builds one from a string and returns its address as a long. Every other method takes that
 * address as its first argument, so calls belong between newSeginTour and deleteSeginTour. Index
 * arguments are plain ints.
 */
package com.garteren.navigation.segin;

public class SeginTourJNI {
	/**
	 * The returned address is what the other methods expect as their first argument.
	 */
	public final static native long newSeginTour(String jarg1);

	/**
	 * Releases the object; its address should not be passed to any method afterwards.
	 */
	public final static native void deleteSeginTour(long jarg1);

	public final static native String getName(long jarg1);

	public final static native String getFileName(long jarg1);

	public final static native String getProfileName(long jarg1);

	public final static native long at(long jarg1, int jarg2);

	public final static native long remainingTargetAt(long jarg1, int jarg2);

	public final static native long getStation(long jarg1, int jarg2);

	public final static native int countRemainingTargetStations(long jarg1);

	public final static native int count(long jarg1);

	public final static native void deleteById(long jarg1, long jarg2);

	public final static native void add(long jarg1, long jarg2);

	public final static native void setName(long jarg1, String jarg2);

	public final static native void setFileName(long jarg1, String jarg2);

	public final static native void save(long jarg1, String jarg2, boolean jarg3);

	public final static native void save2(long jarg1, boolean jarg2);

	/**
	 * Takes the tour address and two int positions.
	 */
	public final static native void reorder(long jarg1, int jarg2, int jarg3);

	public final static native long getLastAccessTimeUTC(long jarg1);

	public final static native void delete(long jarg1, int jarg2);
}
