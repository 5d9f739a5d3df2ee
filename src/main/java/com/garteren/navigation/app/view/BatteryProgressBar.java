package com.garteren.navigation.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class BatteryProgressBar extends ProgressBar {

	/** the width of the battery's contour in dp*/
	private static final float contourWidthDp = 4f;
	/** the battery's contour width im pixels */
	private float contourWidth;
	
	/** the ratio of the battery tip's width to the total width */
	private static final float tipWidth = 0.1f;
	/** the ratio of the battery tip's height to the body's height */
	private static final float tipHeight= 0.5f;
	
	private Paint contourPaint;
	/** uncolored content of the bar */
	private RectF innerRect;
	/** tips of the battery */
	private RectF tipRect;
	/** colored content of the bar */
	private RectF innerProgress;
	/** colored content of the tip */
	private RectF tipProgress;
	private Paint progressPaint;
	private Paint textPaint;
	
	/** the battery's contour as a (closed) path */
	private Path contourPath;
	
	/** color of the filed bar */
	private static final int color1 = Color.rgb(13, 211, 150);
	private static final int color2 = Color.rgb(253, 18, 77);
	
	public BatteryProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public BatteryProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BatteryProgressBar(Context context) {
		super(context);
		init();
	}

	/**
	 * Prepares everything to draw the battery.
	 */
	private void init() {
		updateRects(getWidth(), getHeight());

		contourPath = new Path();
		
		progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setColor(color1);
		progressPaint.setStyle(Style.FILL_AND_STROKE);
		progressPaint.setAntiAlias(true);
		progressPaint.setStrokeWidth(contourWidth);
		
		float dpi = getResources().getDisplayMetrics().density;
		contourWidth = contourWidthDp * dpi;
		contourPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		contourPaint.setColor(Color.GRAY);
		contourPaint.setStyle(Style.STROKE);
		contourPaint.setAntiAlias(true);
		contourPaint.setStrokeWidth(contourWidth);
		
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setStyle(Style.FILL_AND_STROKE);
		textPaint.setStrokeWidth(1 * dpi);
		textPaint.setTextSize(30);
	}
	
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// draw the content
		canvas.drawRect(innerProgress, progressPaint);
		if (getProgress() > 0.9f * getMax())
			canvas.drawRect(tipProgress, progressPaint);
		// draw the battery contour
		canvas.drawPath(contourPath, contourPaint);
		
		// draw the label
		String text = String.valueOf((int) ((float) (getProgress() * 100) / getMax())); 
		Rect textBounds = new Rect();
		text += "%";
		textPaint.getTextBounds(text, 0, text.length(), textBounds);
		float x = innerRect.centerX() - textBounds.width() / 2f;
		float y = innerRect.centerY() + textBounds.height() / 2f;
		
		canvas.drawText(text, x, y, textPaint);
		
		super.onDraw(canvas);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		updateRects(w, h);
		
		// now create the battery contour path
		contourPath.reset();
		contourPath.moveTo(innerRect.left, innerRect.bottom);
		contourPath.lineTo(innerRect.left, innerRect.top);
		contourPath.lineTo(innerRect.right, innerRect.top);
		contourPath.lineTo(innerRect.right, tipRect.top);
		contourPath.lineTo(tipRect.right, tipRect.top);
		contourPath.lineTo(tipRect.right, tipRect.bottom);
		contourPath.lineTo(innerRect.right, tipRect.bottom);
		contourPath.lineTo(innerRect.right, innerRect.bottom);
		contourPath.close();
		
		updateProgress();
	}

	/**
	 * Updates the rectangles to make a battery indicator fit
	 * to size w x h.
	 * @param w the new width
	 * @param h the new height
	 */
	private void updateRects(int w, int h) {
		// extend each padding by a contour width
		float pl = getPaddingLeft() + contourWidth;
		float pt = getPaddingTop() + contourWidth;
		float pr = getPaddingRight() + contourWidth;
		float pb = getPaddingBottom() + contourWidth;
		
		// make the content of the battery fit into the given dimensions
		float heightForTip = h - pb;
		innerRect = new RectF(
				pl, pt, 
				w - pr - tipWidth * (w - pr - pl) , heightForTip);
		tipRect = new RectF(innerRect.right, innerRect.top + innerRect.height() * 0.25f,
				w - pr, innerRect.bottom - innerRect.height() * 0.25f);
	}
	
	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		updateProgress();
	}
	
	private void updateProgress() {
		// need to be initialized
		if (innerRect == null || tipRect == null)
			return;
		
		float p = getProgress();
		float m = getMax();
		
		if (p > getMax() * 0.9f) {
			// show some tip area as well
			innerProgress = innerRect;
			// color the percentage of the tip which is displayed
			float tipPercentage = (p - m + m * 0.1f) / (m * 0.1f);
			float tipWidth = tipRect.width() * tipPercentage;
			// start slightly left of the tip to cover the contour edge
			tipProgress = new RectF(tipRect.left - 2, tipRect.top,
					tipRect.left + tipWidth, tipRect.bottom);
		} else {
			// only fill the inner rectangle
			float pw = innerRect.width() * p / (m * 0.9f);
			innerProgress = new RectF(
					innerRect.left, innerRect.top, innerRect.left + pw, innerRect.bottom);
		}
	}
	
}
