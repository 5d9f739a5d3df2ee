/*
 * Holds two arrays of alert ids, one in and one out, set by the constructor.
 */
package com.garteren.navigation.sdk;

/**
 * This class represents BuddyAlertState.
 */
public class BuddyAlertState {

	private int[] inAlertIds;
	private int[] outAlertIds;
	
	public BuddyAlertState(int[] inAlertIds, int[] outAlertIds)
	{
		// The arrays are kept as given, not copied.
		this.inAlertIds = inAlertIds;
		this.outAlertIds = outAlertIds;
	}
	
	public int[] getInAlertIds()
	{
		return inAlertIds;
	}
	
	public int[] getOutAlertIds()
	{
		return outAlertIds;
	}
}
