/*
 * Callbacks fired when the pin moves to a new position and when the map is tapped.
 */
package com.garteren.navigation.segin;

import com.garteren.navigation.sdk.Position;

public interface OnPinPosChangedListener {
	public void onPinPosChanged(Position pinPos);
	public void onMapTapped();
}
