package com.garteren.navigation.sdk.view;

import android.view.MotionEvent;

public class DragGestureDetector
{
    private MotionEvent.PointerCoords oldPos = new MotionEvent.PointerCoords();
    private MotionEvent.PointerCoords currPos = new MotionEvent.PointerCoords();
    private boolean isInProgress = false;
    private OnDragGestureListener listener;
    
    public interface OnDragGestureListener 
    {
        public boolean onDragBegin(DragGestureDetector detector);
        public boolean onDrag(DragGestureDetector detector);
        public boolean onDragEnd(DragGestureDetector detector);
    }

    public static class SimpleOnDragGestureListener 
        implements OnDragGestureListener
    {

        public boolean onDragBegin(DragGestureDetector detector)
        {
            return false;
        }

        public boolean onDrag(DragGestureDetector detector)
        {
            return false;
        }

        public boolean onDragEnd(DragGestureDetector detector)
        {
            return false;
        }
    }

    public DragGestureDetector(OnDragGestureListener listener) 
    {
        this.listener = listener;
    }

    public boolean isInProgress()
    {
        return isInProgress;
    }

    public MotionEvent.PointerCoords getOldPos()
    {
        return oldPos;
    }

    public MotionEvent.PointerCoords getCurrPos()
    {
        return currPos;
    }

    public boolean onTouchEvent(MotionEvent event, boolean isConcurrentGestureRunning)
    {
        // If first pointer is down, create pointer for current pos and set old pos = current pos
        if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
            oldPos = new MotionEvent.PointerCoords();
            event.getPointerCoords(0, oldPos);
            
        }
        // If first pointer is not released or moving to any other position
        else if(event.getAction() == MotionEvent.ACTION_MOVE)
        {
            // If no concurrent gesture is running
            if(!isConcurrentGestureRunning)
            {
                event.getPointerCoords(0, currPos);
                // if no drag is currently in progress
                if(!isInProgress())
                {
                    if(this.distance(currPos.x, currPos.y, oldPos.x, oldPos.y) > 50)
                    {
                        isInProgress = true;
                        listener.onDragBegin(this);
                        event.getPointerCoords(0, oldPos);
                    }
                } else { // if a drag is currently in progress
                    listener.onDrag(this);
                    event.getPointerCoords(0, oldPos);
                }
            } else { // If a concurrent gesture is running
                // If there is still a drag in progress, call onDragEnd()
                // and set gesture state to 'not in progress'
                if(isInProgress())
                {
                    this.listener.onDragEnd(this);
                    isInProgress = false;
                }
                event.getPointerCoords(0, oldPos);
                
            }
        }
        // If first or second finger are released
        else if(event.getActionMasked() == MotionEvent.ACTION_CANCEL
             || event.getActionMasked() == MotionEvent.ACTION_UP
             || event.getActionMasked() == MotionEvent.ACTION_POINTER_UP)
        {
            int pointers = event.getPointerCount();
            // If there is only one finger on the display (the one released is
            // counted too)
            if(pointers == 1)
            {
                if(isInProgress)
                {
                    this.listener.onDragEnd(this);
                    isInProgress = false;
                }
                oldPos = new MotionEvent.PointerCoords();
            } else if(event.getActionIndex() == 0) {
                event.getPointerCoords(1, oldPos); 
            }
            
        }
        return true;
    }
    
    public OnDragGestureListener getListener()
    {
        return listener;
    }

    private double distance(float x1, float y1, float x2, float y2) 
    {
        return Math.sqrt((x1-x2) * (x1-x2) + (y1-y2) * (y1-y2));
    }
}
