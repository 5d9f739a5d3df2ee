/*
 * Draws a text view as a road sign. A full-size rounded rectangle is filled in the foreground
 * colour, an inner shape inset by the padding is filled in the background colour, and the text is
 * drawn on top. The inner shape is either a six-sided outline or a rounded rectangle, chosen by
 * the motorway-style flag. Both shapes are built in onSizeChanged, so onDraw relies on it having
 * run first.
 */
package com.garteren.navigation.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

public class RoadSignView extends TextView {
	
	private Paint backgroundPaint;
	private Paint foregroundPaint;
	
	private Path contentPath;
	private RectF contentRect;
	private RectF backgroundRect;
	
	/**
	 * vRatio is the fraction of content height used for the cut corners at top and bottom; hRatio
	 * places the top and bottom points across the width.
	 */
	private float vRatio = 0.1f;
	private float hRatio = 0.5f;

	private boolean germanHighwayStyle;
	
	public RoadSignView(Context context) {
		super(context);
		init();
	}
	
	public RoadSignView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		readAttrs(attrs);
	}
	
	public RoadSignView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		readAttrs(attrs);
	}

    public void setGermanMotorwayStyle(boolean style) {
        germanHighwayStyle = style;
    }
    
    private void init() {
		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		backgroundPaint.setColor(Color.BLACK);
		foregroundPaint.setColor(Color.WHITE);
		
		backgroundPaint.setStyle(Paint.Style.FILL);
		foregroundPaint.setStyle(Paint.Style.FILL);
		
		contentPath = new Path();
    }
    
	private void readAttrs(AttributeSet attrs) {
		int attrCount = attrs.getAttributeCount();

		for (int i = 0; i < attrCount; ++i) {
			// Attributes are matched by local name only; a value that is not an int falls back to
			// the default colour.
			if ("backgroundColor".equals(attrs.getAttributeName(i))) {
				setBackgroundColor(attrs.getAttributeIntValue(i, Color.BLACK));
			} else if ("foregroundColor".equals(attrs.getAttributeName(i))) {
				setForegroundColor(attrs.getAttributeIntValue(i, Color.WHITE));
			}
		}
	}
	
	protected void onDraw(Canvas canvas) {
		// The foreground paint fills the whole view, so the padding shows as a border in the
		// foreground colour around the inner shape.
		canvas.drawRoundRect(backgroundRect, 4.0f, 4.0f, foregroundPaint);
		if (germanHighwayStyle) {
            canvas.drawPath(contentPath, backgroundPaint);
		} else {
			canvas.drawRoundRect(contentRect, 4.0f, 4.0f, backgroundPaint);
		}
		super.onDraw(canvas);
	}
	
	public int getBackgroundColor() {
		return backgroundPaint.getColor();
	}
	
	@Override
	public void setBackgroundColor(int backgroundColor) {
		backgroundPaint.setColor(backgroundColor);
	}
	
	public int getForegroundColor() {
		return foregroundPaint.getColor();
	}
	
	public void setForegroundColor(int foregroundColor) {
		foregroundPaint.setColor(foregroundColor);
		// The text uses the same colour as the border.
		setTextColor(foregroundColor);
	}
	
	protected void onSizeChanged (int w, int h, int oldw, int oldh) {
		backgroundRect = new RectF(0,0,w,h);
		
		float pl = getPaddingLeft();
		float pt = getPaddingTop();
		float pr = getPaddingRight();
		float pb = getPaddingBottom();
		float ww = w - pl - pr;
		float hh = h - pt - pb;
		
		contentPath.reset();
		// With w=100, h=40 and no padding the points are (0,4), (50,0), (100,4), (100,36),
		// (50,40), (0,36), then back to the start.
		contentPath.moveTo(pl, pt + (vRatio * hh));
		contentPath.lineTo(pl + (hRatio * ww), pt);
		contentPath.lineTo(w - pr, pt + (vRatio * hh));
		contentPath.lineTo(w - pr, h - pb - (vRatio * hh));
		contentPath.lineTo(pl + (hRatio * ww), h - pb);
		contentPath.lineTo(pl, h - pb - (vRatio * hh));
		
		contentPath.lineTo(pl, pt + (vRatio * hh));
		
		contentRect = new RectF(pl, pt, w - pr, h - pb);
	}
}
