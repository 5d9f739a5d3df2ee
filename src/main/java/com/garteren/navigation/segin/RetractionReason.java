/*
 * Enumerates retraction reasons with integer codes; fromNative maps 0 to 2 back to constants and
 * treats any other code as NoRetraction.
 */
package com.garteren.navigation.segin;

public enum RetractionReason {
	NoRetraction(0),
	PedestrianRetraction(1),
	ClosedAreaRetraction(2);

	private int value;

	private RetractionReason(int val) {
		this.value = val;
	}

	public static RetractionReason fromNative(int id) {
		switch (id) {
			case 0:
				return NoRetraction;
			case 1:
				return PedestrianRetraction;
			case 2:
				return ClosedAreaRetraction;
			default:
				return NoRetraction;
		}
	}
}
