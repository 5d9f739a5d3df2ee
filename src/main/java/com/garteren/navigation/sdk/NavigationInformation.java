package com.garteren.navigation.sdk;

import java.security.InvalidParameterException;
import java.util.Calendar;

/**
 * Represents the content of the on-route-event incl. the required information about the next maneuver et al.
 * 
 */
public class NavigationInformation extends NativeObject {

	private Position posBuffer;
	private Position posOnRouteBuffer;
	private Position correctedPosOnRouteBuffer;
	private ManeuverDescription nextManeuverBuffer;
	private CrossingView nextManeuverCrossingViewBuffer;
	private TruckWarnings truckWarningsCurrentSegmentBuffer;
	private TruckWarnings truckWarningsNextSegmentBuffer;
	private ManeuverDescription secondNextManeuverBuffer;
	private CrossingView secondNextManeuverCrossingViewBuffer;

	/**
	 * returns the current position.
	 * 
	 * @return the current position in WGS84 coordinates
	 */
	public Position getPos() {
		long cPtr = getPos(jniCPtr);
		Position result;
		if (cPtr == 0) {
			result = null;
		} else {
			if (Position.getCPtr(posBuffer) != cPtr) {
				posBuffer = new Position(cPtr, this);
			}
			result = posBuffer;
		}
		return result;
	}
	
	/**
	 * sets the current position.
	 * 
	 * @param pos the current position in WGS84 coordinates
	 */
	public void setPos(final Position pos) {
		long addrPos = Position.getCPtr(pos);
		setPos(jniCPtr, addrPos);
	}

	/**
	 * returns the current position on route.
	 * 
	 * @return the current position on route in WGS84 coordinates
	 */
	public Position getPosOnRoute() {
		long cPtr = getPosOnRoute(jniCPtr);
		Position result;
		if (cPtr == 0) {
			result = null;
		} else {
			if (Position.getCPtr(posOnRouteBuffer) != cPtr) {
				posOnRouteBuffer = new Position(cPtr, this);
			}
			result = posOnRouteBuffer;
		}
		return result;
	}
	
	/**
	 * sets the current position on route.
	 * 
	 * @param posOnRoute the current position on route in WGS84 coordinates
	 */
	public void setPosOnRoute(Position posOnRoute) {
		long addrPos = Position.getCPtr(posOnRoute);
		setPosOnRoute(jniCPtr, addrPos);
	}

	/**
	 * returns the corrected position on route considering projection with offset.
	 * 
	 * @return the corrected position on route in WGS84 coordinates
	 */
	public Position getCorrectedPosOnRoute() {
		long cPtr = getCorrectedPosOnRoute(jniCPtr);
		Position result;
		if (cPtr == 0) {
			result = null;
		} else {
			if (Position.getCPtr(correctedPosOnRouteBuffer) != cPtr) {
				correctedPosOnRouteBuffer = new Position(cPtr, this);
			}
			result = correctedPosOnRouteBuffer;
		}
		return result;
	}

	/**
	 * sets the corrected position on route considering projection with offset.
	 * 
	 * @param correctedPosOnRoute the corrected position on route in WGS84 coordinates
	 */
	public void setCorrectedPosOnRoute(Position correctedPosOnRoute) {
		long addrPos = Position.getCPtr(correctedPosOnRoute);
		setCorrectedPosOnRoute(jniCPtr, addrPos);
	}

	/**
	 * return the current course in degrees in the range from [0 to 360] with 0 as the north direction
	 * 
	 * @return the current course in degrees in the range from [0 to 360] with 0 as the north direction
	 */
	public int getCourse() {
		return getCourse(jniCPtr);
	}

	/**
	 * sets the current course in degrees in the range from [0 to 360] with 0 as the north direction
	 * 
	 * @param course
	 */
	public void setCourse(int course) {
		setCourse(jniCPtr, course);
	}

	/**
	 * returns the current course on route in degrees in the range from [0 to 360] with 0 as the north direction
	 * 
	 * @return the current course on route in degrees in the range from [0 to 360] with 0 as the north direction
	 */
	public int getCourseOnRoute() {
		return getCourseOnRoute(jniCPtr);
	}

	/**
	 * sets the current course on route in degrees in the range from [0 to 360] with 0 as the north direction
	 * 
	 * @param courseOnRoute
	 */
	public void setCourseOnRoute(int courseOnRoute) {
		setCourseOnRoute(jniCPtr, courseOnRoute);
	}

	/**
	 * returns the current global speed limit for cars or -1. (if no speed limit is known)
	 * 
	 * @return the current global speed limit for cars or -1. (if no speed limit is known)
	 */
	public int getSpeedLimit() {
		return getSpeedLimit(jniCPtr);
	}

