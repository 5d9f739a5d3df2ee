package com.garteren.navigation.app;

public interface OnEnergyManagerStateChanged {

	/**
	 * Gets called, if the state of the EnergyManager changed.
	 */
	public void onEnergyManagerStateChanged();
}
