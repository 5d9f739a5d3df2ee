package com.garteren.navigation.sdk;

import java.security.InvalidParameterException;

/**
* This class describes the data which represents one maneuver of a calculated
* route. A maneuver is a text instruction for the driver to reach the
* destination by the shortest path. Maneuvers occur as soon as there is a
* change of the driving direction (long, better distance).<br>
* <br>
* ManeuverTypes are:<br>
* <b>Further</b>: Further means the next maneuver is some kilometers ahead. You
* should drive in the same direction as before and the description is empty.<br>
* <b>Keep</b>: Keep your lane. You can drive on the same highway, e.g. Keep your lane right.<br>
* <b>Turn</b>: Turn to the right or left, e.g. Turn right ahead 293m.<br>
* <b>UTurn</b>: Make a U turn (180 degree).<br>
* <b>Enter</b>: Enter a new highway, e.g. Main Street.<br>
* <b>Exit</b>: Leave a highway, e.g. Exit the highway.<br>
* <b>EnterRoundabout</b>: You enter a roundabout, e.g. Enter the roundabout right ahead 293m.<br>
* <b>StayRoundabout</b>: You stay on a roundabout, e.g. Stay on the roundabout 20m.<br>
* <b>ExitRoundabout</b>: You leave a roundabout, e.g. Leave the roundabout to the right ahead<br>
* <b>Change</b>: You change from one highway to an other, e.g. Change to Main Street.<br>
* <b>DestinationReached</b>: You reached your destination which means the end<br>
* of the route. Probably you arrive at a quite remote point. This
* maneuver happens only once per route and its the last one.<br>
* <b>EnterRoad</b>: Leave a public parking area and enter a road.<br>
* <b>LeaveRoad</b>: Leave the road and enter a public parking area.<br>
* <b>StopOver</b>: Leave the road and enter a public parking area for not the last time in route.
*/
public class ManeuverDescription extends NativeObject {
	/**
	 * Retrieves the end position of the maneuver.
	 * 
	 * @return End position of maneuver
	 */
	public Position getPos() {
		long cPtrReturn = getPos(jniCPtr);
		Position resultObject;
		if (cPtrReturn == 0) {
			resultObject = null;
		} else {
			if (Position.getCPtr(posBuffer) != cPtrReturn) {
				// Create new object
				posBuffer = new Position(cPtrReturn, this);
			}
			resultObject = posBuffer;
		}
		return resultObject;
	}

	/**
	 * Sets the end position of the maneuver
	 * 
	 * @param pos
	 *            End position of maneuver
	 */
	public void setPos(Position pos) {
		long posCPtr = Position.getCPtr(pos);
		setPos(jniCPtr, posCPtr);
	}

	/**
	 * Returns the driving direction (right side or left side driving car) at
	 * this maneuver.
	 * 
	 * @return Driving direction (right side or left side driving car)
	 */
	public int getDrivingDirection() {
		return getDrivingDirection(jniCPtr);
	}

	/**
	 * Sets the driving direction (right side or left side driving car) at this
	 * maneuver.
	 * 
	 * @param drivingDirection
	 *            Driving direction (right side or left side driving car)
	 */
	public void setDrivingDirection(int drivingDirection) {
		setDrivingDirection(jniCPtr, drivingDirection);
	}

	/**
	 * Returns the type of road, e.g. is ramp, normal road etc.
	 * 
	 * @return Type of road, e.g. is ramp, normal road etc.
	 */
	public int getRoadType() {
		return getRoadType(jniCPtr);
	}

	/**
	 * Sets the type of road, e.g. is ramp, normal road etc.
	 * 
	 * @param roadType
	 *            Type of road, e.g. is ramp, normal road etc.
	 */
	public void setRoadType(int roadType) {
		setRoadType(jniCPtr, roadType);
	}

	/**
	 * Returns the category of the road, e.g. motorway, tollway etc.
	 * 
	 * @return Category of the road, e.g. motorway, tollway etc.
	 */
	public int getCategory() {
		return getCategory(jniCPtr);
	}

	/**
	 * Sets the category of the road, e.g. motorway, tollway etc.
	 * 
	 * @param category
	 *            Category of the road, e.g. motorway, tollway etc.
	 */
	public void setCategory(int category) {
		setCategory(jniCPtr, category);
	}

