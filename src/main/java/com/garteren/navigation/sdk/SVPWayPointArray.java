/*
 * A typed NativeArray of SVPWayPoint elements. One constructor asks for count new elements, the
 * other wraps an existing native pointer, and both pass the element class.
 */
package com.garteren.navigation.sdk;

public class SVPWayPointArray extends NativeArray<SVPWayPoint> {

	////////////////////////////////////////////////////////////////////////
	//            Public constructors                                     //
	////////////////////////////////////////////////////////////////////////

	public SVPWayPointArray(int count) {
		super(count, SVPWayPoint.class);
	}
	
	public SVPWayPointArray(long cPtr, boolean cMemoryOwn) {
		super(cPtr, cMemoryOwn, SVPWayPoint.class);
	}

}
