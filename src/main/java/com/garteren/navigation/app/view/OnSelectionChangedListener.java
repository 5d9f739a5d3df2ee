package com.garteren.navigation.app.view;

public interface OnSelectionChangedListener {
	/**
	 * Selection has changed
	 * @param selectionIndex The current selection index
	 */
    void selectionChanged(int selectionIndex);
}
