package com.garteren.navigation.sdk;

/**
 * Callback methods for initializing the Navigation SDK
 */

public interface OnInitializeListener {
    /**
     * Callback method called when the Navigation SDK has finished initializing.
     */
    void onInitialize();

    /**
     * Callback method called when the map display (the class <code>MapView</code>) has finished initializing.
     */
    void onFirstTimeDrawn();
}
