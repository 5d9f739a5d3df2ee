/*
 * Zooms the map view with a pinch, but ignores span changes of 2% or less from the span at the
 * start of the gesture. Past that point, each event rescales and redraws the view until onScaleEnd
 * clears the flag.
 */
package com.garteren.navigation.sdk.view;

import com.garteren.navigation.sdk.MapView;
import com.garteren.navigation.sdk.compatibility.ScaleGestureDetector;

public class MapViewOnScaleGestureListener implements OnScaleGestureListener 
{
    MapView view;
    private float startSpan = 0;
    private boolean inProgress = false;
    
    public MapViewOnScaleGestureListener(MapView view) 
    {
        this.view = view;
    }

    @Override
    public boolean isInProgress() {
        return inProgress;
    }
    
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        this.inProgress = false;
        this.startSpan = detector.getCurrentSpan();
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) 
    {
        // The view scale moves opposite to the detector's factor: scale 1000 with a factor of 1.25
        // becomes (int)(1000 * 0.8) = 800.
        float factor = 1.0f / detector.getScaleFactor();
        if(!this.isInProgress())
        {
            // Relative change in span. For example, a start of 200 and a current span of 205 give
            // 0.025, which is above the threshold.
            float fraction = Math.abs(detector.getCurrentSpan() / this.startSpan - 1);
            if(fraction > 0.020f)
            {
                inProgress = true;
            }            
        }
        if(this.isInProgress())
        {
            this.view.setScale((int)(this.view.getScale() * factor));
            this.view.update();
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) 
    {
        this.inProgress = false;
    }
}