	/**
	 * sets the current global speed limit for cars or -1. (if no speed limit is known)
	 * 
	 * @param speedLimit
	 */
	public void setSpeedLimit(int speedLimit) {
		setSpeedLimit(jniCPtr, speedLimit);
	}

	/**
	 * returns the current global speed limit in km/h for trucks or -1. (if no speed limit is known)
	 * 
	 * @return the current global speed limit in km/h for trucks or -1. (if no speed limit is known)
	 */
	public int getSpeedLimitTruck() {
		return getSpeedLimitTruck(jniCPtr);
	}

	/**
	 * sets the current global speed limit in km/h for trucks or -1. (if no speed limit is known)
	 * 
	 * @param speedLimitTruck
	 */
	public void setSpeedLimitTruck(int speedLimitTruck) {
		setSpeedLimitTruck(jniCPtr, speedLimitTruck);
	}

	/**
	 * returns the upcoming global speed limit for cars or -1. (if no speed limit is known)
	 * 
	 * @return the upcoming global speed limit for cars or -1. (if no speed limit is known)
	 */
	public int getNextSpeedLimit() {
		return getNextSpeedLimit(jniCPtr);
	}

	/**
	 * sets the upcoming global speed limit for cars or -1. (if no speed limit is known)
	 * 
	 * @param nextSpeedLimit
	 */
	public void setNextSpeedLimit(int nextSpeedLimit) {
		setNextSpeedLimit(jniCPtr, nextSpeedLimit);
	}

	/**
	 * returns the distance to the next speed limit.
	 * 
	 * @return the distance to the next speed limit
	 */
	public long getDistToNextSpeedLimit() {
		return getDistToNextSpeedLimit(jniCPtr);
	}

	/**
	 * sets the distance to the next speed limit.
	 * 
	 * @param distToNextSpeedLimit
	 */
	public void setDistToNextSpeedLimit(long distToNextSpeedLimit) {
		setDistToNextSpeedLimit(jniCPtr, distToNextSpeedLimit);
	}

	/**
	 * returns the road type belonging to the next speed limit.
	 *  
	 * @return the road type belonging to the next speed limit
	 */
	public int getRoadTypeOfNextSpeedLimit() {
		return getRoadTypeOfNextSpeedLimit(jniCPtr);
	}

	/**
	 * sets the road type belonging to the next speed limit.
	 *  
	 * @param roadTypeOfNextSpeedLimit
	 */
	public void setRoadTypeOfNextSpeedLimit(int roadTypeOfNextSpeedLimit) {
		setRoadTypeOfNextSpeedLimit(jniCPtr, roadTypeOfNextSpeedLimit);
	}

	/**
	 * returns the road category of the section where the current position is located 
	 * @return category see RouteCategories 
	 */
	public int getCategory() {
		return getCategory(jniCPtr);
	}

	/**
	 * sets the road category of the section where the current position is located 
	 * @param category 
	 */
	public void setCategory(int category) {
		setCategory(jniCPtr, category);
	}

	/**
	 * returns the road type of the section where the current position is located 
	 * @return roadType see RouteRoadTypes
	 */
	public int getRoadType() {
		return getRoadType(jniCPtr);
	}

	/**
	 * sets the road type of the section where the current position is located
	 * @param roadType see RouteRoadTypes
	 */
	public void setRoadType(int roadType) {
		setRoadType(jniCPtr, roadType);
	}

	/**
	 * returns the country code of the country, where the current position is located
	 * @return the country code of the country, where the current position is located
	 */
	public int getCountryCode() {
		return getCountryCode(jniCPtr);
	}

	/**
	 * returns true, if the position has crossed a segment border since the last invocation of the callback
	 * @return true, if the position has crossed a segment border since the last invocation of the callback
	 */
	public boolean getSegmentBorderPassed()
	{
	    return getSegmentBorderPassed(jniCPtr);
	}

	/**
	 * sets true, if the position has crossed a segment border since the last invocation of the callback
	 * @param segmentBorderPassed
	 */
	public void setSegmentBorderPassed(boolean segmentBorderPassed)
	{
	    setSegmentBorderPassed(jniCPtr, segmentBorderPassed);
	}

	/**
	 * returns true, if the driver has passed a main maneuver point
	 * since the last invocation of the callback. - This value is only
	 * valid after a route has passed the route preparation successfully.
	 *
	 * @return true, if the driver has passed a main maneuver point
	 */
	public boolean getManeuverPointPassed()
	{
		return getManeuverPointPassed(jniCPtr);
	}

	/**
	 * sets the maneuver point passed information, to indicate if the driver has passed a main maneuver point
	 * since the last invocation of the callback. - This value is only
	 * valid after a route has passed the route preparation successfully.
	 *
	 * @param maneuverPointPassed
	 */
	public void setManeuverPointPassed(boolean maneuverPointPassed)
	{
		setManeuverPointPassed(jniCPtr, maneuverPointPassed);
	}