	/**
	 * Returns the country id (ISO Number) e.g. 276 = Germany.
	 * 
	 * @return ISO country code
	 */
	public int getCountryId() {
		return getCountryId(jniCPtr);
	}

	/**
	 * Sets the country id (ISO Number) e.g. 276 = Germany.
	 * 
	 * @param countryId
	 *            ISO country code
	 */
	public void setCountryId(int countryId) {
		setCountryId(jniCPtr, countryId);
	}

	/**
	 * Distance from the start of route to this maneuver in meters. All
	 * maneuvers are listed in ascending order.
	 * 
	 * @return Distance from the start of route to this maneuver in meters
	 */
	public int getDistFromStart() {
		return getDistFromStart(jniCPtr);
	};

	/**
	 * Sets distance from the start of route to this maneuver in meters. All
	 * maneuvers are listed in ascending order.
	 * 
	 * @param distFromStart
	 *            Distance from the start of route to this maneuver in meters
	 */
	public void setDistFromStart(int distFromStart) {
		setDistFromStart(jniCPtr, distFromStart);
	};

	/**
	 * Time to drive to this maneuver from the start of the route in seconds.
	 * 
	 * @return Time to drive to this maneuver from the start of the route in
	 *         seconds
	 */
	public int getTimeFromStart() {
		return getTimeFromStart(jniCPtr);
	}

	/**
	 * Sets time to drive to this maneuver from the start of the route in
	 * seconds.
	 * 
	 * @param timeFromStart
	 *            Time to drive to this maneuver from the start of the route in
	 *            seconds
	 */
	public void setTimeFromStart(int timeFromStart) {
		setTimeFromStart(jniCPtr, timeFromStart);
	}

	/**
	 * Returns the tunnel mode for driving through a tunnel.
	 * 
	 * @return Tunnel mode for driving through a tunnel
	 */
	public int getTunnelMode() {
		return getTunnelMode(jniCPtr);
	}

	/**
	 * Sets the tunnel mode for driving through a tunnel.
	 * 
	 * @param tunnelMode
	 *            Tunnel mode for driving through a tunnel
	 */
	public void setTunnelMode(int tunnelMode) {
		setTunnelMode(jniCPtr, tunnelMode);
	}

	/**
	 * Returns true if the ManeuverType is EnterRoundabout or ExitRoundabout.
	 * 
	 * @return True if the ManeuverType is EnterRoundabout or ExitRoundabout
	 */
	public boolean getRoundaboutManeuver() {
		return getRoundaboutManeuver(jniCPtr);
	}

	/**
	 * Sets true if the ManeuverType is EnterRoundabout or ExitRoundabout.
	 * 
	 * @param roundaboutManeuver
	 *            True if the ManeuverType is EnterRoundabout or ExitRoundabout
	 */
	public void setRoundaboutManeuver(boolean roundaboutManeuver) {
		setRoundaboutManeuver(jniCPtr, roundaboutManeuver);
	}

	/**
	 * Returns true if the maneuver is at a dead ended street (T-Base crossing).
	 * 
	 * @return True if the maneuver is at a dead ended street (T-Base crossing)
	 */
	public boolean getTBaseCrossing() {
		return getTBaseCrossing(jniCPtr);
	}

	/**
	 * Sets true if the maneuver is at a dead ended street (T-Base crossing).
	 * 
	 * @param tBaseCrossing
	 *            True if the maneuver is at a dead ended street (T-Base
	 *            crossing)
	 */
	public void setTBaseCrossing(boolean tBaseCrossing) {
		setTBaseCrossing(jniCPtr, tBaseCrossing);
	}

	/**
	 * Returns the type of the maneuver.
	 * 
	 * @return Type of the maneuver.
	 */
	public ManeuverType getManeuverType() {
		for (int i = 0; i < ManeuverType.values().length; i++)
			if (getManeuverType(jniCPtr) == ManeuverType.values()[i].getId())
				return ManeuverType.values()[i];
		return ManeuverType.Error;
	}

	/**
	 * Sets the type of the maneuver.
	 * 
	 * @param maneuverType
	 *            Type of the maneuver.
	 */
	public void setManeuverType(ManeuverType maneuverType) {
		setManeuverType(jniCPtr, (short) maneuverType.getId());
	}

