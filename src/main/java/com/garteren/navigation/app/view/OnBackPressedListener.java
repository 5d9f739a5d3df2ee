package com.garteren.navigation.app.view;

public interface OnBackPressedListener {
	/**
	 * There was a back pressed event
	 */
    void onBackPressed();
}