	/**
	 * returns the value NextCrossingInTown: If it is true the crossing after next is in town, the crossing after this crossing is always in town.
	 * If it is false the crossing after next is not in town. This does not imply, that the crossing after that is also out of town.
	 * @return the value NextCrossingInTown: 
	 */
	public boolean getNextCrossingInTown() {
		return getNextCrossingInTown(jniCPtr);
	}

	/**
	 * sets the value NextCrossingInTown: If it is true the crossing after next is in town, the crossing after this crossing is always in town.
	 * If it is false the crossing after next is not in town. This does not imply, that the crossing after that is also out of town.
	 * @param nextCrossingInTown
	 */
	public void setNextCrossingInTown(boolean nextCrossingInTown) {
		setNextCrossingInTown(jniCPtr, nextCrossingInTown);
	}

	/**
	 * returns the value NoTownUntilNextManeuver: If it is true the next crossing is not in town, so there is no town until the maneuver.
	 */
	public boolean getNoTownUntilNextManeuver() {
		return getNoTownUntilNextManeuver(jniCPtr);
	}

	/**
	 * sets the value NoTownUntilNextManeuver: If it is true the next crossing is not in town, so there is no town until the maneuver.
	 * @param noTownUntilNextManeuver 
	 */
	public void setNoTownUntilNextManeuver(boolean noTownUntilNextManeuver) {
		setNoTownUntilNextManeuver(jniCPtr, noTownUntilNextManeuver);
	}

	/**
	 * returns the length in meters to the start of the next maneuver.
	 */
	public long getDistToNextManeuver() {
		return getDistToNextManeuver(jniCPtr);
	}

	/**
	 * sets the length in meters to the start of the next maneuver.
	 * @param distToNextManeuver
	 */
	public void setDistToNextManeuver(long distToNextManeuver) {
		setDistToNextManeuver(jniCPtr, distToNextManeuver);
	}

	/**
	 * returns the RemainingTravelTime in seconds to the start of the next maneuver.
	 */
	public long getTimeToNextManeuver() {
		return getTimeToNextManeuver(jniCPtr);
	}

	/**
	 * sets the RemainingTravelTime in seconds to the start of the next maneuver.
	 * @param timeToNextManeuver
	 */
	public void setTimeToNextManeuver(long timeToNextManeuver) {
		setTimeToNextManeuver(jniCPtr, timeToNextManeuver);
	}

	/**
	 * returns the length of the route from the current maneuver to the next maneuver in meters.
	 */
	public long getRouteLengthToNextManeuver() {
		return getRouteLengthToNextManeuver(jniCPtr);
	}

	/**
	 * sets the length of the route from the current maneuver to the next maneuver in meters.
	 * @param routeLengthToNextManeuver
	 */
	public void setRouteLengthToNextManeuver(long routeLengthToNextManeuver) {
		setRouteLengthToNextManeuver(jniCPtr, routeLengthToNextManeuver);
	}

	/**
	 * returns the remaining length in meters to the route destination.
	 */
	public long getDistToDestination() {
		return getDistToDestination(jniCPtr);
	}

	/**
	 * sets the remaining length in meters to the route destination.
	 * @param distToDestination
	 */
	public void setDistToDestination(long distToDestination) {
		setDistToDestination(jniCPtr, distToDestination);
	}

	/**
	 * returns the estimated time the remaining travel time in seconds to the destination of the route.
	 */
	public long getTimeToDestination() {
		return getTimeToDestination(jniCPtr);
	}

	/**
	 * sets the estimated time the remaining travel time in seconds to the destination of the route.
	 * @param timeToDestination
	 */
	public void setTimeToDestination(long timeToDestination) {
		setTimeToDestination(jniCPtr, timeToDestination);
	}

	/**
	 * returns the estimated date and time of arrival
	 * @return estimated date and time of arrival
	 */
	public java.util.Date getEstimatedTimeOfArrival() {
		java.util.Date eta = null;
		Calendar cal = Calendar.getInstance();
		long timeToDestination = getTimeToDestination();
		cal.add(Calendar.SECOND, (int)timeToDestination);
		eta = cal.getTime();
		
		return eta;
	}
	
	/**
	 * returns the crow flight distance to the destination in meters
	 */
	public long getCrowFlightDistToDestination() {
		return getCrowFlightDistToDestination(jniCPtr);
	}

	/**
	 * sets the crow flight distance to the destination in meters
	 * @param crowFlightDistToDestination
	 */
	public void setCrowFlightDistToDestination(long crowFlightDistToDestination) {
		setCrowFlightDistToDestination(jniCPtr, crowFlightDistToDestination);
	}

	/**
	 * returns the distance to next reached station in meters
	 */
	public long getDistToNextStation() {
		return getDistToNextStation(jniCPtr);
	}

