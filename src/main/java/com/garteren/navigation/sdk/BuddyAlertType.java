package com.garteren.navigation.sdk;

/**
 * This enumeration represents BuddyAlertType.
 */
public enum BuddyAlertType {

	/** Buddy enters an alarm range indicated by another buddy the user marked as a friend. */
	In(0),
	/** Buddy leaves alarm range indicated by another buddy the user marked as a friend. */
	Out(1);
	
	private int id;
	
	private BuddyAlertType(int id)
	{
		this.id = id;
	}
	
	public int getId() {
		return id;
	}
	
}
