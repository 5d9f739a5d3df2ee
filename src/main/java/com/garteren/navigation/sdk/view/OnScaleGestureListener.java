package com.garteren.navigation.sdk.view;

import com.garteren.navigation.sdk.compatibility.ScaleGestureDetector;

public interface OnScaleGestureListener extends ScaleGestureDetector.OnScaleGestureListener
{
    /**
     * Checks if this gesture is currently in progress
     * @return Returns true if the gesture is currently running, otherwise false
     */
    boolean isInProgress();    
}