	/**
	 * sets the distance to next reached station in meters
	 * @param distToNextStation
	 */
	public void setDistToNextStation(long distToNextStation) {
		setDistToNextStation(jniCPtr, distToNextStation);
	}

	/**
	 * returns the approximate travel time to next reached station in seconds
	 */
	public long getTimeToNextStation() {
		return getTimeToNextStation(jniCPtr);
	}

	/**
	 * sets the approximate travel time to next reached station in seconds
	 * @param timeToNextStation
	 */
	public void setTimeToNextStation(long timeToNextStation) {
		setTimeToNextStation(jniCPtr, timeToNextStation);
	}

	/**
	 * returns the voice output maneuver hint code for a device which output this hints with a speech synthesis module.
	 */
	public short getVoiceOutputManeuverHint() {
		return getVoiceOutputManeuverHint(jniCPtr);
	}

	/**
	 * sets the voice output maneuver hint code for a device which output this hints with a speech synthesis module.
	 * @param voiceOutputManeuverHint
	 */
	public void setVoiceOutputManeuverHint(short voiceOutputManeuverHint) {
		setVoiceOutputManeuverHint(jniCPtr, voiceOutputManeuverHint);
	}

	/**
	 * returns the name of the current street.
	 */
	public String getCurrentStreetName() {
		return getCurrentStreetName(jniCPtr);
	}

	/**
	 * sets the name of the current street.
	 * @param currentStreetName
	 */
	public void setCurrentStreetName(String currentStreetName) {
		if (currentStreetName.length() > 127) {
			throw new InvalidParameterException("Current street name " + currentStreetName + " too long.");
		}
		setCurrentStreetName(jniCPtr, currentStreetName);
	}

	/**
	 * Returns NextManeuver: A maneuver description of the next maneuver to take.
	 */
	public ManeuverDescription getNextManeuver() {
		long cPtr = getNextManeuver(jniCPtr);
		ManeuverDescription result;
		if (cPtr == 0) {
			result = null;
		} else {
			if (ManeuverDescription.getCPtr(nextManeuverBuffer) != cPtr) {
				nextManeuverBuffer = new ManeuverDescription(cPtr, this);
			}
			result = nextManeuverBuffer;
		}
		return result;
	}

	/**
	 * Sets NextManeuver: A maneuver description of the next maneuver to take.
	 * @param nextManeuver
	 */
	public void setNextManeuver(ManeuverDescription nextManeuver) {
		long addr = ManeuverDescription.getCPtr(nextManeuver);
		setNextManeuver(jniCPtr, addr);
	}

	/**
	 * returns SecondNextManeuver: A maneuver description of the second next maneuver to take.
	 * The fields NextManeuver.CrossingName, NextManeuver.MeterOffNextRoad and NextManeuver.RoundaboutExitNumber are used as follows:
	 * * if the maneuver applies to a crossing where no street name is known, e.g. on a field path, NextManeuver.CrossingName is null, otherwise it is a non-empty string (without special markers for district or link)
	 * * if second maneuver is a left or right turn, which is immediately followed by a third maneuver, NextManeuver.MeterOffNextRoad is equal to the distance to the next maneuver (like for any other maneuver), otherwise it is equal to second maneuver distance
	 * * if the maneuver is a driving out of a roundabout, NextManeuver.RoundaboutExitNumber indicates the position of the exit using an values from 1 to 49, otherwise it is equal to zero.
	 */
	public ManeuverDescription getSecondNextManeuver() {
		long cPtr = getSecondNextManeuver(jniCPtr);
		ManeuverDescription result;
		if (cPtr == 0) {
			result = null;
		} else {
			if (ManeuverDescription.getCPtr(secondNextManeuverBuffer) != cPtr) {
				secondNextManeuverBuffer = new ManeuverDescription(cPtr, this);
			}
			result = secondNextManeuverBuffer;
		}
		return result;
	}

	/**
	 * Sets SecondNextManeuver: A maneuver description of the second next maneuver to take.
	 * The fields NextManeuver.CrossingName, NextManeuver.MeterOffNextRoad and NextManeuver.RoundaboutExitNumber are used as follows:
	 * * if the maneuver applies to a crossing where no street name is known, e.g. on a field path, NextManeuver.CrossingName is null, otherwise it is a non-empty string (without special markers for district or link)
	 * * if second maneuver is a left or right turn, which is immediately followed by a third maneuver, NextManeuver.MeterOffNextRoad is equal to the distance to the next maneuver (like for any other maneuver), otherwise it is equal to second maneuver distance
	 * * if the maneuver is a driving out of a roundabout, NextManeuver.RoundaboutExitNumber indicates the position of the exit using an values from 1 to 49, otherwise it is equal to zero.
	 * @param secondNextManeuver
	 */
	public void setSecondNextManeuver(ManeuverDescription secondNextManeuver) {
		long addr = ManeuverDescription.getCPtr(secondNextManeuver);
		setSecondNextManeuver(jniCPtr, addr);
	}

