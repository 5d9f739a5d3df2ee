package com.garteren.navigation.sdk;

/**
 * This type specifies the currently relevant <code>CrossingViewMode</code>.
 * <p>
 * One of the next enum values:
 *
 * <table border='1' cellspacing='0' cellpadding='4'><tr><th width='100'>Constant</th><th>Value</th><th>Description</th></tr>
 * <tr><td>NONE</td><td>0</td><td>no crossing view available</td></tr>
 * <tr><td>CIRCLE</td><td>1</td><td>circle view</td></tr>
 * <tr><td>CROSSING</td><td>2</td><td>crossing view</td></tr>
 * <tr><td>CONTINUE_ROAD</td><td>3</td><td>continue road view</td></tr>
 * <tr><td>UTURN</td><td>4</td><td>u-turn view</td></tr>
 * </table>
 */
public enum CrossingViewMode {

	ERROR (-1),
	
	/** no crossing view available */
	None (0),
	
	/** circle view */
	Circle (1),
	
	/** crossing view */
	Crossing (2),
	
	/** continue road view */
	ContinueRoad (3),
	
	/** u-turn view */
	UTurn (4);
	
	private int id;

    private CrossingViewMode(int id) {
		this.id = id;
	}
	
	public int getId() {
		return id;
	}
}
