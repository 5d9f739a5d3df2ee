/*
 * Draws its image rotated about the view's center by a stored angle in degrees. setOrientation
 * stores the angle and invalidates, which triggers onDraw.
 */
package com.garteren.navigation.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class KompassView extends ImageView {
	
	private int orientation;
	
    @Override
    protected void onDraw(Canvas canvas) 
    {
	    // The canvas is rotated before super.onDraw, so the image is drawn already turned, with
	    // positive values turning it clockwise.
	    canvas.rotate(orientation,getWidth()/2,getHeight()/2);
	    super.onDraw(canvas);    	
    }

	public KompassView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		prepare();
	}

	public KompassView(Context context, AttributeSet attrs) {
		super(context, attrs);
		prepare();		
	}

	public KompassView(Context context) {
		super(context);
		prepare();
	}
	
	private void prepare()
	{
	}
	
	public void setOrientation(int orientation)
	{
		this.orientation = orientation;
		
		invalidate();
	}

}