	/**
	 * returns NextManeuverCrossingView: The description of the maneuver crossing's view.
	 */
	public CrossingView getNextManeuverCrossingView() {
		long cPtr = getNextManeuverCrossingView(jniCPtr);
		CrossingView result;
		if (cPtr == 0) {
			result = null;
		} else {
			if (CrossingView.getCPtr(nextManeuverCrossingViewBuffer) != cPtr) {
				nextManeuverCrossingViewBuffer = new CrossingView(cPtr, this);
			}
			result = nextManeuverCrossingViewBuffer;
		}
		return result;
	}

	/**
	 * Sets NextManeuverCrossingView: The description of the maneuver crossing's view.
	 * @param nextManeuverCrossingView
	 */
	public void setNextManeuverCrossingView(CrossingView nextManeuverCrossingView) {
		long addr = CrossingView.getCPtr(nextManeuverCrossingView);
		setNextManeuverCrossingView(jniCPtr, addr);
	}

	/**
	 * returns SecondNextManeuverCrossingView: The description of the second maneuver crossing's view.
	 */
	public CrossingView getSecondNextManeuverCrossingView() {
		long cPtr = getSecondNextManeuverCrossingView(jniCPtr);
		CrossingView result;
		if (cPtr == 0) {
			result = null;
		} else {
			if (CrossingView.getCPtr(secondNextManeuverCrossingViewBuffer) != cPtr) {
				secondNextManeuverCrossingViewBuffer = new CrossingView(cPtr, this);
			}
			result = secondNextManeuverCrossingViewBuffer;
		}
		return result;
	}

	/**
	 * Sets SecondNextManeuverCrossingView: The description of the second maneuver crossing's view.
	 * @param secondNextManeuverCrossingView
	 */
	public void setSecondNextManeuverCrossingView(CrossingView secondNextManeuverCrossingView) {
		long addr = CrossingView.getCPtr(secondNextManeuverCrossingView);
		setSecondNextManeuverCrossingView(jniCPtr, addr);
	}

	/**
	 * returns RoundedDistToNextManeuver: The distance to the next maneuver rounded to predefined values.
	 */
	public int getRoundedDistToNextManeuver() {
		return getRoundedDistToNextManeuver(jniCPtr);
	}

	/**
	 * sets RoundedDistToNextManeuver: The distance to the next maneuver rounded to predefined values.
	 * @param roundedDistToNextManeuver
	 */
	public void setRoundedDistToNextManeuver(int roundedDistToNextManeuver) {
		setRoundedDistToNextManeuver(jniCPtr, roundedDistToNextManeuver);
	}

	/**
	 * returns RoundedDistFromNextToSecondNextManeuver: The distance from the next maneuver to the second next maneuver rounded to predefined values. It is zero, if there is no second next maneuver.
	 */
	public int getRoundedDistFromNextToSecondNextManeuver() {
		return getRoundedDistFromNextToSecondNextManeuver(jniCPtr);
	}

	/**
	 * sets RoundedDistFromNextToSecondNextManeuver: The distance from the next maneuver to the second next maneuver rounded to predefined values. It is zero, if there is no second next maneuver.
	 * @param roundedDistFromNextToSecondNextManeuver
	 */
	public void setRoundedDistFromNextToSecondNextManeuver(int roundedDistFromNextToSecondNextManeuver) {
		setRoundedDistFromNextToSecondNextManeuver(jniCPtr, roundedDistFromNextToSecondNextManeuver);
	}

	/**
	 * returns InTunnel: If Is true the current position is on a road with type ExpresswayTunnel.
	 */
	public boolean getInTunnel() {
		return getInTunnel(jniCPtr);
	}

	/**
	 * sets InTunnel: If Is true the current position is on a road with type ExpresswayTunnel.
	 * @param inTunnel
	 */
	public void setInTunnel(boolean inTunnel) {
		setInTunnel(jniCPtr, inTunnel);
	}

	/**
	 * returns OnBridge: If IsTrue the current position is on a road with type ExpresswayBridge.
	 */
	public boolean getOnBridge() {
		return getOnBridge(jniCPtr);
	}

	/**
	 * sets OnBridge: If IsTrue the current position is on a road with type ExpresswayBridge.
	 * @param onBridge
	 */
	public void setOnBridge(boolean onBridge) {
		setOnBridge(jniCPtr, onBridge);
	}

	/**
	 * returns WrongRoad: If IsTrue the current position is away from the route (e.g. after missing the correct turn).
	 */
	public boolean getWrongRoad() {
		return getWrongRoad(jniCPtr);
	}

