package com.garteren.navigation.segin;

/*
 * Listener which provides informations about updates to the traffic information base.
 * 
 */

public interface TrafficInfoServiceListener {
/**
 * Notification that the traffic information is about to change.
 */
  void onTrafficInfoWillChange();
  
/**
 * Notification that traffic information has changed.
 * @param changes the changes to the traffic information
 */
  void onTrafficInfoChanged(long changes);
  
  void onTrafficRequestFailed();

}
