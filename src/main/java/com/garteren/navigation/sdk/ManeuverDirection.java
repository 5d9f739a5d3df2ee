package com.garteren.navigation.sdk;

/**
* This enum specified the direction of the maneuver
*/
public enum ManeuverDirection {
	Error(-1), /**<  Error value */
	Straight(0), /**<  Straight ahead */
	Left(1), /**<  Left */
	Right(2), /**<  Right */
	Back(3); /**<  180 degree turn around */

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
	private ManeuverDirection(int id) {
		this.id = id;
	}
}
