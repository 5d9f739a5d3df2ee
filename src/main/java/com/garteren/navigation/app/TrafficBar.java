/*
 * Draws the remaining route as a tall vertical strip: colored traffic bars from a TrafficAdapter,
 * distance labels, the ccp image at the bottom and the destination image at the top. onMeasure
 * sizes the height from the remaining route length and then calls reloadImages and reload. reload
 * turns adapter data into pixel rectangles and label positions through the transformer, and onDraw
 * only paints those cached lists. Adapter changes reach reload through the observer registered in
 * setAdapter. After each reload or measure, a linked ScrollView is scrolled to the bottom unless
 * stopAutoScroll has paused that.
 */
package com.garteren.navigation.app;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;

public class TrafficBar extends View {

    // Border for the main bar
    private static final int MAIN_BAR_BORDER = 4;
    // Border for the traffic bars
    private static final int TRAFFIC_BAR_BORDER = 2;
    private ScrollView scrollView;

     /**
      * Both change and invalidation rebuild every cached bar and label, so the view never draws
      * stale pixel coordinates.
      */
     class TrafficBarDataObserver extends DataSetObserver {
        @Override
		public void onChanged() {
			reload();  
        }

		@Override
		public void onInvalidated() {
			reload();
		}
    }

    /**
     * This representation hold all information about a colored Bar
     */
    public class Bar {
        RectF rect;
        Paint paint;

        public Bar(RectF rect, Paint paint) {
            super();
            this.rect = rect;
            this.paint = paint;
        }
    }

    /**
     * This representation hold all information about a distance string to draw
     */
    public class Distance {
        float position;
        String text;
        Paint paint;
        float x;
        float y;

        public Distance(float position, String text, Paint paint) {
            super();
            this.position = position;
            this.text = text;
            this.paint = paint;
            // This centers the text horizontally using the view width at construction time, so
            // labels must be rebuilt after the width changes. Half the text size moves the
            // baseline down so the text sits roughly centered on its grid position.
            x = (getWidth() - this.paint.measureText(this.text)) / 2;
            y = paint.getTextSize() / 2;
        }
    }

    public abstract class PositionTransformer {
        public abstract float toPixel(float position);
    }

    private Paint bg;
    private Bitmap ccp;
    private Bitmap destination;
    private Paint imgPaint;

    private TrafficAdapter adapter;

    TrafficBarDataObserver observer = new TrafficBarDataObserver();

    PositionTransformer transformer = new LinearTransformer();

    ArrayList<Bar> normalizedBars = new ArrayList<Bar>();

    ArrayList<Distance> distances = new ArrayList<Distance>();

    private int oldWidth = 0;
    private int oldHeight = 0;

    private long stopAutoScrollStartTime = 0;
    private int stopAutoScrollDuration = 0;