	/**
	 * Returns the meant direction of a maneuver.
	 * 
	 * @return Meant direction of a maneuver
	 */
	public ManeuverDirection getTurnOrient() {
		for (int i = 0; i < ManeuverDirection.values().length; i++)
			if (getTurnOrient(jniCPtr) == ManeuverDirection.values()[i].getId())
				return ManeuverDirection.values()[i];
		return ManeuverDirection.Error;
	}

	/**
	 * Sets the meant direction of a maneuver.
	 * 
	 * @param maneuverDirection
	 *            Meant direction of a maneuver
	 */
	public void setTurnOrient(ManeuverDirection maneuverDirection) {
		setTurnOrient(jniCPtr, (short) maneuverDirection.getId());
	}

	/**
	 * Returns the weight of a maneuver.
	 * 
	 * @return Weight of a maneuver
	 */
	public ManeuverWeight getTurnWeight() {
		for (int i = 0; i < ManeuverWeight.values().length; i++)
			if (getTurnWeight(jniCPtr) == ManeuverWeight.values()[i].getId())
				return ManeuverWeight.values()[i];
		return ManeuverWeight.Error;
	}

	/**
	 * Sets the weight of a maneuver.
	 * 
	 * @param maneuverWeight
	 *            Weight of a maneuver
	 */
	public void setTurnWeight(ManeuverWeight maneuverWeight) {
		setTurnWeight(jniCPtr, (short) maneuverWeight.getId());
	}

	/**
	 * Exit number on the highway or the roundabout, e.g.
	 * "Leave the roundabout at the 2nd exit."
	 * 
	 * @return Exit number on the highway or the roundabout
	 */
	public short getExitNr() {
		return getExitNr(jniCPtr);
	}

	/**
	 * Sets the exit number on the highway or the roundabout, e.g.
	 * "Leave the roundabout at the 2nd exit."
	 * 
	 * @param exitNr
	 *            Exit number on the highway or the roundabout
	 */
	public void setExitNr(short exitNr) {
		setExitNr(jniCPtr, exitNr);
	}

	/**
	 * Returns the guidance level that is to see next at the end position.
	 * 
	 * @return Guidance level that is to see next at the end position
	 */
	public GuidanceKind getGuidanceKind() {
		for (int i = 0; i < GuidanceKind.values().length; i++)
			if (getGuidanceKind(jniCPtr) == GuidanceKind.values()[i].getId())
				return GuidanceKind.values()[i];
		return GuidanceKind.ERROR;
	}

	/**
	 * Sets the guidance level that is to see next at the end position.
	 * 
	 * @param guidanceKind
	 *            Guidance level that is to see next at the end position
	 */
	public void setGuidanceKind(GuidanceKind guidanceKind) {
		if (guidanceKind != GuidanceKind.ERROR)
			setGuidanceKind(jniCPtr, guidanceKind.getId());
	}

	/**
	 * Returns the guidance level that is to see at the start of the next
	 * maneuver.
	 * 
	 * @return Guidance level that you see at the start of the next maneuver
	 */
	public GuidanceKind getNextGuidanceKind() {
		for (int i = 0; i < GuidanceKind.values().length; i++)
			if (getNextGuidanceKind(jniCPtr) == GuidanceKind.values()[i].getId())
				return GuidanceKind.values()[i];
		return GuidanceKind.ERROR;
	}

	/**
	 * Sets the guidance level that is to see at the start of the next maneuver.
	 * 
	 * @param nextGuidanceKind
	 *            Guidance level that you see at the start of the next maneuver
	 */
	public void setNextGuidanceKind(GuidanceKind nextGuidanceKind) {
		if (nextGuidanceKind != GuidanceKind.ERROR)
			setNextGuidanceKind(jniCPtr, nextGuidanceKind.getId());
	}

	/**
	 * Returns true if you cross a border.
	 * 
	 * @return True if you cross a border
	 */
	public boolean getBorder() {
		return getBorder(jniCPtr);
	}

	/**
	 * Sets true if you cross a border.
	 * 
	 * @param border
	 *            True if you cross a border
	 */
	public void setBorder(boolean border) {
		setBorder(jniCPtr, border);
	}

	/**
	 * Returns true if you enter a ferry at this maneuver.
	 * 
	 * @return True if you enter a ferry at this maneuver.
	 */
	public boolean getEnterFerry() {
		return getEnterFerry(jniCPtr);
	}

