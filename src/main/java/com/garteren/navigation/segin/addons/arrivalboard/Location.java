package com.garteren.navigation.segin.addons.arrivalboard;

import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.segin.Station;

/**
 * 
 *	This class represents a location, its id, name, an address and {@link CustomDataField}.
 */
public class Location {
	private long jniCPtr;
	private boolean jniCMemOwn;

	Location(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}

	public static long getCPtr(Location obj) {
		return (obj == null) ? 0 : obj.jniCPtr;
	}

	@Override
	protected void finalize() throws Throwable {
		delete();
		super.finalize();
	}

	private synchronized void delete() {
		if (jniCPtr != 0) {
			if (jniCMemOwn) {
				jniCMemOwn = false;
				LocationJNI.deleteLocation(jniCPtr);
			}
			jniCPtr = 0;
		}
	}

	/**
	 * Comparison of two locations. Does it by their ids.
	 * 
	 * @return true if locations are equal, false otherwise.
	 */
	@Override
	public boolean equals(Object o) {
		return (o instanceof Location) ? (((Location) o).getLocationId().equals(getLocationId()))
				: super.equals(o);
	}

	/**
	 * Returns the verbal name of the location used to be displayed on UI.
	 * 
	 * @return verbal name of the location used to be displayed on UI
	 */
	public String getName() {
		return LocationJNI.getName(jniCPtr);
	}

	/**
	 * Returns the id of the location.
	 * 
	 * @return id of the location
	 */
	public String getLocationId() {
		return LocationJNI.getLocationId(jniCPtr);
	}

	/**
	 * Returns the address of the location.
	 * 
	 * @return the address of the location
	 */
	public Address getAddress() {
		long cPtr = LocationJNI.getAddress(jniCPtr);
		return (cPtr == 0) ? null : new Address(cPtr, false);
	}

	/**
	 * Creates {@link Station} from Location.
	 * 
	 * @return a station created from Location.
	 */
	public Station toStation() {
		Station station = new Station();
		station.setPosition(getPosition());
		station.setName(getName());
		station.setLocationId(getLocationId());
		return station;
	}

	/**
	 * Returns the position of the location.
	 * 
	 * @return the position of the location
	 */
	private Position getPosition() {
		long cPtr = LocationJNI.getPosition(jniCPtr);
		return (cPtr == 0) ? null : new Position(cPtr, false);
	}

	/**
	 * Returns amount of the {@link CustomDataField} of this location.
	 * 
	 * @return number of {@link CustomDataField} of this location
	 */
	public int countCustomDataFields() {
		return LocationJNI.countCustomDataFields(jniCPtr);
	}

	/**
	 * Returns the {@link CustomDataField} of this location.
	 * 
	 * @return {@link CustomDataField} of this location
	 */
	public CustomDataField getCustomDataField(int position) {
		long cPtr = LocationJNI.getCustomDataField(jniCPtr, position);
		return (cPtr == 0) ? null : new CustomDataField(cPtr);
	}

	/**
	 * Builds a text which contains all important information about the location.
	 * 
	 * @return A text which contains all important information about the location.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Name:");
		builder.append(getName());
		builder.append(", CustomDataFields: [");
		for (int i = 0; i < countCustomDataFields(); i++) {
			CustomDataField data = getCustomDataField(i);
			builder.append(data.getName());
			builder.append("=");
			builder.append(data.getValue());
			builder.append(", ");
		}
		builder.append("]");
		return builder.toString();
	}

	/**
	 * Validates the values of all its Custom data fields
	 * 
	 * @return true if validation successful, false otherwise.
	 */
	public boolean validate() {
		for (int i = 0; i < countCustomDataFields(); i++) {
			if (!getCustomDataField(i).validate()) {
				return false;
			}
		}
		return true;
	}
}
