package com.garteren.navigation.segin;

import com.garteren.navigation.app.util.Utils;
import com.garteren.navigation.segin.exception.DiskFullException;
import com.garteren.navigation.segin.exception.ProfileAlreadyExistsException;

import java.util.Locale;

public class ProfileManager {
	private long jniCPtr;
	private boolean jniCMemOwn;

	public ProfileManager(long jniCPtr, boolean jniCMemOwn) {
		this.jniCMemOwn = jniCMemOwn;
		this.jniCPtr = jniCPtr;
	}

	public static long getCPtr(ProfileManager obj) {
		return (obj == null) ? 0 : obj.jniCPtr;
	}

	@Override
	protected void finalize() throws Throwable {
		delete();
		super.finalize();
	}

	public synchronized void delete() {
		if (jniCPtr != 0) {
			if (jniCMemOwn) {
				jniCMemOwn = false;
				ProfileManagerJNI.deleteProfileManager(jniCPtr);
			}
			jniCPtr = 0;
		}
	}
	
	
	/**
	 * Sets the locale for profile name and description.
	 * @param isocode Android language iso code, converted to the PTV iso code.
	 */
	public void setLocale(java.lang.String isocode) {
		isocode = Utils.getPTVIsocodeFromAndroidIsocode(isocode);
		ProfileManagerJNI.setLocale(jniCPtr, isocode);
	}
	
	/**
	 * Read profiles. Must be called at start and if some profile has changed. 
	 */
	public void readProfiles() {
		ProfileManagerJNI.readProfiles(jniCPtr);
	}
	
	/**
	 * Returns an array of profile names.
	 * @return Profile names, internal (XML) names.
	 */
	public String[] getAvailableProfiles() {
		return ProfileManagerJNI.getAvailableProfiles(jniCPtr);
	}
	
	
	/**
	 * Activate a profile by name.
	 * @param name Profile name
	 */
	public void activateProfile(java.lang.String name) {
		ProfileManagerJNI.activateProfile(jniCPtr, name);
	}
	
	/**
	 * Get current profile name.
	 * @return Profile name
	 */
	public String getCurrentProfile() {
		return ProfileManagerJNI.getCurrentProfile(jniCPtr);
	}	
	
	
	/**
	 * Returns an array of profile names in its localized form.
	 * @return Array of profile names in its localized form. 
	 */
	public String[] getLocalizedProfileNames() {
		return ProfileManagerJNI.getLocalizedProfileNames(jniCPtr);
	}
	
    /**
     * Gets the localized profile name for the given profile in the default locale's language.
     * @param profilename The given profile internal name
     * @return The profile descriptive name in the default locale's language
     */
    public String getLocalizedProfileName(String profilename) {
        String langCode = Locale.getDefault().getLanguage().toUpperCase(); 
        return ProfileManagerJNI.getLocalizedProfileName(jniCPtr, profilename, langCode);
    }
	
	
	/**
	 * Opens a profile for editing.
	 * @param profile Profile name
	 */
	public void openProfileForEditing(java.lang.String profile) {
		ProfileManagerJNI.openProfileForEditing(jniCPtr, profile);
	}

	
	/**
	 * Saves the currently edited profile.
	 */
	public void saveCurrentEditedProfile() {
		ProfileManagerJNI.saveCurrentEditedProfile(jniCPtr);
	}
	
	/**
	 * Duplicates a new profile with the given name.
	 * @param name Profile internal name.
	 * @throws ProfileAlreadyExistsException 
	 * @throws DiskFullException 
	 */
	public void duplicate(java.lang.String name) throws ProfileAlreadyExistsException, DiskFullException {
		ProfileManagerJNI.duplicate(jniCPtr, name);
	}
	
	/**
	 * Deletes a profile.
	 * @param name Profile internal name.
	 */
	public void deleteProfile(java.lang.String name) {
		ProfileManagerJNI.deleteProfile(jniCPtr, name);
	}

	public void refreshCurrentProfile()
	{
		ProfileManagerJNI.refreshCurrentProfile(jniCPtr);
	}

	/**
 	 * Get current edited profile name or null if none is edited.
 	 * @return Profile name
 	 */
	public String getCurrentEditedProfile() {
		return ProfileManagerJNI.getCurrentEditedProfile(jniCPtr);
	}	
    /**
     * @return true if a truck profile is active
     */
    public boolean isTruckProfile() {
    	return ProfileManagerJNI.isTruckProfile(jniCPtr);
    }
    /**
     * @return true if an electric vehicle  profile is active
     */
    public boolean isEVProfile() {
    	return ProfileManagerJNI.isEVProfile(jniCPtr);
    }

    /**
     * @return true if an electric vehicle  profile is  available
     */
    public boolean isEVProfileAvailable() {
    	return ProfileManagerJNI.isEVProfileAvailable(jniCPtr);
    }
    
}
