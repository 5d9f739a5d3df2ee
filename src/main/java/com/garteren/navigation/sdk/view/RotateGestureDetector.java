/*
 * Turns two-finger touch events into rotation callbacks. onTouchEvent measures the direction of
 * the line between the first two pointers with calculateAngle and compares it with the last
 * accepted angle. Once both the change and the finger spread pass their thresholds, it reports
 * begin, rotate and end to the listener. The angle, difference, running total and focus point stay
 * in fields so the listener can read them through the getters during each callback. While the
 * caller reports a concurrent gesture, events are ignored.
 */
package com.garteren.navigation.sdk.view;

import android.view.MotionEvent;
import android.view.View;

public class RotateGestureDetector {

    private View view;
    /**
     * Last accepted angle in degrees, 0 to 359. It only moves when a step passes both thresholds,
     * so small turns add up until they exceed minDifference.
     */
    private int angle = 0;
    private int angleDifference = 0;
    /**
     * Sum of all reported steps; nothing in this class resets it.
     */
    private int totalAngle = 0;
    /**
     * Minimum change in degrees, exclusive, before a step is reported; the three-argument
     * constructor replaces it.
     */
    private int minDifference = 7;
    /**
     * Minimum finger spread as a fraction of the view's diagonal, compared with the result of
     * distance().
     */
    private float minDistance = 0.3f;
    private boolean isInProgress = false;
    private OnRotateGestureListener listener;
    private float focusX;
    private float focusY;
    
    public interface OnRotateGestureListener 
    {
        public boolean onRotateBegin(RotateGestureDetector detector);
        public boolean onRotate(RotateGestureDetector detector);
        public boolean onRotateEnd(RotateGestureDetector detector);
    }
    
    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener 
    {
        @Override
        public boolean onRotateBegin(RotateGestureDetector detector) {
            return false;
        }

        @Override
        public boolean onRotate(RotateGestureDetector detector) {    
            return false;
        }

        @Override
        public boolean onRotateEnd(RotateGestureDetector detector) 
        {   
            return false;
        }
    }
    
    public RotateGestureDetector(OnRotateGestureListener listener, View view) 
    {
        this.listener = listener;
        this.view = view;
    }

    public RotateGestureDetector(OnRotateGestureListener listener, View view, int minDiff) 
    {
        this(listener, view);
        this.minDifference = minDiff;
    }

    public boolean onTouchEvent(MotionEvent event, boolean concurrent) 
    {
        if(!concurrent)
        {
            // If it is a new pointer pressed to the display
            if(event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() == 2)
            {
                MotionEvent.PointerCoords first = new MotionEvent.PointerCoords();
                MotionEvent.PointerCoords second = new MotionEvent.PointerCoords();
                event.getPointerCoords(0, first);
                event.getPointerCoords(1, second);
                // Seeds the baseline when the second finger lands, so the check below on this same
                // event sees a difference of 0 and reports nothing.
                this.angle = this.calculateAngle(first, second);
            }                
            // If it is the second finger pointed to the display
            if(event.getPointerCount() == 2)
            {
                MotionEvent.PointerCoords first = new MotionEvent.PointerCoords();
                MotionEvent.PointerCoords second = new MotionEvent.PointerCoords();
                event.getPointerCoords(0, first);
                event.getPointerCoords(1, second);
                // Calculate angle
                int currentAngle = this.calculateAngle(first, second);
                // Wraps the difference into -180..180 so crossing 0 degrees isn't read as a large
                // turn: going from 350 to 5 gives 345, which becomes -15. A positive value means
                // the measured angle decreased.
                this.angleDifference = this.angle - currentAngle;
                if(this.angleDifference > 180)
                    this.angleDifference -= 360;
                else if(this.angleDifference < -180)
                    this.angleDifference += 360;
                
                // If difference between angles is higher than minimum allowed difference
                if(this.angleDifference > this.minDifference || this.angleDifference < -this.minDifference)
                {
                    // If distance between 2 fingers is larger than minimum allowed distance
                    if(this.distance(first, second) > this.minDistance)
                    {
                        // If this is the first rotation checked in this gesture
                         if(!this.isInProgress)
                         {
                             // Focus is the midpoint of the two fingers at the first reported step
                             // and stays fixed for the rest of the gesture.
                             this.focusX = (first.x + second.x) / 2f;
                             this.focusY = (first.y + second.y) / 2f;
                             // onRotateBegin runs before the flag is set, so isInProgress() still
                             // returns false inside that callback.
                             this.listener.onRotateBegin(this);
                             this.isInProgress = true;
                         }
                        // Save new angle and call listener
                        this.angle = currentAngle;
                        this.totalAngle += this.angleDifference;
                        this.listener.onRotate(this);
                    }
                }
            }
            // If the first finger is released
            if(event.getActionMasked() == MotionEvent.ACTION_POINTER_UP 
                && event.getPointerCount() == 2 && this.isInProgress)
            {
                // A pointer-up with a count of 2 means one of the two fingers is lifting; the
                // count still includes it.
                this.isInProgress = false;
                this.listener.onRotateEnd(this);    
            }
        }
        // Always true, whether or not a callback fired or the event was skipped as concurrent.
        return true;
    }
    
