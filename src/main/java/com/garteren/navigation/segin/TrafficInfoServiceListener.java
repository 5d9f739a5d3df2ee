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
 * @param dataVolume the data volume that the traffic information's update loaded
 */
  void onTrafficInfoChanged(long dataVolume);
  
  /**
   * Notification that a traffic information request failed; no cause or data volume is passed.
   */
  void onTrafficRequestFailed();

}
