package com.garteren.navigation.sdk;

/**
 * Holds a traffic search result.
 * 
 */
public class TrafficSearchResult extends NativeObject {

	public enum SimplifiedCategory{
		Default(0),
		NonRelevant(1),
		Jam(2),
		Heavy(3),
		Blocked(4);
		
		private int id = 0;
		
		SimplifiedCategory(int id) {
			this.id = id;
		}
		
		public static SimplifiedCategory fromInt(int id) {
			SimplifiedCategory result = Default;
			switch (id) {
			case 0:
				result = Default;
				break;
			case 1:
				result = NonRelevant;
				break;
			case 2:
				result = Jam;
				break;
			case 3:
				result = Heavy;
				break;
			case 4:
				result = Blocked;
				break;
			}
			return result;
		}
		
		public int getId() {
			return this.id;
		}
	}

	/**
	 * Returns the description of possibly a traffic problem.
	 * E. g. "Mindestgeschwindigkeit zul√§ssig"
	 * @return Description of the traffic problem.
	 */
	public String getDescription() {
		return getDescription(jniCPtr);
	}

	/**
	 * Returns the unique identification number of the traffic problem.
	 * @return Identification number of the traffic problem.
	 */
	public String getReportId() {
		return getReportId(jniCPtr);
	}

	/**
	 * Returns the provider name as UTF8-String.
	 * @return The name of the provider (utf8).
	 */
	public String getProviderName() {
		return getProviderName(jniCPtr);
	}

	/**
	 * Returns the starting time of traffic problem as UTF8-String.
	 * E. g. "2009-03-12 15:50"
	 * @return Returns the starting time of the traffic problem (utf8).
	 */
	public String getStartTime() {
		return getStartTime(jniCPtr);
	}

	/**
	 * Returns the end time of traffic problem as UTF8-String.
	 * E. g. "2009-03-12 15:50"
	 * @return Returns the end time of the traffic problem (utf8).
	 */
	public String getEndTime() {
		return getEndTime(jniCPtr);
	}

	/**
	 * Returns the category of the traffic problem (see tCategory in TrafficReportEntryDB.h).
	 * @return The category of the traffic problem.
	 */
	public int getCategory() {
		return getCategory(jniCPtr);
	}
	
	/**
	 * Returns the category of the traffic problem as simplified value: 0-4, with 1-4 shorted values : 1 = nonrelevant, 2=Jam, 3=Heavy, 4=Blocked]
	 * @return The simplified category of the traffic problem.
	 */
	public SimplifiedCategory getSimplifiedCategory() {
		return SimplifiedCategory.fromInt(getSimplifiedCategory(jniCPtr));
	}
	
	/**
	 * Returns the traffic problem length category value
	 * @return The traffic problem length category integral value.
	 */
	public int getEventLengthCategory() {
		return getCategory(jniCPtr);
	}

	/**
	 * Returns the traffic problem length, if the traffic problem downloaded by location-based service (LBS) for vehicles.
	 * @return The traffic problem length.
	 */
	public int getEventLength() {
		return getEventLength(jniCPtr);
	}

	/**
	 * Returns the traffic problem length on route
	 * @return The traffic problem length on route.
	 */
	public int getEventLengthOnRoute() {
		return getEventLengthOnRoute(jniCPtr);
	}

	/**
	 * Returns the traffic problem delay.
	 * @return The traffic event delay (seconds).
	 */
	public int getDelay() {
		return getDelay(jniCPtr);
	}

	/**
	 * Returns the traffic problem delay on route.
	 * @return The traffic event delay (seconds).
	 */
	public int getDelayOnRoute() {
		return getDelayOnRoute(jniCPtr);
	}
	/**
	 * Returns the traffic problem delay on other event.
	 * @return The traffic event delay (seconds).
	 */
	public int getDelayOnOtherEvent() {
		return getDelayOnOtherEvent(jniCPtr);
	}

	/**
	 * Distance of the problem from start position (in meters)
	 * @note it works proper only in case of filtered result (Event corridor) is set
	 * @return The distance from the start position.
	 */
	public int getDistanceFromStart() {
		return getDistanceFromStart(jniCPtr);
	}
	
	/**
	 * Returns true if the category is between 51 and 53, i.e. on a blocked or closed road.
	 * @return True on blocked or closed road.
	 */
	public boolean isRoadBlockedOrClosed() {
		int cat = getCategory(jniCPtr);
		return cat >= 51 && cat <= 53;
	}
	
	/**
	 * Returns true if the traffic event can be applied to the calculated route
	 * @return true or false
	 */	
	public boolean isRoutingRelevant() {
		return isRoutingRelevant(jniCPtr);
	}
	
	/**
	 * Returns true, if the traffic report can be applied to the calculated route 
	 * @return false, if a TMC id could not be resolved, true otherwise.
	 */
	public boolean isOnRoute() {
		return isOnRoute(jniCPtr);
	}
	
	/**
	 * Returns index of route section
	 * @return >=0, if section is on route, -1 otherwise
	 */
	public int getRouteIdx() {
		return getRouteIdx(jniCPtr);
	}
	
	/**
	 * Creates a new instance.
	 */
	public TrafficSearchResult() {
		super();
	}

	public TrafficSearchResult(long cPtr, boolean cMemoryOwn) {
		super(cPtr, cMemoryOwn);
	}

	public TrafficSearchResult(long cPtr, NativeObject owner) {
		super(cPtr, owner);
	}

	native static long getNativeSize();

	native long createInstance();

	native void deleteInstance(long handle);

	private static native String getDescription(long cPtr);

	private static native String getReportId(long cPtr);
	private static native String getProviderName(long cPtr);
	private static native String getStartTime(long cPtr);
	private static native String getEndTime(long cPtr);
	private static native int getCategory(long cPtr);
	private static native int getEventLength(long cPtr);
	private static native int getEventLengthOnRoute(long cPtr);
	private static native int getDelay(long cPtr);
	private static native int getDelayOnOtherEvent(long cPtr);
	private static native int getDelayOnRoute(long cPtr);
	private static native int getDistanceFromStart(long cPtr);
	private static native boolean isRoutingRelevant(long cPtr);
	private static native int getSimplifiedCategory(long cPtr);
	
	private static native boolean isOnRoute(long cPtr);
	private static native int getRouteIdx(long cPtr);
}
