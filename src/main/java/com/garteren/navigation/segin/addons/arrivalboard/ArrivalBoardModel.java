/*
 * Wraps a native arrival board model behind a long pointer. search passes the position and
 * observer pointers to native code, and count and getResult then read the results. getResult
 * returns null for a native 0. Otherwise it returns a new Location built with the owning flag
 * true.
 */
package com.garteren.navigation.segin.addons.arrivalboard;

import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.segin.ProcessObserver;

public class ArrivalBoardModel {
	private transient long jniCPtr;

	public ArrivalBoardModel(long cPtr) {
		jniCPtr = cPtr;
	}

	public static long getCPtr(ArrivalBoardModel obj) {
		return (obj == null) ? 0 : obj.jniCPtr;
	}

	public void search(Position position, ProcessObserver observer) {
		ArrivalBoardModelJNI.search(jniCPtr, Position.getCPtr(position), ProcessObserver.getCPtr(observer));
	}
	
	public int count() {
		return ArrivalBoardModelJNI.count(jniCPtr);
	}

	public Location getResult(int idx) {
		long cPtr = ArrivalBoardModelJNI.getResult(jniCPtr, idx);
		if(cPtr == 0) return null; // cPtr == 0 equals null
		return new Location(cPtr,true);
	}
}