	/**
	 * sets WrongRoad: If IsTrue the current position is away from the route (e.g. after missing the correct turn).
	 * @param wrongRoad
	 */
	public void setWrongRoad(boolean wrongRoad) {
		setWrongRoad(jniCPtr, wrongRoad);
	}

	/**
	 * returns DestinationReached: If IsTrue the destination of the route is reached and the route ends.
	 */
	public boolean getDestinationReached() {
		return getDestinationReached(jniCPtr);
	}

	/**
	 * sets DestinationReached: If IsTrue the destination of the route is reached and the route ends.
	 * @param destinationReached
	 */
	public void setDestinationReached(boolean destinationReached) {
		setDestinationReached(jniCPtr, destinationReached);
	}

	/**
	 * returns ClosedArea: If IsTrue the current position is inside a closed area (e.g. ParkingPlace) which does not allow navigation.
	 */
	public boolean getClosedArea() {
		return getClosedArea(jniCPtr);
	}

	/**
	 * sets ClosedArea: If IsTrue the current position is inside a closed area (e.g. ParkingPlace) which does not allow navigation.
	 * @param closedArea
	 */
	public void setClosedArea(boolean closedArea) {
		setClosedArea(jniCPtr, closedArea);
	}

	/**
	 * returns ReRouteStatus: Indicating the current state of the re-routing process.
	 * Returns ERROR, if the native value matches no known mode.
	 */
	public ReRouteMode getReRouteStatus() {
		ReRouteMode result = ReRouteMode.ERROR;

		for (int i = 0; i < ReRouteMode.values().length; i++){
			if (getReRouteStatus(jniCPtr) == ReRouteMode.values()[i].getId()) {
				result = ReRouteMode.values()[i];
				break;
			}
		}
		return result;
	}

	/**
	 * sets ReRouteStatus: Indicating the current state of the re-routing process. ERROR is ignored.
	 * @param reRouteStatus
	 */
	public void setReRouteStatus(ReRouteMode reRouteStatus) {
		if(reRouteStatus != ReRouteMode.ERROR) {
			setReRouteStatus(jniCPtr, reRouteStatus.getId());
		}
	}

	/**
	 * returns the kind of the current guidance maneuver, or ERROR if the native value matches no known kind.
	 */
	public GuidanceKind getGuidanceKind() {
		GuidanceKind result = GuidanceKind.ERROR;
		for (int i = 0; i < GuidanceKind.values().length; i++){
			if (getGuidanceKind(jniCPtr) == GuidanceKind.values()[i].getId()) {
				result = GuidanceKind.values()[i];
				break;
			}
		}
		return result;
	}

	
	/**
	 * sets the kind of the current guidance maneuver. ERROR is ignored.
	 * @param guidanceKind
	 */
	public void setGuidanceKind(GuidanceKind guidanceKind) {
		if(guidanceKind != GuidanceKind.ERROR) {
			setGuidanceKind(jniCPtr, guidanceKind.getId());
		}
	}

	/**
	 * returns the kind of the next guidance maneuver, or ERROR if the native value matches no known kind.
	 */
	public GuidanceKind getNextGuidanceKind() {
		GuidanceKind result = GuidanceKind.ERROR;
		for (int i = 0; i < GuidanceKind.values().length; i++){
			if (getNextGuidanceKind(jniCPtr) == GuidanceKind.values()[i].getId()) {
				result = GuidanceKind.values()[i];
				break;
			}
		}
		return result;
	}

	/**
	 * sets the kind of the next guidance maneuver. ERROR is ignored.
	 * @param nextGuidanceKind
	 */
	public void setNextGuidanceKind(GuidanceKind nextGuidanceKind) {
		if(nextGuidanceKind != GuidanceKind.ERROR) {
			setNextGuidanceKind(jniCPtr, nextGuidanceKind.getId());
		}
	}

	/**
	 * returns the GPS course of the vehicles position in degrees in the range from [0 to 360] with 0 as the north direction
	 */
	public short getCrowFlightDirection() {
		return getCrowFlightDirection(jniCPtr);
	}

	/**
	 * sets the GPS course of the vehicles position in degrees in the range from [0 to 360] with 0 as the north direction
	 * @param crowFlightDirection
	 */
	public void setCrowFlightDirection(short crowFlightDirection) {
		setCrowFlightDirection(jniCPtr, crowFlightDirection);
	}

	/**
	 * returns the crow flight distance from gps to destination in meters
	 */
	public long getCrowFlightGPSDistToDestination() {
		return getCrowFlightGPSDistToDestination(jniCPtr);
	}

	/**
	 * sets the crow flight distance from gps to destination in meters
	 * @param crowFlightGPSDistToDestination
	 */
	public void setCrowFlightGPSDistToDestination(long crowFlightGPSDistToDestination) {
		setCrowFlightGPSDistToDestination(jniCPtr, crowFlightGPSDistToDestination);
	}

