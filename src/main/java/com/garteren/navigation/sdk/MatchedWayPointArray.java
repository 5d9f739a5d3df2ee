/*
 * Typed NativeArray of MatchedWayPoint elements. It either wraps an existing native pointer or is
 * created with a given element count.
 */
package com.garteren.navigation.sdk;

public class MatchedWayPointArray extends NativeArray<MatchedWayPoint> {
	
    
    public MatchedWayPointArray(long jniCPtr, boolean jniCMemOwn) {
        super(jniCPtr,jniCMemOwn,MatchedWayPoint.class);
    }
	
    public MatchedWayPointArray(int objCount) {
    	super(objCount,MatchedWayPoint.class);
    }
	   
}
