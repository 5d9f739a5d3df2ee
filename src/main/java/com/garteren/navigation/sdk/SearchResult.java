package com.garteren.navigation.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds a search result.
 * 
 */
public class SearchResult extends NativeObject implements Parcelable {

	/**
	 * Returns the kind of the search result.
	 * @return The kind of the search result.
	 */
	public SearchKind getKind() {
		// The native numeric kind is compared with each SearchKind id in turn. A value that
		// matches none of them comes back as ERROR instead of throwing.
		SearchKind searchKind;
		for (int i = 0; i < SearchKind.values().length; i++) {
			if (getKind(jniCPtr) == SearchKind.values()[i].getId()) {
				searchKind = SearchKind.values()[i];
				return searchKind;
			}
		}
		searchKind = SearchKind.ERROR;
		return searchKind;
	}
	
    /**
     * Sets the kind of the search result.
     * @param kind The kind of the search result.
     */
	public void setKind(SearchKind kind) {
		setKind(jniCPtr, kind.getId());
	}

	/**
	 * The name.
	 * E.g. "Berlin", "16:30", "Franz-Josef Strauss Flughafen"
	 * Returns the name.
	 * @return The name.
	 */
	public String getName() {
		return getName(jniCPtr);
	}
	/**
	 * Sets the name.
	 * @param name The name.
	 */
	public void setName(String name) {
		setName(jniCPtr, name);
	}

	/**
	 * Gets the country code.
	 * @return The country code.
	 */
	public int getCC() {
		return getCC(jniCPtr);
	}
	/**
	 * Sets the country code.
	 * @param countryCode The country code.
	 */
	public void setCC(int countryCode) {
		setCC(jniCPtr, countryCode);
	}

	public short getCat() {
		return getCat(jniCPtr);
	}
	/**
	 * only used on poif's (POICategory)
	 * @param cat
	 */
	public void setCat(short cat) {
		setCat(jniCPtr, cat);
	}

	/**
	 * Gets the type of the result.
	 * Purpose of this value depends on the kind of the search result:
	 * Translation Status:
	 * This some type of the translation status. In general, this value means that this result 
	 * is type of: (* for all country codes)
	 * (*, 1, *, *, *) tour attribute
	 * (*, 2, 0, *, *) address
	 * (*, 2, 1, *, *) road name
	 * (*, 2, 2, *, *) POI locations
	 * (*, 2, 4, *, *) district
	 * (*, 2, 5, *, *) postal code
	 * (*, 2, 6, *, *) suburb
	 * (*, 2, 7, *, *) city center
	 * (*, 2, 8, *, *) big cities inner center
	 * (*, 2, 9, *, *) major areas
	 * (*, 2, 10, *, *) city 
	 * (*, 3, *, *, *) host of charging station
	 * These values (except CT_ERROR=-1) should be displayed in the 'location' field of the GUI.
	 */
	public short getType() {
		return getType(jniCPtr);
	}

	/**
	 * only used on poif's (POISubCategory)
	 * Sets the type of the result.
	 * @param type
	 * @see #getType()
	 */
	public void setType(short type) {
		setType(jniCPtr, type);
	}


	/**
	 * Holds a Position.
	 */
	private Position positionBuffer;
	
	/**
	 * Gets the coordinates.
	 * @return The coordinates.
	 */
	public Position getPosition() {
		// The native side returns 0 when no position is set. In that case this returns null, which
		// writeToParcel records as a presence flag of 0.
		long res = getPosition(jniCPtr);
		Position position;
		if(res == 0) {
			position = null;
		} else {
			// A new wrapper is built only when the native address changes, so repeated calls on
			// the same result hand back the same Position object.
			if(Position.getCPtr(positionBuffer) != res) {
				positionBuffer = new Position(res, this);
			}
			position = positionBuffer;
		}
		return position;
	}
	/**
	 * Sets the coordinates.
	 * @param position The coordinates.
	 */
	public void setPosition(Position position) {
		setPosition(jniCPtr, position);
	}

