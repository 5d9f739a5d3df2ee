package com.garteren.navigation.segin;

import android.os.Parcel;
import android.os.Parcelable;

import com.garteren.navigation.sdk.Position;

/**
 * Contains information about a station, its position, name etc.
 *
 */
public class Station implements android.os.Parcelable {
	public Station(long jniCPtr, boolean jniCMemOwn) {
		this.jniCMemOwn = jniCMemOwn;
		this.jniCPtr = jniCPtr;
	}

	public static long getCPtr(Station obj) {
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
				StationJNI.deleteStation(jniCPtr);
			}
			jniCPtr = 0;
		}
	}

	private long jniCPtr;
	private boolean jniCMemOwn;

	public Station() {
		this(StationJNI.newStation(), true);
	}

	/**
	 * Convenience constructor setting name and position
	 * 
	 */
	public Station(String name, Position pos) {
		this();
		setName(name);
		setPosition(pos);
	}

	/**
	 * Returns the name of the station
	 * 
	 * @return name of the station
	 */
	public String getName() {
		return StationJNI.getName(jniCPtr);
	}

	/**
	 * Sets the name of the station
	 * 
	 * @param name
	 *            name of the station
	 */
	public void setName(String name) {
		StationJNI.setName(jniCPtr, name);
	}

	/**
	 * Returns whether the station is a favorite.
	 * 
	 * @return true if station is a favorite
	 */
	public boolean isFavorite() {
		return StationJNI.isFavorite(jniCPtr);
	}

	/**
	 * Sets whether the station is a favorite.
	 * 
	 * @param isFavorite
	 *            true if station is a favorite
	 */
	public void setIsFavorite(boolean isFavorite) {
		StationJNI.setIsFavorite(jniCPtr, isFavorite);
	}

	/**
	 * @return the name of this favorite
	 */
	public String getFavoriteName() {
		return StationJNI.getFavoriteName(jniCPtr);
	}

	/**
	 * Sets the name of this favorite.
	 * 
	 * @param favoriteName
	 *            name of the favorite
	 */
	public void setFavoriteName(String favoriteName) {
		StationJNI.setFavoriteName(jniCPtr, favoriteName);
	}

	/**
	 * Returns the image string of the station
	 * 
	 * @return image string of the station
	 */
	public String getImage() {
		return StationJNI.getImage(jniCPtr);
	}

	/**
	 * Sets the image string of the station
	 * 
	 * @param image
	 *            image string of the station
	 */
	public void setImage(String image) {
		StationJNI.setImage(jniCPtr, image);
	}

	/**
	 * Returns whether the station is the user's office
	 * 
	 * @return true if station is the users's office
	 */
	public boolean isOffice() {
		return StationJNI.isOffice(jniCPtr);
	}

	/**
	 * Sets whether the station is the user's office
	 * 
	 * @param isOffice
	 *            true if station is the users's office
	 */
	public void setIsOffice(boolean isOffice) {
		StationJNI.setIsOffice(jniCPtr, isOffice);
	}

	/**
	 * Returns whether the station is the user's home
	 * 
	 * @return true if station is the user's home
	 */
	public boolean isHome() {
		return StationJNI.isHome(jniCPtr);
	}

	/**
	 * Sets whether the station is the user's home
	 * 
	 * @param isHome
	 *            true if station is the user's home
	 */
	public void setIsHome(boolean isHome) {
		StationJNI.setIsHome(jniCPtr, isHome);
	}

	/**
	 * Returns the position of the station
	 * 
	 * @return position of the station
	 */
	public Position getPosition() {
		long cPtr = StationJNI.getPosition(jniCPtr);
		return (cPtr == 0) ? null : new Position(cPtr, false);
	}

	/**
	 * Sets the position of the station
	 * 
	 * @param pos
	 *            position of the station
	 */
	public void setPosition(Position pos) {
		StationJNI.setPosition(jniCPtr, Position.getCPtr(pos));
	}

	/**
	 * Returns the course of the station
	 * 
	 * @return course of the station
	 */
	public int getCourse() {
		return StationJNI.getCourse(jniCPtr);
	}

	/**
	 * Sets the course of the station
	 * 
	 * @param course
	 *            course of the station
	 */
	public void setCourse(int course) {
		StationJNI.setCourse(jniCPtr, course);
	}

	/**
	 * Returns whether the station has been visited yet
	 * 
	 * @return true if station has been visited
	 */
	public boolean isVisited() {
		return StationJNI.isVisited(jniCPtr);
	}

	/**
	 * Sets whether the station has been visited yet
	 * 
	 * @param visited
	 *            true if station has been visited
	 */
	public void setVisited(boolean visited) {
		StationJNI.setVisited(jniCPtr, visited);
	}

	/**
	 * 
	 * @return true if station was skipped
	 */
	public boolean isSkipped() {
		return StationJNI.isSkipped(jniCPtr);
	}

	/**
	 * 
	 * @param skipped
	 *            true if station was skipped
	 */
	public void setSkipped(boolean skipped) {
		StationJNI.setSkipped(jniCPtr, skipped);
	}

	/**
	 * 
	 * @return the time to target of the station
	 * 
	 */
	public long getTimeToTarget() {
		return StationJNI.getTimeToTarget(jniCPtr);
	}

	public void setTimeToTarget(long timeToTarget) {
		StationJNI.setTimeToTarget(jniCPtr, timeToTarget);
	}

	public int getId() {
		return StationJNI.getId(jniCPtr);
	}

	protected void setId(int id) {
		StationJNI.setId(jniCPtr, id);
	}

	public static enum GuidanceType {
		GUIDANCE_ROUTE_CALC(0), GUIDANCE_LOAD_ROUTE(1), GUIDANCE_ESTIMATE_ROUTE(
				2);

		private int type;

		GuidanceType(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}
	}

	public int getGuidanceType() {
		return StationJNI.getGuidanceType(jniCPtr);
	}

	/**
	 * @return the reason why the station was retracted (if applicable)
	 */
	public RetractionReason getRetractionReason() {
		return RetractionReason.fromNative(StationJNI.getRetractionReason(jniCPtr));
	}

	public void setLocationId(String locationId) {
		StationJNI.setLocationId(jniCPtr, locationId);
	}

	public String getLocationId() {
		return StationJNI.getLocationId(jniCPtr);
	}

	public static final Parcelable.Creator<Station> CREATOR = new Parcelable.Creator<Station>() {
		@Override
		public Station createFromParcel(final Parcel in) {
			return new Station(in);
		}

		@Override
		public Station[] newArray(final int size) {
			return new Station[size];
		}
	};

	public Station(final Parcel in) {
		this();
		setCourse(in.readInt());
		
		setFavoriteName(in.readString());
		setIsFavorite((in.readByte() == 1) ? true : false);
		setIsHome((in.readByte() == 1) ? true : false);
		setIsOffice((in.readByte() == 1) ? true : false);
		setName(in.readString());
		setPosition((Position) in.readParcelable(Position.class.getClassLoader()));
		setVisited((in.readByte() == 1) ? true : false);
		setId(in.readInt());
		setImage(in.readString());
		setSkipped((in.readByte() == 1) ? true : false);
		setTimeToTarget(in.readLong());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeInt(getCourse());
		dest.writeString(getFavoriteName());
		dest.writeByte((byte) (isFavorite() ? 1 : 0)); // true is written as 1
		dest.writeByte((byte) (isHome() ? 1 : 0));
		dest.writeByte((byte) (isOffice() ? 1 : 0));
		dest.writeString(getName());
		dest.writeParcelable(getPosition(), 0);
		dest.writeByte((byte) (isVisited() ? 1 : 0));
		dest.writeInt(getId());
		dest.writeString(getImage());
		dest.writeByte((byte) (isSkipped() ? 1 : 0));
		dest.writeLong(getTimeToTarget());
	}
}