    public TrafficBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        bg = new Paint(Paint.ANTI_ALIAS_FLAG);
        bg.setStyle(Paint.Style.FILL);
        bg.setColor(context.getResources().getColor(R.color.assistant_traffic_background));
        // This default adapter gets no observer, so its changes cause no reload until setAdapter
        // is called.
        adapter = new TrafficOnRouteAdapterMock(context);

    }

    public void setScrollView(ScrollView scrollview) {
        scrollView = scrollview;
    }

    /**
     * The position is made relative to the current location, then flipped so that nearer traffic
     * sits lower. Example: remaining 100000, bar height 1000, relative position 20000 and length
     * 10000 give pos 800 and lng 100, so the rectangle spans 700 to 800.
     */
    public Bar createTrafficBar(int position, int length, int color) {
        Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
        brush.setColor(color);
        brush.setStyle(Paint.Style.FILL);

        float pos = getBarHeight() - transformer.toPixel(position - adapter.getDistOnRouteFromStart());
        float lng = transformer.toPixel(length);

        Bar bar = new Bar(new RectF(TRAFFIC_BAR_BORDER, pos - lng, getWidth() - TRAFFIC_BAR_BORDER, pos), brush);
        return bar;
    }

    public Distance createDistance(int position, Paint brush) {
        String distanceString = position / 1000 + "";
        Distance dist = new Distance(position, distanceString, brush);
        return dist;
    }

    // The Height of the Traffic bar reduced by the dimensions of the CCP image at the end.
    private float getBarHeight() {
        // The bar ends at the vertical middle of the square ccp image, which is drawn from height
        // minus width to height.
        return (float)getHeight() - getWidth() / 2;
    }

    public void setAdapter(TrafficAdapter adapter) {
        if (adapter == null) {
            throw new NullPointerException("Given adapter is null");
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        reload();
    }

    public void scrollToPosition() {
        // A start time of 0 means no pause is active. Otherwise scrolling waits until the pause
        // has elapsed, and both fields are cleared once it scrolls.
        if (scrollView != null && (stopAutoScrollStartTime == 0 || stopAutoScrollStartTime + stopAutoScrollDuration < System.currentTimeMillis())) {
        	// This scrolls so the bottom of this view, where the current location is drawn, lines
        	// up with the bottom of the ScrollView.
        	scrollView.scrollTo(0, getHeight() - scrollView.getHeight());
            stopAutoScrollStartTime = 0;
            stopAutoScrollDuration = 0;
        }
    }

    private void reload() {        
		// New lists replace the old ones, so onDraw never sees a half-built list.
		normalizedBars = new ArrayList<Bar>();
        distances = new ArrayList<Distance>();

        // Before layout, getBarHeight is zero or negative, so both lists stay empty.
        if(adapter != null && getBarHeight() > 0) {
	        // normalize colored bars
	        for (int i = 0; i < adapter.getCountForBar(); i++) {
	            int position = adapter.getPositionForBar(i);
	            int length = adapter.getLengthForBar(i);
	            int color = adapter.getColorForBar(i);
	
	            Bar bar = createTrafficBar(position, length, color);
	            normalizedBars.add(bar);
	        }
	
	        int[] dists;
	        int length = getRemainingRouteLength();
	        // create grid lines
	        if (length > 200000) {
	            // 20, 50, 100, 150 ...
	            dists = new int[length / 50000 + 1];
	            dists[0] = 20000;
	            for (int i = 1; i < dists.length; i++) {
	            	dists[i] = 50000 * i;
	            }
	        } else if (length > 100000) {
	            dists = new int[] { 5000, 10000, 20000, 100000 };
	        } else if (length > 50000) {
	            dists = new int[] { 5000, 10000, 20000, 50000 };
	        } else {
	            dists = new int[] { 2000, 5000, 10000, 20000 };
	        }
	
	        Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
	        brush.setColor(Color.BLACK);
	        brush.setStyle(Paint.Style.FILL);
	        brush.setTypeface(Typeface.DEFAULT_BOLD);
	        // TODO: Calc textSize by dimension of view and remaining length?
	        brush.setTextSize(30);
	        // This shrinks the text one step at a time until three digits fit between the borders.
	        // The width check keeps an unmeasured view from shrinking without end.
	        while(getWidth() != 0 && brush.measureText("666") > getWidth() - 3 * MAIN_BAR_BORDER ) {
	            brush.setTextSize(brush.getTextSize() - 1);
	        }
	        // create distances
	        for (int distance : dists) {
	        	Distance dist = createDistance(distance, brush);
	        	distances.add(dist);
	        }
        }
        
        // onDraw uses this paint, so bitmaps have a paint only once reload has run through
        // setAdapter or onMeasure.
        imgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scrollToPosition();
        invalidate();
    }

	private static Bitmap scaleToFitWidth(Bitmap b, int width) {
		// This keeps the aspect ratio. Example: 100x50 scaled to width 200 becomes 200x100.
		float factor = width / (float) b.getWidth();
		return Bitmap.createScaledBitmap(b, width, (int) (b.getHeight() * factor), true);
	}

    int getRemainingRouteLength() {
        // LinearTransformer divides by this value, which is why onMeasure only sizes by length
        // when it is nonzero.
        return adapter.getRouteLength() - adapter.getDistOnRouteFromStart();
    }

    // Measure Height of the Traffic bar depending on the tape view width and route length
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        if(adapter != null && getRemainingRouteLength() != 0) {
            // height grows with the remaining route length, plus half the width for the CCP image
            height = (int)(((metrics.ydpi / 2.54f) * 0.033f * 0.001f) * getRemainingRouteLength()) + width / 2;
            // The computed height never falls below what the superclass measured.
            if (height < getMeasuredHeight()) {
                height = getMeasuredHeight();
            }
        }

        setMeasuredDimension(width, height);
        // Images and bars are rebuilt only when the size really changes and the width is known,
        // because bar and label coordinates depend on both.
        if(width != oldWidth || height != oldHeight) {
        	if(width != 0) {
        		oldWidth = width;
	        	oldHeight = height;
	            reloadImages(width);
	            reload();
        	}
        }
        scrollToPosition();
        invalidate();
    }

    private void reloadImages(int width) {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.assistant_traffic_ccp);
        if (ccp != null) {
            ccp.recycle();
        }
        // The ccp image is scaled to a square as wide as the view. The source is recycled only
        // when scaling returned a new bitmap, because createScaledBitmap can return its input
        // unchanged.
        ccp = Bitmap.createScaledBitmap(bmp, width, width, true);
        if (ccp != bmp) {
            bmp.recycle();
        }

        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.assistant_traffic_destination);
        if (destination != null) {
            destination.recycle();
        }
        destination = scaleToFitWidth(bmp, width);
        if (destination != bmp) {
            bmp.recycle();
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // for visual representation in the designer
        if (isInEditMode() || adapter != null) 
        {
            canvas.drawRect(new RectF(MAIN_BAR_BORDER, 0, getWidth() - MAIN_BAR_BORDER, getHeight()), bg);

            for (Bar bar : normalizedBars) 
            {
                canvas.drawRect(bar.rect, bar.paint);
            }

            // This is the top of the square ccp image, so the image fills the bottom width pixels
            // of the view.
            float ccpPos = (float)getHeight() - getWidth();
            for (Distance dist : distances) {
                // Label positions are already relative to the current location, so unlike bars, no
                // distance from the start is subtracted.
                canvas.drawText(dist.text, dist.x, getBarHeight() - transformer.toPixel(dist.position) + dist.y, dist.paint);
            }

            canvas.drawBitmap(ccp, 0, ccpPos, imgPaint);
            if(destination != null) {
            	canvas.drawBitmap(destination, 0, 0, imgPaint);
            }
        }
    }

    // A linear transformer transforms positions distances in to a height
    public class LinearTransformer extends PositionTransformer {
        public float toPixel(float position) {
            // The whole remaining length maps to the full bar height. Example: position 50000 of
            // 100000 remaining on a 1000 px bar gives 500 px.
            return position / (float)getRemainingRouteLength() * getBarHeight();
        }
    }

    public void stopAutoScroll(int duration) {
        // The duration is in milliseconds because scrollToPosition compares it against
        // System.currentTimeMillis.
        stopAutoScrollStartTime = System.currentTimeMillis();
        stopAutoScrollDuration = duration;
    }
}
