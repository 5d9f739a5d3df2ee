package com.garteren.navigation.sdk;

/**
 * Holds SignPost information
 * 
 */
public class SignPostInfo extends NativeObject {
	/**
	 * Returns the direction to which the driver has to drive left, right or straight. 
	 * @return String giving the driving direction.
	 */
	public String getManeuverDirection() { 
		return getManeuverDirection(jniCPtr);
	}
	
	/**
	 * Returns the name of the road, which is necessary for the driver to follow the direction 
	 * @return The target road name.
	 */
	public String getTargetRoadName() {
		return getTargetRoadName(jniCPtr);
	}
		
    /**
     * Returns the road exit number 1
     * @return Road exit number.
     */
	public short getRoadExitNr1() {
		return getRoadExitNr1(jniCPtr);
	}
	
    /**
     * Returns the road exit number 2
     * @return Road exit number.
     */
	public short getRoadExitNr2() {
		return getRoadExitNr2(jniCPtr);
	}
	
	/**
	 * UNSIGNED: Returns the country code of sign post as shown from TrafficDB (not from tSignPostItem).
	 * @return The current country code.
	 */
	public long getCountryCode() {
		return getCountryCode(jniCPtr);
	}

	/**
	 * Returns the sign post background color (RGB-encoded, i.e. RGB<<8).
	 * @return The background color (RGB-encoded).
	 */
	public long getSignPostBackColor() {
		return getSignPostBackColor(jniCPtr);
	}

	/**
	 * Returns the sign post text color (RGB-encoded, i.e. RGB<<8).
	 * @return The text color (RGB-encoded).
	 */
	public long getSignPostTextColor() {
		return getSignPostTextColor(jniCPtr);
	}

	/**
	 * Returns the sign post frame color (RGB-encoded, i.e. RGB<<8).
	 * @return frame color (RGB-encoded).
	 */
	public long getSignPostFrameColor() {
		return getSignPostFrameColor(jniCPtr);
	}

	/**
	 * Returns the road sign background color (RGB-encoded, i.e. RGB<<8).
	 * @return Road sign background color (RGB-encoded).
	 */
	public long getRoadSignBackColor() {
		return getRoadSignBackColor(jniCPtr);
	}

	/**
	 * Returns the road sign text color (RGB-encoded, i.e. RGB<<8).
	 * @return Road sign text color (RGB-encoded).
	 */
	public long getRoadSignTextColor() {
		return getRoadSignTextColor(jniCPtr);
	}

	/**
	 * Returns true, if it's a motor way road sign (from TrafficDB).
	 */
	public boolean getRoadSignIsMotorWay() {
		return getRoadSignIsMotorWay(jniCPtr);
	}

	/**
	 * Returns true, if it's a motor way sign post (from TrafficDB).
	 * @return The sign post is a motor way sign post.
	 */
	public boolean getSignPostIsMotorWay() {
		return getSignPostIsMotorWay(jniCPtr);
	}

	/**
	 * Creates a new instance.
	 */
	public SignPostInfo() {
		super();
	}
	
	public SignPostInfo(long cPtr, boolean cMemoryOwn) {
		super(cPtr, cMemoryOwn);
	}

	public SignPostInfo(long cPtr, NativeObject owner) {
		super(cPtr, owner);
	}


	native long createInstance();

	native void deleteInstance(long handle);

	private static native String getManeuverDirection(long cPtr);
	
	private static native String getTargetRoadName(long cPtr);

	private static native short getRoadExitNr1(long cPtr);
	private static native short getRoadExitNr2(long cPtr);	
	private static native long getCountryCode(long cPtr);
	private static native long getSignPostBackColor(long cPtr);
	private static native long getSignPostTextColor(long cPtr);
	private static native long getSignPostFrameColor(long cPtr);
	private static native long getRoadSignBackColor(long cPtr);
	private static native long getRoadSignTextColor(long cPtr);
	private static native boolean getRoadSignIsMotorWay(long cPtr);
	private static native boolean getSignPostIsMotorWay(long cPtr);
	
	static native long getNativeSize();
}
