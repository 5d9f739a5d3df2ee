/*
 * Guidance modes, each paired with an integer id that getId returns; ERROR uses -1.
 */
package com.garteren.navigation.sdk;

public enum GuidanceKind {
	ERROR(-1),
	
	AUTOMATIC(0),
	
	STANDARD(1),
	
	DIRECTIONONLY(2),
	
	AIRLINE(3),
	
	NONE(4);

	private int id;

	GuidanceKind(int id) {
		this.id = id;
	}

	public int getId() {
		return this.id;
	}
}
