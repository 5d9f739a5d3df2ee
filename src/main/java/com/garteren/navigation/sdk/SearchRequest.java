/*
 * Wraps a native search request made of a search string, a position, a cc value and a SearchKind,
 * all stored on the native side through jniCPtr. Constructors and setters write through static
 * native setters, and getters read the values back. getSearchKind maps the stored integer id back
 * to an enum constant. getPosition keeps one cached Position wrapper per native position address.
 */
package com.garteren.navigation.sdk;

/**
 * Search request
 */
public class SearchRequest extends NativeObject {

	////////////////////////////////////////////////////////////////////////
	//            Public constructors/destructor                          //
	////////////////////////////////////////////////////////////////////////

	public SearchRequest(String searchString, Position position, short cc, SearchKind kind) {
		// Each overload writes only the values it is given; the values it leaves out are never
		// written by it.
		setSearchString(jniCPtr, searchString);
		setPosition(jniCPtr, position);
		setCC(jniCPtr, cc);
		// The kind goes straight to native here, so unlike setSearchKind an ERROR kind is written
		// as well.
		setSearchKind(jniCPtr, kind);
	}
	
	public SearchRequest(String searchString, short cc, SearchKind kind) {
		setSearchString(jniCPtr, searchString);
		setCC(jniCPtr, cc);
		setSearchKind(jniCPtr, kind);
	}

	public SearchRequest(String searchString, Position position, SearchKind kind) {
		setSearchString(jniCPtr, searchString);
		setPosition(jniCPtr, position);
		setSearchKind(jniCPtr, kind);
	}

	public SearchRequest(String searchString, SearchKind kind) {
		setSearchString(jniCPtr, searchString);
		setSearchKind(jniCPtr, kind);
	}

	public SearchRequest() {
	}

	////////////////////////////////////////////////////////////////////////
	//            Private fields                                          //
	////////////////////////////////////////////////////////////////////////

	private Position positionBuffer;
	
	////////////////////////////////////////////////////////////////////////
	//            Public methods                                          //
	////////////////////////////////////////////////////////////////////////

	public SearchKind getSearchKind() {
		// Linear scan over values() comparing ids, with the native getter called again on each
		// pass. A stored id that matches no constant, such as 12, returns ERROR.
		for (int i = 0; i < SearchKind.values().length; i++) {
			if (getSearchKind(jniCPtr) == SearchKind.values()[i].getId()) {
				return SearchKind.values()[i];
			}
		}
		return SearchKind.ERROR;
	}

	public String getSearchString() {
		return getSearchString(jniCPtr);
	} 

	public short getCC() {
		return getCC(jniCPtr);
	} 
	
	public Position getPosition() {
		// A zero pointer means no position is attached, and null is returned.
		long positionPtr = getPosition(jniCPtr);
		Position position = null;
		if (positionPtr != 0) {
			 // The cached wrapper is reused while it points at the same native address, so
			 // repeated calls return the same object. Otherwise a new Position with this request
			 // as its parent replaces the cache.
			 if (Position.getCPtr(positionBuffer) != positionPtr) {
				positionBuffer = new Position(positionPtr, this);
			}
			position = positionBuffer;
		}
		return position;
	} 

	public void setSearchString(String text) {
		setSearchString(jniCPtr, text);
	}
	
	public void setPosition(Position position) {
		setPosition(jniCPtr, position);
	}

	public void setCC(short CC) {
		setCC(jniCPtr, CC);
	}

	public void setSearchKind(SearchKind searchKind) {
		// ERROR is ignored, so the kind stored earlier stays in place.
		if (searchKind != SearchKind.ERROR) {
			setSearchKind(jniCPtr, searchKind);
		}
	}

	public String toString() {
		return "Search: " + getSearchString();
	}

	////////////////////////////////////////////////////////////////////////
	//                       Native methods                               //
	////////////////////////////////////////////////////////////////////////
	
	private static native void setSearchString(long cPtr, String searchString);
	private static native void setPosition(long cPtr, Position position);
	private static native void setCC(long cPtr, short cc);
	private static native void setSearchKind(long cPtr, SearchKind searchKind);

	/**
	 * Returns the raw id that getSearchKind() turns back into an enum.
	 */
	private static native int getSearchKind(long cPtr);
	private static native String getSearchString(long cPtr);
	private static native long getPosition(long cPtr);
	private static native short getCC(long cPtr);
	
	
	static native long getNativeSize();

	native long createInstance();
	native void deleteInstance(long cPtr);


	////////////////////////////////////////////////////////////////////////
	//                 Native pointer constructor                         //
	////////////////////////////////////////////////////////////////////////
	
	public SearchRequest(long cPtr, boolean cMemoryOwn) {
		super(cPtr, cMemoryOwn);
	}	
}
