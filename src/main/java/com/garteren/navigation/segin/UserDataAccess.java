package com.garteren.navigation.segin;

import com.garteren.navigation.segin.exception.DiskFullException;

public class UserDataAccess {
	private transient long jniCPtr;
	private transient boolean jniCMemOwn;

	public UserDataAccess(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}

	public static long getCPtr(UserDataAccess obj) {
		return (obj == null) ? 0 : obj.jniCPtr;
	}

	@Override
	protected void finalize() throws Throwable {
		delete();
		super.finalize();
	}

	public synchronized void delete() {
		if(jniCPtr != 0) {
			if(jniCMemOwn) {
				jniCMemOwn = false;
				UserDataAccessJNI.deleteUserDataAccess(jniCPtr);
			}
			jniCPtr = 0;
		}
	}

	public long getDestinationCount() {
		return UserDataAccessJNI.getDestinationCount(jniCPtr);
	}

	public int getFavoriteDestinationCount() {
		return (int)UserDataAccessJNI.getFavoriteDestinationCount(jniCPtr);
	}
	
	public void addDestination(Station s) throws DiskFullException {
	    long adrOfStation = Station.getCPtr(s);
	    UserDataAccessJNI.addDestination(jniCPtr, adrOfStation);
	}

	/**
	 * Gets the home destination from user data access.
	 * @return the home destination. If not set, null is returned!
	 */
	public Station getHomeDestination() {
		long cPtr = UserDataAccessJNI.getHomeDestination(jniCPtr);
		if(cPtr == 0) return null; // cPtr == 0 equals null
		return new Station(cPtr,true);
	}
	/**
	 * Gets the office destination from user data access.
	 * @return the office destination. If not set, null is returned!
	 */
	public Station getOfficeDestination() {
		long cPtr = UserDataAccessJNI.getOfficeDestination(jniCPtr);
		if(cPtr == 0) return null; // cPtr == 0 equals null
		return new Station(cPtr,true);
	}
	/**
	 * Gets a specific destination from user data access.
	 * @param location specifies which destination to return
	 * @return a destination, or null if there is none
	 */
	public Station getDestination(int location) {
		long cPtr = UserDataAccessJNI.getDestination(jniCPtr, location);
		if(cPtr == 0) return null; // cPtr == 0 equals null
		return new Station(cPtr,true);
	}
	/**
	 * Gets a specific favorite destination from user data access.
	 * @param location specifies which favorite destination to return
	 * @return a destination, or null if there is none
	 */
	public Station getFavoriteDestination(int location) {
		long cPtr = UserDataAccessJNI.getFavoriteDestination(jniCPtr, location);
		if(cPtr == 0) return null; // cPtr == 0 equals null
		return new Station(cPtr,true);
	}

	/**
	 * Changes the state of the destination.
	 * @param s the destination to change
	 */
	public void modifyDestinationState(Station s){
		long adrOfStation = Station.getCPtr(s);
		if(adrOfStation != 0) {
			UserDataAccessJNI.modifyDestinationState(jniCPtr, adrOfStation);
		}
	}
	/**
	 * Deletes the destination.
	 * @param s the destination to delete
	 */
	public void deleteDestination(Station s){
		long adrOfStation = Station.getCPtr(s);
		if(adrOfStation!=0) {
			UserDataAccessJNI.deleteDestination(jniCPtr, adrOfStation);
		}
	}
	/**
	 * Reset navigation counter of a destination.
	 * @param s the destination which navigation counter should be reseted 
	 */
	public void resetNavigationCounter(Station s){
		long adrOfStation = Station.getCPtr(s);
		if(adrOfStation != 0) {
			UserDataAccessJNI.resetNavigationCounter(jniCPtr, adrOfStation);
		}
		
	}
	
	
	/**
	 * Reset navigation counter of all destinations.
	 */
	public void resetNavigationCounterOfAllDestinations(){
		UserDataAccessJNI.resetNavigationCounterOfAllDestinations(jniCPtr);
	}
	
	/**
	 * Deletes all destinations that are not special destinations.
	 */
	public void deleteAllNonSpecialDestinations(){
		UserDataAccessJNI.deleteAllNonSpecialDestinations(jniCPtr);
	}

	/**
	 * Gets the count of search results  from user data access.
	 * @return the count of search results
	 */
	public int getInputSearchResultCount(int countryCode, String mapName, String town, String street, String houseNr) {
		return UserDataAccessJNI.getInputSearchResultCount(jniCPtr, countryCode, mapName,town,street,houseNr);
	}
	/**
	 * Gets a specific search result.
	 * @param location specifies which search result to return
	 * @return a search result, or null if there is none
	 */
	public InputSearchResult getInputSearchResult(int location, int countryCode, String mapName, String town, String street, String houseNr) {
		long cPtr = UserDataAccessJNI.getInputSearchResult(jniCPtr, location, countryCode, mapName,town,street,houseNr);
		if(cPtr == 0) return null; // cPtr == 0 equals null
		return new InputSearchResult(cPtr,true);
	}
	
	public void addInputSearchResult(InputSearchResult searchInput) throws DiskFullException {
		long adrOfInputSearchResult = InputSearchResult.getCPtr(searchInput);
		UserDataAccessJNI.addInputSearchResult(jniCPtr,adrOfInputSearchResult);
		
	}
	/**
	 * Adds a key value to the user data access.
	 * @param entry the key value to add
	 */
	public void addValueByKey(KeyValue entry) {
		long adrOfKeyValue = KeyValue.getCPtr(entry);
		UserDataAccessJNI.addValueByKey(jniCPtr,adrOfKeyValue);
	}
	
	/**
	 * Returns a key value pair.
	 * @param key the key
	 * @param priority specifies which value to return
	 * @return a value (null, if no value stored)
	 */
	public KeyValue getValueByKey(String key, int priority) {
		long cPtr = UserDataAccessJNI.getValueByKey(jniCPtr, key, priority);
		if(cPtr == 0) 
		{	
			return null; // cPtr == 0 equals null
		}
		return new KeyValue(cPtr,true);
	}
}
