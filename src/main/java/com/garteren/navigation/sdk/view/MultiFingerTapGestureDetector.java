package com.garteren.navigation.sdk.view;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import java.util.Date;

public class MultiFingerTapGestureDetector 
{
    private static final int DOUBLE_TAP_TIMEOUT = 300;
    private static final int DOUBLE_TAP_MAX_DURATION = 500;
    private static final int MAX_TAP_DISTANCE = 35; // in pixels
    private long lastActionUpTime = 0;
    private int pointerCount = 0;
    private boolean actionUp = false;
    private MotionEvent.PointerCoords downCoords = new MotionEvent.PointerCoords();
    private MotionEvent.PointerCoords upCoords = new MotionEvent.PointerCoords();
    private MultiFingerTapMessageHandler messageHandler = new MultiFingerTapMessageHandler();
    private OnMultiFingerTapGestureListener listener;
    private float distance = 0;
    
    public interface OnMultiFingerTapGestureListener 
    {
        public boolean onMultiFingerTap(MultiFingerTapGestureDetector detector);
        public boolean onMultiFingerDoubleTap(MultiFingerTapGestureDetector detector);
    }

    public static class SimpleOnMultiFingerTapGestureListener 
        implements OnMultiFingerTapGestureListener 
    {
        @Override
        public boolean onMultiFingerTap(MultiFingerTapGestureDetector detector) {
            return false;
        }

        @Override
        public boolean onMultiFingerDoubleTap(MultiFingerTapGestureDetector detector) {
            return false;
        }
    }
    
    public MultiFingerTapGestureDetector(OnMultiFingerTapGestureListener listener) 
    {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) 
    {
        // If first pointer is down, we have a single tap
        if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
            this.actionUp = false;
            // if we are waiting for any tap type, we did a multi finger double tap ...
            if(messageHandler.hasMessages(MultiFingerTapMessageHandler.MSG_SINGLE_TAP)) 
            {
                messageHandler.removeMessages(MultiFingerTapMessageHandler.MSG_SINGLE_TAP);
                // Do nothing, since double tap was already called
            } else { // if we are not waiting for any other tap type, send a single tap message
                event.getPointerCoords(0, downCoords);
                distance = 0;
                messageHandler.sendEmptyMessageDelayed(MultiFingerTapMessageHandler.MSG_SINGLE_TAP, DOUBLE_TAP_TIMEOUT);
                
            }
            pointerCount = 1;
        }
        // If first pointer is moving, update distance to down point
        else if(event.getAction() == MotionEvent.ACTION_MOVE) 
		{
		    distance = Math.abs(event.getX(0) - downCoords.x) + Math.abs(event.getY(0) - downCoords.y); 
		}
		else if(event.getAction() == MotionEvent.ACTION_UP)
		{
		    this.actionUp = true;
		    // Check if we have a multi finger double tap
		    if (lastActionUpTime > 0 && (new Date().getTime() - lastActionUpTime) < (DOUBLE_TAP_MAX_DURATION))
		    {
		        listener.onMultiFingerDoubleTap(this);
		        lastActionUpTime = 0;
		    }
		    lastActionUpTime = new Date().getTime();
		}
		// If additional pointers were pointed at the display
        else if(event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) 
        {
            pointerCount++;
        } 
        // If additional pointers lifted, store position
        else if(event.getActionMasked() == MotionEvent.ACTION_POINTER_UP)
        {
            event.getPointerCoords(0, upCoords);
        }
        return true;
    }

    public float getDownPositionX()
    {
        return downCoords.x;
    }

    public float getDownPositionY()
    {
        return downCoords.y;
    }

    public long getPointerCount()
    {
        return pointerCount;
    }

    public class MultiFingerTapMessageHandler extends Handler 
    {
        // DO NOT CHANGE THIS
        public static final int MSG_SINGLE_TAP = 2000;
        
        @Override
        public void handleMessage(Message msg) 
        {
            switch (msg.what) 
            {
                case MultiFingerTapMessageHandler.MSG_SINGLE_TAP:
                    // Only report single tap, if up event has occurred and no move has occurred in between
                    if(MultiFingerTapGestureDetector.this.actionUp 
                        && MultiFingerTapGestureDetector.this.distance <= MAX_TAP_DISTANCE) {
                        MultiFingerTapGestureDetector.this.listener.onMultiFingerTap(MultiFingerTapGestureDetector.this);
                    }
                    MultiFingerTapGestureDetector.this.lastActionUpTime = 0;
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