	/**
	 * Returns TruckWarningsCurrentSegment, containing the actual informations during navigation.
	 */
	public TruckWarnings getTruckWarningsCurrentSegment() {
		long cPtr = getTruckWarningsCurrentSegment(jniCPtr);
		TruckWarnings result;
		if (cPtr == 0) {
			result = null;
		} else {
			if (TruckWarnings.getCPtr(truckWarningsCurrentSegmentBuffer) != cPtr) {
				truckWarningsCurrentSegmentBuffer = new TruckWarnings(cPtr, this);
			}
			result = truckWarningsCurrentSegmentBuffer;
		}
		return result;
	}

	/**
	 * Sets TruckWarningsCurrentSegment, containing the actual informations during navigation.
	 * @param truckWarningsCurrentSegment
	 */
	public void setTruckWarningsCurrentSegment(TruckWarnings truckWarningsCurrentSegment) {
		long addr = TruckWarnings.getCPtr(truckWarningsCurrentSegment);
		setTruckWarningsCurrentSegment(jniCPtr, addr);
	}

	/**
	 * Returns TruckWarningsNextSegment, containing the informations of the segment following the current segment during navigation
	 */
	public TruckWarnings getTruckWarningsNextSegment() {
		long cPtr = getTruckWarningsNextSegment(jniCPtr);
		TruckWarnings result;
		if (cPtr == 0) {
			result = null;
		} else {
			if (TruckWarnings.getCPtr(truckWarningsNextSegmentBuffer) != cPtr) {
				truckWarningsNextSegmentBuffer = new TruckWarnings(cPtr, this);
			}
			result = truckWarningsNextSegmentBuffer;
		}
		return result;
	}

	/**
	 * Sets TruckWarningsNextSegment, containing the informations of the segment following the current segment during navigation
	 * @param truckWarningsNextSegment
	 */
	public void setTruckWarningsNextSegment(TruckWarnings truckWarningsNextSegment) {
		long addr = TruckWarnings.getCPtr(truckWarningsNextSegment);
		setTruckWarningsNextSegment(jniCPtr, addr);
	}

	/**
	 * returns the estimated traffic delay for the remaining route.
	 * if complete is set to true, the returned value is for the complete route (including the past) otherwise it is only for the remaining route.
	 *
	 * @return the estimated traffic delay, in seconds.
	 */
	public int getTrafficDelayOnRoute(
			boolean complete) {
		return getTrafficDelayOnRoute(jniCPtr, complete);
	}
	//---------------------------------------------------------------------
	// Overridden Methods from NativeObject
	//---------------------------------------------------------------------

	@Override
	native long createInstance();

	@Override
	native void deleteInstance(long cPtr);

	/**
	 * Wraps an existing native instance.
	 * 
	 * @param addr
	 * @param owns
	 */
	public NavigationInformation(long addr, boolean owns) {
		super(addr, owns);
	}

	static native long getNativeSize();

	private native static long getPos(long cPtr);
	private native static void setPos(long cPtr, long addrPos);

	private native static long getPosOnRoute(long cPtr);
	private native static void setPosOnRoute(long cPtr, long addrPosOnRoute);

	private native static long getCorrectedPosOnRoute(long cPtr);
	private native static void setCorrectedPosOnRoute(long cPtr, long addrCorrectedPosOnRoute);

	private native static int getCourse(long cPtr);
	private native static void setCourse(long cPtr, int course);

	private native static int getCourseOnRoute(long cPtr);
	private native static void setCourseOnRoute(long cPtr, int courseOnRoute);

	private native static int getSpeedLimit(long cPtr);
	private native static void setSpeedLimit(long cPtr, int speedLimit);

	private native static int getSpeedLimitTruck(long cPtr);
	private native static void setSpeedLimitTruck(long cPtr, int speedLimitTruck);
	

	private native static int getNextSpeedLimit(long cPtr);
	private native static void setNextSpeedLimit(long cPtr, int nextSpeedLimit);

	private native static long getDistToNextSpeedLimit(long cPtr);
	private native static void setDistToNextSpeedLimit(long cPtr, long nextSpeedLimit);

	private native static int getRoadTypeOfNextSpeedLimit(long cPtr);
	private native static void setRoadTypeOfNextSpeedLimit(long cPtr, int roadTypeOfNextSpeedLimit);

	private native static int getCategory(long cPtr);
	private native static void setCategory(long cPtr, int category);

	private native static int getRoadType(long cPtr);
	private native static void setRoadType(long cPtr, int roadType);

	private native static int getCountryCode(long cPtr);
	
	private native static boolean getSegmentBorderPassed(long cPtr);
	private native static void setSegmentBorderPassed(long cPtr, boolean segmentBorderPassed);