	public long getAddrOffset() {
		return getAddrOffset(jniCPtr);
	}
	/**
	 * The offset setters are private. In this class only the parcel constructor calls them, to
	 * restore values read back from a parcel.
	 */
	private void setAddrOffset(long addrOffset) {
		setAddrOffset(jniCPtr, addrOffset);
	}

	public long getUsrOffset() {
		return getUsrOffset(jniCPtr);
	}
	private void setUsrOffset(long usrOffset) {
		setUsrOffset(jniCPtr, usrOffset);
	}

	public int getTabOffset() {
		return getTabOffset(jniCPtr);
	}
	private void setTabOffset(int tabOffset) {
		setTabOffset(jniCPtr, tabOffset);
	}

	/**
	 * Creates a new instance.
	 */
	public SearchResult() {
		super();
	}

	/**
	 * Creates a new instance.
	 * @param parcel Parcel holding the stored instance.
	 */
	private SearchResult(Parcel parcel) {
		// Reads must follow exactly the order writeToParcel uses: kind, name, country code, type,
		// category, then the position flag with optional x and y, then the address, user and tab
		// offsets.
		this();
		setKind(SearchKind.values()[parcel.readInt()]);
		setName(parcel.readString());
		setCC((short)parcel.readInt());
		setType((short)parcel.readInt());
		setCat((short)parcel.readInt());
		// A nonzero flag means x and y follow. With zero, nothing is read and the position stays
		// unset.
		if (parcel.readInt() != 0) {
			int x = parcel.readInt();
			int y = parcel.readInt();
			setPosition(new Position(x, y));
		}
		setAddrOffset(parcel.readLong());
		setUsrOffset(parcel.readLong());
		setTabOffset(parcel.readInt());
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of these writes is the parcel format. Changing it requires changing the parcel
		// constructor the same way.
		dest.writeInt(getKind().getId());
		dest.writeString(getName());
		dest.writeInt(getCC());
		dest.writeInt(getType());
		dest.writeInt(getCat());
		Position position = getPosition();
		// The flag is 1 when a position exists, followed by its x and y, or 0 with nothing after
		// it.
		dest.writeInt(position != null ? 1 : 0);
		if (position != null) {
			dest.writeInt(position.getX());
			dest.writeInt(position.getY());
		}
		dest.writeLong(getAddrOffset());
		dest.writeLong(getUsrOffset());
		dest.writeInt(getTabOffset());
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "Name: " + this.getName();
	}

	public static final Creator<SearchResult> CREATOR =
		new Creator<SearchResult>() {
		@Override
		public SearchResult createFromParcel(Parcel source) {
			return new SearchResult(source);
		}
		@Override
		public SearchResult[] newArray(int size) {
			return new SearchResult[size];
		}
	};

	public SearchResult(long cPtr, boolean cMemoryOwn) {
		super (cPtr, cMemoryOwn);
	}

	native static long getNativeSize();

	native long createInstance();

	native void deleteInstance(long handle);

	private static native int getKind(long cPtr);

	private static native void setKind(long cPtr, int kind);

	private static native String getName(long cPtr);
	
	private static native void setName(long cPtr, String name);

	private static native int getCC(long cPtr);
	
	private static native void setCC(long cPtr, int countryCode);

	private static native short getCat(long cPtr);
	
	private static native void setCat(long cPtr, short cat);

	private static native short getType(long cPtr);
	
	private static native void setType(long cPtr, short type);

	private static native long getPosition(long cPtr);
	
	private static native void setPosition(long cPtr, Position position);

	private static native long getAddrOffset(long cPtr);
	
	private static native void setAddrOffset(long cPtr, long addrOffset);

	private static native long getUsrOffset(long cPtr);
	
	private static native void setUsrOffset(long cPtr, long usrOffset);

	private static native int getTabOffset(long cPtr);

	private static native void setTabOffset(long cPtr, int tabOffset);
}