    public OnRotateGestureListener getListener()
    {
        return this.listener;
    }
    
    public int getAngle()
    {
        return this.angle;
    }

    /**
     * Last computed difference, including steps below the threshold that were never reported.
     */
    public int getAngleDifference()
    {
        return this.angleDifference;
    }

    public int getTotalAngle()
    {
        return this.totalAngle;
    }

    public boolean isInProgress()
    {
        return this.isInProgress;
    }

    // Distance between the two pointers relative to the view's diagonal
    public float distance(MotionEvent.PointerCoords first, MotionEvent.PointerCoords second)
    {
        // Divides the finger gap by the view's diagonal, so a 300 px gap on a 300x400 view gives
        // 300 / 500 = 0.6.
        return (float)Math.sqrt(Math.abs(first.x - second.x) * Math.abs(first.x - second.x) 
                                + Math.abs(first.y - second.y) * Math.abs(first.y - second.y)) / (float)Math.sqrt((this.view.getWidth() * this.view.getWidth() 
                                + this.view.getHeight() * this.view.getHeight()));
    }
    
    /**
     * Returns the direction of the vector from the second pointer to the first in whole degrees, 0
     * to 359, measured from +x toward +y (downward on screen); coordinates are truncated to ints
     * first.
     */
    private int calculateAngle(MotionEvent.PointerCoords first, MotionEvent.PointerCoords second) 
    {
        int angle = 0;
        int dx = (int)(first.x - second.x);
        int dy = (int)(first.y - second.y);
        // The axis cases are handled here so the division by dy below never sees zero; for
        // example, dx = 0 with dy > 0 gives 90.
        if(dy == 0)
        {
            if(dx >= 0)
                angle = 0;
            else
                angle = 180;
        }
        else if(dx == 0)
        {
            if(dy >= 0)
                angle = 90;
            else
                angle = 270;
        }
        else
        {
            // The absolute atan gives the offset from the y axis, and the branches below place it
            // by quadrant: (10,10) gives 45, (-10,10) gives 135, (-10,-10) gives 225, (10,-10)
            // gives 315.
            angle = (int)Math.abs(Math.atan((double)dx / dy) * 180 / Math.PI);
            if(dy < 0)
            {
                if(dx >= 0)
                    angle += 270;
                else
                    angle = 270 - angle;
            }
            else
            {
                if(dx >= 0)
                    angle = 90 - angle;
                else
                    angle += 90;
            }
        }
        
        return angle;
    }
    
    /**
     * Returns the midpoint captured when the current rotation began.
     */
    public float getFoxusX()
    {
        return this.focusX; 
    }
    
    public float getFoxusY()
    {
        return focusY;
    }
}