	/**
	 * Sets true if you enter a ferry at this maneuver.
	 * 
	 * @param enterFerry
	 *            True if you enter a ferry at this maneuver.
	 */
	public void setEnterFerry(boolean enterFerry) {
		setEnterFerry(jniCPtr, enterFerry);
	}

	/**
	 * Returns true if you leave a ferry at this maneuver.
	 * 
	 * @return True if you leave a ferry at this maneuver.
	 */
	public boolean getLeaveFerry() {
		return getLeaveFerry(jniCPtr);
	}

	/**
	 * Sets true if you leave a ferry at this maneuver.
	 * 
	 * @param leaveFerry
	 *            True if you leave a ferry at this maneuver.
	 */
	public void setLeaveFerry(boolean leaveFerry) {
		setLeaveFerry(jniCPtr, leaveFerry);
	}

	/**
	 * Returns the junction type, e.g. Crossing, T-Junction, Y-Junction etc.
	 * 
	 * @return Junction type, e.g. Crossing, T-Junction, Y-Junction etc.
	 */
	public short getJunctionType() {
		return getJunctionType(jniCPtr);
	}

	/**
	 * Sets the junction type, e.g. Crossing, T-Junction, Y-Junction etc.
	 * 
	 * @param junctionType
	 *            Junction type, e.g. Crossing, T-Junction, Y-Junction etc.
	 */
	public void setJunctionType(short junctionType) {
		setJunctionType(jniCPtr, junctionType);
	}

	/**
	 * Returns the name of the next street. The text is in local national
	 * language, e.g. "Hauptstrasse".<br>
	 * <br>
	 * Example: Entering the roundabout take the 2nd exit in the direction of
	 * "Hauptstrasse".
	 * 
	 * @return Name of the next street
	 */
	public String getStreetName() {
		return getStreetName(jniCPtr);
	}

	/**
	 * Sets the name of the next street (maximum length 127). The text is in local national
	 * language, e.g. "Hauptstrasse".<br>
	 * <br>
	 * Example: Entering the roundabout take the 2nd exit in the direction of
	 * "Hauptstrasse".
	 * 
	 * @param streetName
	 *            Name of the next street
	 * @throws InvalidParameterException
	 */
	public void setStreetName(String streetName) {
		if (streetName.length() > 127) {
			throw new InvalidParameterException("Streetname " + streetName + " too long.");
		}
		setStreetName(jniCPtr, streetName);
	}

	/**
	 * Returns true if sign post information is available.
	 * 
	 * @return True if sign post information is available
	 */
	public boolean hasSignPostInfo() {
		return hasSignPostInfo(jniCPtr);
	}

	/**
	 * Returns the sign post info
	 * 
	 * @return Sign post info
	 */
	public SignPostInfo getSignPostInfo() {
		long cPtrReturn = getSignPostInfo(jniCPtr);
		SignPostInfo resultObject;
		if (cPtrReturn == 0) {
			resultObject = null;
		} else {
			if (SignPostInfo.getCPtr(signPostInfoBuffer) != cPtrReturn) {
				// Create new object
				signPostInfoBuffer = new SignPostInfo(cPtrReturn, this);
			}
			resultObject = signPostInfoBuffer;
		}
		return resultObject;
	}

	/**
	 * Sets true if sign post information is available.
	 * 
	 * @param available
	 *            True if sign post information is available
	 */
	public void setHasSignPostInfo(boolean available) {
		setHasSignPostInfo(jniCPtr, available);
	}

	/**
	 * Sets the sign post info
	 * 
	 * @param signPost
	 *            Sign post info
	 */
	public void setSignPostInfo(SignPostInfo signPost) {
		long signPostCPtr = SignPostInfo.getCPtr(signPost);
		setSignPostInfo(jniCPtr, signPostCPtr);
	}

	/**
	 * Allocates a new instance of ManeuverDescription
	 */
	public ManeuverDescription() {
		// Work is done by createInstance
	}

	/**
	 * Get C [size_t getNativeSize] function call reference
	 */
	static native long getNativeSize();

	/**
	 * Creates a new C instance of ManeuverDescription
	 */
	@Override
	native long createInstance();

	/**
	 * Deletes an instance of ManeuverDescription
	 */
	@Override
	native void deleteInstance(long cPointer);

	/**
	 * Holds instance of position
	 */
	private Position posBuffer;

	/**
	 * Holds instance of signPostInfo
	 */
	private SignPostInfo signPostInfoBuffer;

