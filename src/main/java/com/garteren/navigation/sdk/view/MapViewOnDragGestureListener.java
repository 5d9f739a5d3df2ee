/*
 * Turns each drag step into a map move. The detector's old and current positions are truncated to
 * int pixels and passed to translateMapByPixelPos, then the view is redrawn, and the event is
 * always reported as handled.
 */
package com.garteren.navigation.sdk.view;

import com.garteren.navigation.sdk.MapView;

public class MapViewOnDragGestureListener 
    extends DragGestureDetector.SimpleOnDragGestureListener
{
    private MapView view;

    public MapViewOnDragGestureListener(MapView view) {
        this.view = view;
    }

    @Override
    public boolean onDrag(DragGestureDetector detector) 
    {
        this.view.translateMapByPixelPos((int)detector.getOldPos().x, (int)detector.getCurrPos().y, (int)detector.getCurrPos().x, (int)detector.getOldPos().y);
        view.update();
        return true;
    }
}
