/*
 * Native entry points for a profile manager. Each takes the manager's address as its first
 * argument, and profiles are named by strings. Editing handles one profile at a time:
 * openProfileForEditing opens it and saveCurrentEditedProfile writes it back. duplicate is the
 * only method declared to throw, and native code can raise either ProfileAlreadyExistsException or
 * DiskFullException.
 */
package com.garteren.navigation.segin;

import com.garteren.navigation.segin.exception.DiskFullException;
import com.garteren.navigation.segin.exception.ProfileAlreadyExistsException;

public class ProfileManagerJNI {
	public final static native void deleteProfileManager(long jarg1);
	public final static native String[] getAvailableProfiles(long jarg1);
	public final static native void readProfiles(long jarg1);
	public final static native void activateProfile(long jarg1, java.lang.String jarg2);
	public final static native String getCurrentProfile(long jarg1);
	public final static native void setLocale(long jarg1, java.lang.String jarg2);
	public final static native String[] getLocalizedProfileNames(long jarg1);
	/**
	 * Looks up a single localized name from two strings; getLocalizedProfileNames returns all
	 * names at once.
	 */
	public final static native String getLocalizedProfileName(long jarg1, java.lang.String jarg2, java.lang.String jarg3);
	public final static native void openProfileForEditing(long jarg1, java.lang.String jarg2);
	public final static native void saveCurrentEditedProfile(long jarg1);
	public final static native void duplicate(long jarg1, java.lang.String jarg2) throws ProfileAlreadyExistsException, DiskFullException;
	public final static native void deleteProfile(long jarg1, java.lang.String jarg2);
	public final static native void refreshCurrentProfile(long jarg1);
	public final static native String getCurrentEditedProfile(long jarg1);
    public final static native boolean isTruckProfile(long jarg1);
    public final static native boolean isEVProfile(long jarg1);
    public final static native boolean isEVProfileAvailable(long jarg1);
}
