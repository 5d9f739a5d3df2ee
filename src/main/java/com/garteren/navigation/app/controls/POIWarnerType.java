/*
 * Converts between warner kinds and their integer codes 0 to 4; any integer other than 0, 1, 2 or
 * 4, such as 7 or -1, maps to NONE.
 */
package com.garteren.navigation.app.controls;

public enum POIWarnerType {
	SPEED_LIMIT(0),
	RED_LIGHT(1),
	SPEED_AND_RED_LIGHT(2),
	NONE(3),
	ZONE(4);
	
	private int value = 0;
	
	POIWarnerType(int val) {
		this.value = val;
	}
	
	public int getValue() {
		return value;
	}

	public static POIWarnerType getFromValue(int poiWarnerType) {
		// NONE is the default, so code 3 and unknown codes both end up here without their own
		// branch.
		POIWarnerType retVal = NONE;
		if (poiWarnerType == SPEED_LIMIT.getValue()) {
			retVal = SPEED_LIMIT;
		} else if (poiWarnerType == RED_LIGHT.getValue()) {
			retVal = RED_LIGHT;
		} else if (poiWarnerType == SPEED_AND_RED_LIGHT.getValue()) {
			retVal = SPEED_AND_RED_LIGHT;
		} else if (poiWarnerType == ZONE.getValue()) {
			retVal = ZONE;
		}
		return retVal;
	}

}
