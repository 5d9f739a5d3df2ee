package com.garteren.navigation.segin;

/**
 * Listener for user interaction.
 */
public interface OnUserInteractionListener {
		
	/**
	 * This method is called when the user has started interacting.
	 */
	public void userInteractionStart();
	
	/**
	 * This method is called when the user has stopped interacting.
	 */
	public void userInteractionStop();
}