	/**
	 * Creates a ManeuverDescription from a raw pointer
	 * 
	 * @param cPtr
	 *            Pointer to raw ManeuverDescription.
	 * @param cMemoryOwn
	 *            If true delete raw ManeuverDescription by ourself
	 */
	public ManeuverDescription(long cPtr, boolean cMemoryOwn) {
		super(cPtr, cMemoryOwn);
		// Work is done by super class constructor
	};

	/**
	 * Create ManeuverDescription using an existing raw pointer and link it to an
	 * raw parent ManeuverDescription
	 * 
	 * @param cPtr
	 *            Pointer to raw ManeuverDescription
	 * @param parent
	 *            Parent native object
	 */
	public ManeuverDescription(long cPtr, NativeObject parent) {
		super(cPtr, parent);
		// Work is done by super class constructor
	}

	/**
	 * Get C [ManeuverDescription::Pos Position] function call reference
	 */
	private static native long getPos(long cPtr);

	/**
	 * Get C [ManeuverDescription::setPos(Position)] function call reference
	 */
	private static native void setPos(long cPtr, long posCPtr);

	/**
	 * Get C [ManeuverDescription::DrivingDirection Navigation_DrivingDirection] function call
	 * reference
	 */
	private static native int getDrivingDirection(long cPtr);

	/**
	 * Get C [ManeuverDescription::setDrivingDirection(Navigation_DrivingDirection)] function call
	 * reference
	 */
	private static native void setDrivingDirection(long cPtr, int drivingDirection);

	/**
	 * Get C [ManeuverDescription::RoadType Navigation_RoadType] function call reference
	 */
	private static native int getRoadType(long cPtr);

	/**
	 * Get C [ManeuverDescription::setRoadType(Navigation_RoadType)] function call reference
	 */
	private static native void setRoadType(long cPtr, int roadType);

	/**
	 * Get C [ManeuverDescription::Category Navigation_Category] function call reference
	 */
	private static native int getCategory(long cPtr);

	/**
	 * Get C [ManeuverDescription::setCategory(Navigation_Category)] function call reference
	 */
	private static native void setCategory(long cPtr, int category);

	/**
	 * Get C [ManeuverDescription::CountryID int] function call reference
	 */
	private static native int getCountryId(long cPtr);

	/**
	 * Get C [ManeuverDescription::setCountryID int] function call reference
	 */
	private static native void setCountryId(long cPtr, int countryId);

	/**
	 * Get C [ManeuverDescription::DistFromStart] function call reference
	 */
	private static native int getDistFromStart(long cPtr);

	/**
	 * Get C [ManeuverDescription::setDistFromStart] function call reference
	 */
	private static native void setDistFromStart(long cPtr, int distFromStart);

	/**
	 * Get C [ManeuverDescription::TimeFromStart] function call reference
	 */
	private static native int getTimeFromStart(long cPtr);

	/**
	 * Get C [ManeuverDescription::setTimeFromStart] function call reference
	 */
	private static native void setTimeFromStart(long cPtr, int timeFromStart);

	/**
	 * Get C [ManeuverDescription::TunnelMode Navigation_TunnelMode] function call reference
	 */
	private static native int getTunnelMode(long cPtr);

	/**
	 * Get C [ManeuverDescription::setTunnelMode(Navigation_TunnelMode)] function call reference
	 */
	private static native void setTunnelMode(long cPtr, int tunnelMode);

	/**
	 * Get C [ManeuverDescription::RoundaboutManeuver bool] function call reference
	 */
	private static native boolean getRoundaboutManeuver(long cPtr);

	/**
	 * Get C [ManeuverDescription::setRoundaboutManeuver(bool)] function call reference
	 */
	private static native void setRoundaboutManeuver(long cPtr, boolean roundaboutManeuver);

	/**
	 * Get C [ManeuverDescription::TBaseCrossing bool] function call reference
	 */
	private static native boolean getTBaseCrossing(long cPtr);

	/**
	 * Get C [ManeuverDescription::setTbaseCrossing(bool)] function call reference
	 */
	private static native void setTBaseCrossing(long cPtr, boolean tBaseCrossing);

	/**
	 * Get C [ManeuverDescription::ManeuverType Navigation_ManeuverType] function call reference
	 */
	private static native short getManeuverType(long cPtr);

