package com.garteren.navigation.sdk;

/**
* This enum specified the type of the maneuver
*/
public enum ManeuverType {
	Error(-1), /**< Error value */
	Further(0), /**< Simple maneuver, e.g. "Further 5 km" */
	Keep(1), /**< Keep your direction e.g. "Keep direction 5 km" */
	Turn(2), /**< Turn right or left */
	UTurn(3), /**< U turn */
	Enter(4), /**< Enter the highway */
	Exit(5), /**< Exit the highway */
	EnterRoundabout(6), /**< Enter the roundabout */
	StayRoundabout(7), /**< Stay on the roundabout */
	ExitRoundabout(8), /**< Exit the roundabout */
	Change(9), /**< Change to other road */
	DestinationReached(14), /**< Destination reached */
	EnterRoad(16), /**< Leave a public parking area and enter a road. */
	LeaveRoad(17), /**< Leave the road and enter a public parking area. */
	StopOver(18); /**< Leave the road and enter a public parking area for not the last time in
	 * route. */

	/**
	 * Get the corresponding ID value
	 * 
	 * @return ID value
	 */
	public int getId() {
		return id;
	}

	/**
	 * ID value
	 */
	private int id;

	/**
	 * Private Constructor
	 * 
	 * @param id
	 *            ID Value
	 */
	private ManeuverType(int id) {
		this.id = id;
	}
}
