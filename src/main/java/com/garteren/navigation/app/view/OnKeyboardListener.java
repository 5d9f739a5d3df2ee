package com.garteren.navigation.app.view;

public interface OnKeyboardListener {
	/**
	 * The keyboard opened or closed
	 * @param opened Opened or closed?
	 */
	void keyboardOpened(boolean opened);
}
