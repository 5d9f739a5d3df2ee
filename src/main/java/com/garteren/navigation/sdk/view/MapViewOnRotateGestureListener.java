/*
 * Rotates the map view during a two-finger twist once the summed angle change moves outside a dead
 * zone of plus or minus MINIMUM_ROTATION. Changes inside that zone leave the map as it is.
 * onRotateEnd clears the sum and the flag for the next gesture.
 */
package com.garteren.navigation.sdk.view;

import com.garteren.navigation.sdk.MapView;

public class MapViewOnRotateGestureListener 
    implements RotateGestureDetector.OnRotateGestureListener 
{
    private MapView view;
    private int differenceUntilStart = 0;
    private boolean minRotationExceeded = false;
    private static final int MINIMUM_ROTATION = 10;
    
    public MapViewOnRotateGestureListener(MapView view) 
    {
        this.view = view;
    }

    @Override
    public boolean onRotateBegin(RotateGestureDetector detector) 
    {
        return true;
    }

    @Override
    public boolean onRotate(RotateGestureDetector detector) 
    {
        boolean handled = true;
        if(!this.minRotationExceeded)
        {
            // Example: differences of 4, 4 and 3 add up to 11, which is above 10, so the third
            // call sets the flag and also applies its own difference below.
            differenceUntilStart += detector.getAngleDifference();
            if(differenceUntilStart > MapViewOnRotateGestureListener.MINIMUM_ROTATION 
                || differenceUntilStart < -MapViewOnRotateGestureListener.MINIMUM_ROTATION)
            {
                this.minRotationExceeded = true;
            }
            else
            {
                // The event is reported as unhandled while the sum is still inside the dead zone.
                handled = false;
            }
        }
        
        if(this.minRotationExceeded)
        {
            int orientation = this.view.getOrientation();
            orientation -= detector.getAngleDifference();
            if(orientation < 0)
            {
                // Wraps once below zero. For example, orientation 2 with a difference of 5 gives
                // -3, which is stored as 357.
                orientation += 360;
            }
            this.view.setOrientation(orientation);
            view.update();
        }
        
        return handled;
    }

    @Override
    public boolean onRotateEnd(RotateGestureDetector detector) 
    {
        this.minRotationExceeded = false;
        this.differenceUntilStart = 0;
        
        return true;
    }

}
