package com.garteren.navigation.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;
import android.util.AttributeSet;
import android.widget.TextView;

import com.garteren.navigation.app.R;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.UserDataAccess;

public class EnergyGaugeView extends TextView {

	/** the length of the four rating sections of the gauge in %*/ 
	private static final int secLengths[] = new int[] {
		15, 35, 35, 15
	};
	/** the labels of the four rating sections */
	private static final int secLabels[] = new int[] {
		R.string.energy_consumption_recup, R.string.energy_consumption_eco,
		R.string.energy_consumption_high, R.string.energy_consumption_max
	};
	/** the colors of the four rating sections */
	private static final int secColors[] = new int[] {
		Color.rgb(37, 145, 185), Color.rgb(13, 211, 150), 
		Color.rgb(252, 71, 52), Color.rgb(253, 18, 77), 
	};

	/** the range of the orientation of the gauge in degrees */
	private static final int arcAngle = 230;
	/** angle where the arc starts */
	private static final int minAngle = 155; 
	/** angle where the arc ends */
	private static final int maxAngle = 385;
	
	private static final float lineWidthDp = 8f;
	/** the length of the ticks at the arc ends in fractions of the radius */
	private static final float tickLen = 0.2f;
	/** the width of the labeled arcs in dp */
	private static final float innerWidthDp = 6f;
	/** the width of the needle base */
	private static final float needleBaseWithDp = 10f; 
	
	/** the width of the 'state segments' (recup, eco, ...) */
	private static float innerWidth;
	/** the inset of the section arcs in fractions of the radius */
	private static final float arcSpacing = .16f;
	/** the width of the outer arc in px */
	private static float lineWidth;
	/** the base width of the needle in px */
	private static float needleBaseWith;
	/** ratio of the view's height to its width */
	private static final float ratio = 1.f;
	/** the length of the needle relative to the radius */
	private static final float needleLen = 0.7f;

	/** spacing in pixels between the gauge and the content box */
	private static final float spacingUnderGauge = 20f;
	
	/** the form of the needle */
	private Path needle;
	
	/** the size of the area surrounded by the gauge */
	private RectF contentRect;
	/** the form of the gauge */
	private Path outerArc;
	/** the four arcs for the different rating sections */
	private Path[] secArcs;
	
	/** current gauge orientation in percent */
	private int deflectionPercent;
	/** how much the gauge needle has been deflected */
	private float deflection;
	
	private Paint needlePaint;
	private Paint foregroundPaint;
	/** the 'current state' box where 'eco' or 'recup' etc. is drawn */
	private RectF currentStateBox;
	/** the 'current state' box background color */
	private Paint currentStateBoxPaint;
	/** text color of the currentStat box*/
	private Paint currentStateLabelPaint;
	/** index to the secLabels - the currently shown text */
	private int currentState;
	private Paint secPaints[];
	
	/** the maximum energy gauge value */
	private float maxDeflection;
	/** the minimum energy gauge value */
	private float minDeflection;
	
	/**
	 * Gets the deflection in %, i.e. how full the gauge is on a scale from 0..100.
	 * @return deflection range 0..100 
	 */
	public int getDeflectionPercent() {
		return deflectionPercent;
	}
	
	/** sets how much the gauge shall deflect */
	public void setDeflection(float deflection) {
		this.deflection = deflection;
		updateNeedle();
	}
	
	/** sets the minimum and maximum energy value the indicator uses to display */ 
	public void setMinMaxDeflection(float minDeflection, float maxDeflection) {
		this.minDeflection = minDeflection;
		this.maxDeflection = maxDeflection;
	}
	

	public EnergyGaugeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
		readAttrs(attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int chosenWidth = 50;
		int chosenHeight = 50;

		if (heightMode == MeasureSpec.EXACTLY) {
			chosenHeight = heightSize;
			chosenWidth = (int) (chosenHeight * ratio);
		}
		if (widthMode == MeasureSpec.EXACTLY) {
			chosenWidth = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			chosenWidth = Math.min(chosenWidth, widthSize);
		}
		
		// derive the height from the width
		chosenHeight = (int) (chosenWidth * ratio);
		if (heightMode == MeasureSpec.AT_MOST)
			chosenHeight = Math.min(chosenHeight, heightSize);

		setMeasuredDimension(chosenWidth, chosenHeight);
	}
	
