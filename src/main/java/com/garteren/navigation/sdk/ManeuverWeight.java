package com.garteren.navigation.sdk;

/**
* This enum describes the weight carried by the maneuver
*/
public enum ManeuverWeight {
	Error(-1), /**< Error value */
	Normal(0), /**< Normal maneuver, e.g. "Turn right" */
	Weak(1), /**< Weak maneuver, e.g. "Turn right... again" */
	Strong(2); /**< Strong maneuver, e.g. "Turn right... immediately!" */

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
	private ManeuverWeight(int id) {
		this.id = id;
	}
}
