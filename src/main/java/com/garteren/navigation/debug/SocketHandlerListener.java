package com.garteren.navigation.debug;

/**
 * SocketHandlerListener gets called when a new
 * message was received through a local server. 
 */
public interface SocketHandlerListener {

	/**
	 * called when a string was received through a local server
	 */
	void onReceiveMessage(String message);
	
}