	/**
	 * Get C [ManeuverDescription::setManeuverType(Navigation_ManeuverType)] function call reference
	 */
	private static native void setManeuverType(long cPtr, short maneuverType);

	/**
	 * Get C [ManeuverDescription::TurnOrient Navigation_ManeuverDirection] function call reference
	 */
	private static native short getTurnOrient(long cPtr);

	/**
	 * Get C [ManeuverDescription::setTurnOrient(Navigation_ManeuverDirection)] function call reference
	 */
	private static native void setTurnOrient(long cPtr, short turnOrient);

	/**
	 * Get C [ManeuverDescription::TurnWeight Navigation_ManeuverWeight] function call reference
	 */
	private static native short getTurnWeight(long cPtr);

	/**
	 * Get C [ManeuverDescription::setTurnWeight(Navigation_ManeuverWeight)] function call reference
	 */
	private static native void setTurnWeight(long cPtr, short turnWeight);

	/**
	 * Get C [ManeuverDescription::ExitNr short] function call reference
	 */
	private static native short getExitNr(long cPtr);

	/**
	 * Get C [ManeuverDescription::setExitNr(short)] function call reference
	 */
	private static native void setExitNr(long cPtr, short exitNr);

	/**
	 * Get C [ManeuverDescription::GuidanceKind NavigationKernel_GuidanceKind] function call
	 * reference
	 */
	private static native int getGuidanceKind(long cPtr);

	/**
	 * Get C [ManeuverDescription::setGuidanceKind(NavigationKernel_GuidanceKind)] function call
	 * reference
	 */
	private static native void setGuidanceKind(long cPtr, int guidanceKind);

	/**
	 * Get C [ManeuverDescription::NextGuidanceKind NavigationKernel_GuidanceKind] function call
	 * reference
	 */
	private static native int getNextGuidanceKind(long cPtr);

	/**
	 * Get C [ManeuverDescription::setNextGuidanceKind(NavigationKernel_GuidanceKind)] function call
	 * reference
	 */
	private static native void setNextGuidanceKind(long cPtr, int nextGuidanceKind);

	/**
	 * Get C [ManeuverDescription::Border bool] function call reference
	 */
	private static native boolean getBorder(long cPtr);

	/**
	 * Get C [ManeuverDescription::setBorder(bool)] function call reference
	 */
	private static native void setBorder(long cPtr, boolean border);

	/**
	 * Get C [ManeuverDescription::EnterFerry bool] function call reference
	 */
	private static native boolean getEnterFerry(long cPtr);

	/**
	 * Get C [ManeuverDescription::setEnterFerry(bool)] function call reference
	 */
	private static native void setEnterFerry(long cPtr, boolean enterFerry);

	/**
	 * Get C [ManeuverDescription::LeaveFerry bool] function call reference
	 */
	private static native boolean getLeaveFerry(long cPtr);

	/**
	 * Get C [ManeuverDescription::setLeaveFerry(bool)] function call reference
	 */
	private static native void setLeaveFerry(long cPtr, boolean leaveFerry);

	/**
	 * Get C [ManeuverDescription::JunctionType unsigned short] function call reference
	 */
	private static native short getJunctionType(long cPtr);

	/**
	 * Get C [ManeuverDescription::setJunctionType(unsigned short)] function call reference
	 */
	private static native void setJunctionType(long cPtr, short junctionType);

	/**
	 * Get C [ManeuverDescription::StreetName String] function call reference
	 */
	private static native String getStreetName(long cPtr);

	/**
	 * Get C [ManeuverDescription::setStreetName(String)] function call reference
	 */
	private static native void setStreetName(long cPtr, String streetName);

	/**
	 * Get C [ManeuverDescription::hasSignPostInfo bool] function call reference
	 */
	private static native boolean hasSignPostInfo(long cPtr);

	/**
	 * Get C [ManeuverDescription::setHasSignPostInfo(bool)] function call reference
	 */
	private static native void setHasSignPostInfo(long cPtr, boolean available);

	/**
	 * Get C [ManeuverDescription::SignPostInfo NavUtil_SignPostInfo] function call reference
	 */
	private static native long getSignPostInfo(long cPtr);

	/**
	 * Get C [ManeuverDescription::setSignPostInfo(NavUtil_SignPostInfo)] function call reference
	 */
	private static native void setSignPostInfo(long cPtr, long signPostInfoCPtr);
}
