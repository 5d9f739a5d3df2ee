/*
 * List preference whose choices are the routing engines known to the Kernel, shown by name and
 * stored as the engine's position string.
 */
package com.garteren.navigation.segin.preferences;

import android.content.Context;
import android.util.AttributeSet;

import com.garteren.navigation.segin.Kernel;

public class RoutingEnginePreference extends SummaryUpdatingListPreference {

	public RoutingEnginePreference(Context context) {
		super(context);
		init();
	}

	public RoutingEnginePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * Fills the entries and entry values from the same engine count, so both arrays have equal
	 * length; with zero engines both are empty.
	 */
	private void init() {
		// Names of all engines
		int n = Kernel.getInstance().getRoutingEngineCount();
		CharSequence[] entries = new CharSequence[n];
		for (int i = 0; i < n; ++i)
			entries[i] = Kernel.getInstance().getRoutingEngine(i).getName(getContext());
		setEntries(entries);
		
		// Only the indices 0, 1, 2, ... n-1
		CharSequence[] entryValues = new CharSequence[n];
		for (int i = 0; i < n; ++i)
			entryValues[i] = String.valueOf(i);
		setEntryValues(entryValues);
	}

}