	private native static boolean getManeuverPointPassed(long cPtr);
	private native static void setManeuverPointPassed(long cPtr, boolean maneuverPointPassed);

	private native static boolean getNextCrossingInTown(long cPtr);
	private native static void setNextCrossingInTown(long cPtr, boolean nextCrossingInTown);

	private native static boolean getNoTownUntilNextManeuver(long cPtr);
	private native static void setNoTownUntilNextManeuver(long cPtr, boolean noTownUntilNextManeuver);

	private native static long getDistToNextManeuver(long cPtr);
	private native static void setDistToNextManeuver(long cPtr, long distToNextManeuver);

	private native static long getTimeToNextManeuver(long cPtr);
	private native static void setTimeToNextManeuver(long cPtr, long timeToNextManeuver);

	private native static long getRouteLengthToNextManeuver(long cPtr);
	private native static void setRouteLengthToNextManeuver(long cPtr, long routeLengthToNextManeuver);

	private native static long getDistToDestination(long cPtr);
	private native static void setDistToDestination(long cPtr, long distToDestination);

	private native static long getTimeToDestination(long cPtr);
	private native static void setTimeToDestination(long cPtr, long timeToDestination);

	private native static long getCrowFlightDistToDestination(long cPtr);
	private native static void setCrowFlightDistToDestination(long cPtr, long crowFlightDistToDestination);

	private native static long getDistToNextStation(long cPtr);
	private native static void setDistToNextStation(long cPtr, long distToNextStation);

	private native static long getTimeToNextStation(long cPtr);
	private native static void setTimeToNextStation(long cPtr, long timeToNextStation);

	private native static short getVoiceOutputManeuverHint(long cPtr);
	private native static void setVoiceOutputManeuverHint(long cPtr, short voiceOutputManeuverHint);

	private native static String getCurrentStreetName(long cPtr);
	private native static void setCurrentStreetName(long cPtr, String currentStreetName);

	private native static long getNextManeuver(long cPtr);
	private native static void setNextManeuver(long cPtr, long nextManeuver);

	private native static long getSecondNextManeuver(long cPtr);
	private native static void setSecondNextManeuver(long cPtr, long secondNextManeuver);

	private native static long getNextManeuverCrossingView(long cPtr);
	private native static void setNextManeuverCrossingView(long cPtr, long nextManeuverCrossingView);

	private native static long getSecondNextManeuverCrossingView(long cPtr);
	private native static void setSecondNextManeuverCrossingView(long cPtr, long secondNextManeuverCrossingView);

	private native static int getRoundedDistToNextManeuver(long cPtr);
	private native static void setRoundedDistToNextManeuver(long cPtr, int roundedDistToNextManeuver);

	private native static int getRoundedDistFromNextToSecondNextManeuver(long cPtr);
	private native static void setRoundedDistFromNextToSecondNextManeuver(long cPtr, int roundedDistFromNextToSecondNextManeuver);

	private native static boolean getInTunnel(long cPtr);
	private native static void setInTunnel(long cPtr, boolean inTunnel);

	private native static boolean getOnBridge(long cPtr);
	private native static void setOnBridge(long cPtr, boolean onBridge);

	private native static boolean getWrongRoad(long cPtr);
	private native static void setWrongRoad(long cPtr, boolean wrongRoad);

	private native static boolean getDestinationReached(long cPtr);
	private native static void setDestinationReached(long cPtr, boolean destinationReached);

	private native static boolean getClosedArea(long cPtr);
	private native static void setClosedArea(long cPtr, boolean closedArea);

	private native static int getReRouteStatus(long cPtr);
	private native static void setReRouteStatus(long cPtr, int reRouteStatus);

	private native static int getGuidanceKind(long cPtr);
	private native static void setGuidanceKind(long cPtr, int guidanceKind);

	private native static int getNextGuidanceKind(long cPtr);
	private native static void setNextGuidanceKind(long cPtr, int nextGuidanceKind);

	private native static short getCrowFlightDirection(long cPtr);
	private native static void setCrowFlightDirection(long cPtr, int crowFlightDirection);

	private native static long getCrowFlightGPSDistToDestination(long cPtr);
	private native static void setCrowFlightGPSDistToDestination(long cPtr, long crowFlightGPSDistToDestination);

	private native static long getTruckWarningsCurrentSegment(long cPtr);
	private native static void setTruckWarningsCurrentSegment(long cPtr, long truckWarningsCurrentSegment);

	private native static long getTruckWarningsNextSegment(long cPtr);
	private native static void setTruckWarningsNextSegment(long cPtr, long truckWarningsNextSegment);

	private native static int getTrafficDelayOnRoute(long cPtr, boolean fullRoute);
	/**
	 * Default constructor
	 */
	public NavigationInformation() {
		super();
	}

}
