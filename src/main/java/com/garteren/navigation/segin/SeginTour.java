package com.garteren.navigation.segin;

import java.io.File;
import java.util.Calendar;

/**
 * The Class SeginTour.
 */
public class SeginTour {

	/** The jni memory owned flag. */
	protected boolean jniCMemOwn;

	/** The jni Pointer to the native C++ object. */
	protected long jniCPtr;

	/**
	 * Instantiates a new segin tour.
	 * 
	 * @param cPtr
	 *            the c ptr
	 * @param cMemoryOwn
	 *            the c memory own
	 */
	public SeginTour(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}

	// Create a tour from a file
	/**
	 * Instantiates a new segin tour and loads the data from the file with path
	 * bcrPath.
	 * 
	 * @param bcrPath
	 *            the bcr path
	 */
	public SeginTour(String bcrPath) {
		this(SeginTourJNI.newSeginTour(bcrPath), true);
	}

	/**
	 * Gets the c ptr.
	 * 
	 * @param obj
	 *            the obj
	 * @return the c ptr
	 */
	public static long getCPtr(SeginTour obj) {
		return (obj == null) ? 0 : obj.jniCPtr;
	}

	/**
	 * Frees the C++ allocated memory.
	 * 
	 */
	@Override
	protected void finalize() throws Throwable {
		delete();
		super.finalize();
	}

	// Delete the native object
	public synchronized void delete() {
		if (jniCPtr != 0) {
			if (jniCMemOwn) {
				jniCMemOwn = false;
				SeginTourJNI.deleteSeginTour(jniCPtr);
			}

			jniCPtr = 0;
		}

	}

	/**
	 * Gets the name of the tour.
	 * 
	 * @return the name
	 */
	public String getName() {
		return SeginTourJNI.getName(jniCPtr);
	}

	/**
	 * Gets the file name of the tour.
	 * 
	 * @return the file name
	 */
	public String getFileName() {
		return SeginTourJNI.getFileName(jniCPtr);
	}

	/**
	 * Gets the name of the file without path.
	 * 
	 * @return the file name without path
	 */
	public String getFileNameWithoutPath() {
		File file = new File(getFileName());
		return file.getName();
	}

	/**
	 * Gets the name of the profile.
	 * 
	 * @return the profile name
	 */
	public String getProfileName() {
		return SeginTourJNI.getProfileName(jniCPtr);
	}

	/**
	 * Returns the target station at position.
	 * 
	 * @param pos
	 *            the pos
	 * @return the station pointer
	 */
	public Station at(int pos) {
		long cPtr = SeginTourJNI.at(jniCPtr, pos);
		if (cPtr == 0)
			return null;
		else
			return new Station(cPtr, false);
	}

	/**
	 * Returns the target station from afterwards.
	 * 
	 * @param pos
	 *            the pos
	 * @return the segin station pointer
	 */
	public Station remainingTargetAt(int pos) {
		long cPtr = SeginTourJNI.remainingTargetAt(jniCPtr, pos);
		if (cPtr == 0)
			return null;
		else
			return new Station(cPtr, false);
	}

	/**
	 * Gets the station of the tour by overall index.
	 * 
	 * @param index
	 *            the index
	 * @return the station pointer
	 */
	public Station getStation(int index) {
		long cPtr = SeginTourJNI.getStation(jniCPtr, index);
		if (cPtr == 0)
			return null;
		else
			return new Station(cPtr, false);
	}

	/**
	 * Count remaining target stations.
	 * 
	 * @return Number of remaining target stations
	 */
	public int countRemainingTargetStations() {
		return SeginTourJNI.countRemainingTargetStations(jniCPtr);
	}

	/**
	 * Returns the count of the current target stations list.
	 * 
	 * @return the counter
	 */
	public int count() {
		return SeginTourJNI.count(jniCPtr);
	}

	/**
	 * Delete a station by ID.
	 * 
	 * @param id
	 *            the id
	 */
	public void deleteById(long id) {
		SeginTourJNI.deleteById(jniCPtr, id);
	}

	/**
	 * Adds a station to the tour.
	 * 
	 * @param station
	 *            the station
	 */
	public void add(Station station) {
		SeginTourJNI.add(jniCPtr, Station.getCPtr(station));
	}

	/**
	 * Sets the name of the tour.
	 * 
	 * @param tourName
	 *            the new name
	 */
	public void setName(String tourName) {
		SeginTourJNI.setName(jniCPtr, tourName);
	}

	/**
	 * Sets the file name of the tour.
	 * 
	 * @param fileName
	 *            the new file name
	 */
	public void setFileName(String fileName) {
		SeginTourJNI.setFileName(jniCPtr, fileName);
	}

	/**
	 * Store the tour.
	 * 
	 * @param fileName
	 *            the name of the tour
	 * @param writeAll
	 *            true, if all data shall be stored
	 */
	public void save(String fileName, boolean writeAll) {
		SeginTourJNI.save(jniCPtr, fileName, writeAll);
	}

	/**
	 * Store the tour.
	 * 
	 * @param writeAll
	 *            true, if all data shall be stored
	 */
	public void save(boolean writeAll) {
		SeginTourJNI.save2(jniCPtr, writeAll);
	}

	/**
	 * Change position of target station in the tour.
	 * 
	 * @param startPosition
	 *            the start position
	 * @param endPosition
	 *            the end position
	 */
	public void reorder(int startPosition, int endPosition) {
		SeginTourJNI.reorder(jniCPtr, startPosition, endPosition);
	}

	/**
	 * Gets the time of the last tour access.
	 * 
	 * @return the time of the last tour access
	 */
	public Calendar getLastAccessTime() {
		long utc = SeginTourJNI.getLastAccessTimeUTC(jniCPtr);
		Calendar date = Calendar.getInstance();
		date.setTimeInMillis(utc * 1000);
		return date;
	}

	/**
	 * Deletes a station from the tour by position.
	 * 
	 * @param position
	 *            the position
	 */
	public void delete(int position) {
		SeginTourJNI.delete(jniCPtr, position);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder cnt = new StringBuilder();
		cnt.append(getFileName());
		cnt.append("-------------------\r\n");
		cnt.append(getName());
		cnt.append("\r\n");
		for (int i = 0; i < count(); i++) {
			cnt.append("[");
			cnt.append(at(i).getName());
			cnt.append("]");
			cnt.append("\r\n");
		}

		return cnt.toString();
	}
}