	public EnergyGaugeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isInEditMode())
			return;
		
		init();
		readAttrs(attrs);
	}

	public EnergyGaugeView(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Prepares everything to draw the gauge.
	 */
	private void init() {
		contentRect = new RectF(0, 0, getWidth(), getHeight());
		currentStateBox = new RectF();
		needle = new Path();
		outerArc = new Path();
		secArcs = new Path[4];
		for (int i = 0; i < 4; i++)
			secArcs[i] = new Path();
		currentState = 0;
		
		float dpi = getResources().getDisplayMetrics().density;
		lineWidth = lineWidthDp * dpi;
		innerWidth = innerWidthDp * dpi;
		needleBaseWith = needleBaseWithDp * dpi;
		
		foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		foregroundPaint.setColor(Color.WHITE);
		foregroundPaint.setStyle(Style.STROKE);
		foregroundPaint.setStrokeWidth(lineWidth);
		
		currentStateBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		currentStateBoxPaint.setColor(Color.WHITE);
		currentStateBoxPaint.setStyle(Style.FILL);
		
		currentStateLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		currentStateLabelPaint.setColor(Color.WHITE);
		currentStateLabelPaint.setStyle(Style.FILL);
		currentStateLabelPaint.setTextSize(15 * dpi);
		
		needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		needlePaint.setColor(Color.WHITE);
		needlePaint.setStyle(Style.FILL_AND_STROKE);
		needlePaint.setStrokeJoin(Join.ROUND);
		needlePaint.setStrokeCap(Cap.ROUND);
		needlePaint.setAntiAlias(true);
		needlePaint.setStrokeWidth(8);
		
		secPaints = new Paint[4];
		for (int i = 0; i < 4; i++) {
			secPaints[i] = new Paint(Paint.ANTI_ALIAS_FLAG);
			secPaints[i].setStyle(Style.STROKE);
			secPaints[i].setStrokeWidth(innerWidth);
			secPaints[i].setColor(secColors[i]);
		}
		
		deflectionPercent = 15;
		deflection = 0;

		UserDataAccess da = Kernel.getInstance().getUserDataAccess();
		String gaugeMaxValueString = "";
		String gaugeMinValueString = "";
		try {
			gaugeMaxValueString = da.getValueByKey("EV_GaugeMaxValue", 0).getValue();
			gaugeMinValueString = da.getValueByKey("EV_GaugeMinValue", 0).getValue();
		} catch (Exception e) { }
		
		try {
			maxDeflection = Float.valueOf(gaugeMaxValueString);
		} catch (NumberFormatException nfe) {
			// set a default value (EV specific) 
			maxDeflection = 20;
		}
		try {
			minDeflection = Float.valueOf(gaugeMinValueString);
		} catch (NumberFormatException nfe) {
			// set a default value (EV specific) 
			minDeflection = -5;
		}
	}
	
	private void readAttrs(AttributeSet attrs) {
		for (int i = 0, cnt = attrs.getAttributeCount(); i < cnt; i++) {
			if ("deflection".equals(attrs.getAttributeName(i)))
				deflectionPercent = attrs.getAttributeIntValue(i, 0);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {

		if (isInEditMode())
			return;
		
		for (int i = 0; i < 4; i++) {
			canvas.drawPath(secArcs[i], secPaints[i]);
		}
		canvas.drawPath(outerArc, foregroundPaint);
		canvas.drawPath(needle, needlePaint);

		// draw the current state as text and text background
		canvas.drawRect(currentStateBox, currentStateBoxPaint);
		// draw the label
		String text = getResources().getString(secLabels[currentState]); 
		Rect textBounds = new Rect();
		currentStateLabelPaint.getTextBounds(text, 0, text.length(), textBounds);
		float x = currentStateBox.centerX() - textBounds.width() / 2f;
		float y = currentStateBox.centerY() + textBounds.height() / 2f;
		
		canvas.drawText(text, x, y, currentStateLabelPaint);
		
		super.onDraw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		float pl = getPaddingLeft();
		float pt = getPaddingTop();
		float pr = getPaddingRight();
		float pb = getPaddingBottom();
		contentRect = new RectF(pl, pt, w - pr, h - pb);

		
		float cx = contentRect.centerX(); 
		float cy = contentRect.centerY(); 
		float radius = Math.min(
				  contentRect.width() / 2f
				, contentRect.height() / 2f
				);
		
		// the needle depends on the content size
		updateNeedle();
		
		float minArcY = cy + (float) Math.sin(Math.toRadians(25)) * radius;
		float minArcX = cx - (float) Math.cos(Math.toRadians(25)) * radius;
		float maxArcY = cy + (float) Math.sin(Math.toRadians(25)) * radius;
		float maxArcX = cx + (float) Math.cos(Math.toRadians(25)) * radius;
		float midArcX = cx;
		float midArcY = cy - radius;

		// draw the outline as two arcs with ticks at both ends and in the middle
		outerArc.reset();
		outerArc.moveTo(minArcX + (cx - minArcX) * tickLen, minArcY + (cy - minArcY) * tickLen);
		outerArc.arcTo(contentRect, minAngle, arcAngle / 2f);
		outerArc.lineTo(midArcX + (cx - midArcX) * tickLen, midArcY + (cy - midArcY) * tickLen);
		outerArc.arcTo(contentRect, minAngle + arcAngle / 2f, arcAngle / 2f);
		outerArc.lineTo(maxArcX + (cx - maxArcX) * tickLen, maxArcY + (cy - maxArcY) * tickLen);
		
		// take into account the width of the line caps
		float spacingAng = (float)Math.toDegrees(lineWidth / radius);
		
		RectF innerRect = new RectF(cx - (1 - arcSpacing) * radius, cy - (1 - arcSpacing) * radius, 
				cx + (1 - arcSpacing) * radius, cy + (1 - arcSpacing) * radius); 
		
		// now take the segment lengths into account as well
		secArcs[0].reset();
		secArcs[0].arcTo(innerRect
				, minAngle + spacingAng, 
				(secLengths[0] / 50f) * (arcAngle / 2f - 2 * spacingAng) ); // each half of the gauge covers 50 % of the range
		secArcs[1].reset();
		secArcs[1].arcTo(innerRect
				, minAngle + 2 * spacingAng + (secLengths[0] / 50f) * (arcAngle / 2f - 2 * spacingAng), 
				(secLengths[1] / 50f) * (arcAngle / 2f - 2 * spacingAng) - spacingAng);
		secArcs[2].reset();
		secArcs[2].arcTo(innerRect
				, minAngle + arcAngle / 2f + spacingAng, 
				(secLengths[2] / 50f) * (arcAngle / 2f - 2 * spacingAng));
		secArcs[3].reset();
		secArcs[3].arcTo(innerRect
				, minAngle + arcAngle / 2f + 2 * spacingAng + (secLengths[2] / 50f) * (arcAngle / 2f - 2 * spacingAng), 
				(secLengths[3] / 50f) * (arcAngle / 2f - 2 * spacingAng) - spacingAng);
		
		// That's where the text in the middle is drawn
		currentStateBox = new RectF(minArcX, minArcY + spacingUnderGauge, maxArcX, contentRect.bottom);
	}

	private void updateNeedle() {

		if (deflection < 0) {
			float absPercent = deflection / minDeflection;
			if (absPercent > 1)
				absPercent = 1;
			deflectionPercent = (int)(secLengths[0] - secLengths[0] * absPercent);
		} else {
			float absPercent = deflection / maxDeflection;
			if (absPercent > 1)
				absPercent = 1;
			deflectionPercent = (int)(secLengths[0] + (100f - secLengths[0]) * absPercent);
		}
		
		int currentStateBoxColor = 0;
		
		// find the color of the box
		int cnt = 0;
		for (int i = 0; i < 4; i++) {
			cnt += secLengths[i];
			if (deflectionPercent < cnt || i == secLengths.length - 1) {
				currentStateBoxColor = secColors[i];
				currentState = i;
				break;
			}
		}

		// gradient goes from -something to something, with 2 colors it looks
		// weird, with three colors, a box and some padding it looks ok
		int bg = getResources().getColor(R.color.actionbar_background);
		int gradColors[] = new int[] { bg, currentStateBoxColor, bg };
		currentStateBoxPaint.setShader(new LinearGradient(
				  currentStateBox.left, 0
				, currentStateBox.right, 0
				, gradColors
				, null, TileMode.CLAMP));

		float cx = contentRect.centerX(); 
		float cy = contentRect.centerY(); 
		float radius = Math.min(
				  contentRect.width() / 2f
				, contentRect.height() / 2f
				);

		float needleRad = deflectionPercent * 2.3f - 25;
		float ptOnArcY = cy - (float) Math.sin(Math.toRadians(needleRad)) * radius * needleLen;
		float ptOnArcX = cx - (float) Math.cos(Math.toRadians(needleRad)) * radius * needleLen;
		float needleTurnAng = 90 - needleRad;
		float nbY1 = cy - (float) Math.sin(Math.toRadians(needleTurnAng)) * needleBaseWith / 2;
		float nbX1 = cx + (float) Math.cos(Math.toRadians(needleTurnAng)) * needleBaseWith / 2;
		float nbY2 = cy + (float) Math.sin(Math.toRadians(needleTurnAng)) * needleBaseWith / 2;
		float nbX2 = cx - (float) Math.cos(Math.toRadians(needleTurnAng)) * needleBaseWith / 2;
		
		needle.reset();
		needle.moveTo(nbX1, nbY1);
		needle.lineTo(nbX2, nbY2);
		needle.lineTo(ptOnArcX, ptOnArcY);
		needle.lineTo(nbX1, nbY1);
	}
}
