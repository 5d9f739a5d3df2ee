/*
 * Renders the map through a native map view: draw() asks the native side to paint into a pooled
 * bitmap, and the bitmap handed back to onFinishedDrawing() becomes map. That bitmap is then
 * repainted on the surface by drawTemporary(), which applies the Java-side scale, rotation and
 * translation fields on top of it. Touch input is routed to tap, rotate, scale and drag detectors,
 * and pixel coordinates are rescaled when half resolution is on. The view also keeps
 * route-overview and zoom-to-destination modes, saving the scale on entry and restoring it on
 * exit. For EV profiles it re-adds an isochrone trace whenever the surface changes.
 */
package com.garteren.navigation.segin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.garteren.navigation.app.NavigationMapViewOnPinSetGestureListener;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.app.view.MapViewOnDragGestureListener;
import com.garteren.navigation.app.view.MapViewOnRotateGestureListener;
import com.garteren.navigation.app.view.MapViewOnScaleGestureListener;
import com.garteren.navigation.sdk.Color;
import com.garteren.navigation.sdk.CoordinateSystem;
import com.garteren.navigation.sdk.NavigationRuntimeException;
import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.sdk.Trace;
import com.garteren.navigation.sdk.compatibility.ScaleGestureDetector;
import com.garteren.navigation.sdk.view.DragGestureDetector;
import com.garteren.navigation.sdk.view.MultiFingerTapGestureDetector;
import com.garteren.navigation.sdk.view.RotateGestureDetector;

import java.util.HashMap;
import java.util.Map;

public class MapView extends com.garteren.navigation.sdk.MapView {
	/**
	 * Default threshold: when the average of the display's xdpi and ydpi reaches this value, half
	 * resolution is switched on; a stored preference overrides it.
	 */
	private static final int DEFAULT_MAP_HALFRESOLUTION_DPI = 359;
	private static final float DEFAULT_MAP_HALFRESOLUTION_FACTOR = 2.0f;
	private static final int DEFAULT_MAP_HALFRESOLUTION_MAX_CCP_WIDTH = 200;

	/**
	 * Static and shared by all instances: when true, render bitmaps come from the shared pool and
	 * the view never recycles them itself; when false, each draw allocates a fresh bitmap and old
	 * ones are recycled in setMapBitmap and finish.
	 */
	private static boolean DO_BITMAP_POOLING = true;
	/**
	 * One pool for every MapView, so views of the same size reuse the same two bitmaps.
	 */
	private static BitmapHelper bitmapHelper = new BitmapHelper();

	/**
	 * Two-slot pool of RGB_565 bitmaps, reallocated only when the requested size changes or a
	 * previous allocation failed.
	 */
	private static class BitmapHelper {
		private static final int numberOfBitmaps = 2;
		private Bitmap[] bitmap = new Bitmap[numberOfBitmaps];
		private int bitmapWidth = -1;
		private int bitmapHeight = -1;
		private int alternateCounter = 0;
		private boolean isAllocated = false;

		public Bitmap getBitmap(int width, int height) {
			Bitmap result;
			if (DO_BITMAP_POOLING) {
				// Reallocation frees both old bitmaps first; if createBitmap rejects the size, for
				// example a width or height of zero, the slot stays null, isAllocated stays false
				// and the next call tries again.
				if (width != bitmapWidth || height != bitmapHeight || !isAllocated) {
					boolean ok = true;
					for (int i = 0; i < numberOfBitmaps; i++) {
						if (bitmap[i] != null) {
							bitmap[i].recycle();
							bitmap[i] = null;
						}
						try {
							bitmap[i] = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
						} catch (IllegalArgumentException e) {
							bitmap[i] = null;
							ok = false;
						}
					}
					isAllocated = ok;
					alternateCounter = 0;
					bitmapWidth = width;
					bitmapHeight = height;
				}
				// Slots alternate on every call, so the bitmap handed out last time, which may
				// still be shown as map, is not the one drawn into next. Right after reallocation
				// the counter goes from 0 to 1, so the first call returns slot 1, the second slot
				// 0, the third slot 1. The result can be null when allocation failed.
				alternateCounter++;
				if (alternateCounter >= numberOfBitmaps) {
					alternateCounter = 0;
				}
				result = bitmap[alternateCounter];
			} else {
				result = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			}
			return result;
		}

		public void cleanup() {
			for (int i = 0; i < numberOfBitmaps; i++) {
				if (bitmap[i] != null) {
					bitmap[i].recycle();
					bitmap[i] = null;
				}
			}
			// Clearing the flag forces the next getBitmap to allocate new bitmaps even for an
			// unchanged size.
			isAllocated = false;
		}
	}

	/**
	 * Each mode keeps the scale from before it was entered (0 means nothing saved) and a changed
	 * flag that is set on every switch and only cleared through its setter.
	 */
	protected boolean isRouteOverviewMode = false;
	protected boolean isRouteOverviewModeChanged = false;
	protected int saveRouteOverViewModeScale = 0;
	protected boolean isZoomToDestinationMode = false;
	protected boolean isZoomToDestinationModeChanged = false;
	protected int saveZoomToDestinationModeScale = 0;

	protected boolean enableGestures = true;
	private boolean enableTap = true;
	private boolean enableTabListener = false;
	protected MultiFingerTapGestureDetector tapDetector;

	protected boolean isDrawing = false;
	/** Indicates that only the temporary bitmap is drawn */
	public boolean drawOnlyTemporary = false;
	public boolean doNotRender = false;
	public float bitmapScale = 1.0f;
	public float bitmapFocusX = 0f;
	public float bitmapFocusY = 0f;
	public int bitmapAngle = 0;
	public Map<Integer, Bitmap> nativeMaps = new HashMap<Integer, Bitmap>();
	public float bitmapTranslationY = 0.0f;
	public float bitmapTranslationX = 0.0f;
	private NavigationMapViewOnPinSetGestureListener tapGestureListener;

	class MapState {
		protected boolean autoFixPoint;
		protected boolean autoMoveMap;
		protected boolean autoRotateMap;
		protected boolean autoZoomMap;
		protected Position fixPoint;
		protected int orientation;
		protected int scale;
		protected boolean is3dMode;
		protected boolean isNorthernAdjusted;
		protected int horizontalOffset;
	}

	/** Paint object to draw the bitmap with anti-aliasing */
	private Paint bitmapDrawPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	/** Listener, which is notified about changes of the pin position */
	private OnPinPosChangedListener pinPosChangedListener;

	/** Last pin position (if an listener of Pin position change event exists) */
	private Position lastPinPosition;

	/** Indicates that this will be the first attempt to draw */
	private boolean isFirstDrawAttempt = true;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MapView);
		// Index 0 is the first attribute of the MapView styleable; gestures stay on when it is
		// absent.
		enableGestures = a.getBoolean(0, true);

		a.recycle();

		// create a DisplayMetrics object to get xdpi and ydpi from the
		// current display
		DisplayMetrics metrics = new DisplayMetrics();

		WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int map_halfresolution_dpi = prefs.getInt("map_halfresolution_dpi", DEFAULT_MAP_HALFRESOLUTION_DPI);
		float map_halfresolution_factor = prefs.getFloat("map_halfresolution_factor", DEFAULT_MAP_HALFRESOLUTION_FACTOR);
		int map_halfresolution_max_ccp_width = prefs.getInt("map_halfresolution_max_ccp_width", DEFAULT_MAP_HALFRESOLUTION_MAX_CCP_WIDTH);

		// enable halfResolution if dpi detected from hardware >= half
		// resolution dpi taken from the preferences
		if (((metrics.xdpi + metrics.ydpi) / 2.0f) >= map_halfresolution_dpi) {
			halfResolution = true;
		} else {
			halfResolution = false;
		}
		super.setHalfResolution(halfResolution, map_halfresolution_factor, map_halfresolution_max_ccp_width);
	}

	@Override
	protected Bitmap getBitmap(int width, int height) {
		return bitmapHelper.getBitmap(width, height);
	}

	public void disableTap() {
		enableTap = false;
	}

	@Override
	protected void initializeNativeWithBitmap(int width, int height) {
		drawOnlyTemporary = false;
		super.initializeNativeWithBitmap(width, height);
	}

	@Override
	protected void initialize(Context context, boolean createNativeMapView) {
		// The base class is always told not to create the native view; this class creates it
		// itself through MapViewJNI when requested, and skips that in the layout editor.
		super.initialize(context, false);

		enableTap = true;

		if (!isInEditMode()) {
			if (createNativeMapView) {
				this.jniCPtr = MapViewJNI.createMapView();
			}
			doNotRender = false;
		}
	}

	@Override
	protected void initializeGestures() {
		this.scaleGestureListener = new MapViewOnScaleGestureListener(this);
		this.scaleDetector = new ScaleGestureDetector(this.context, scaleGestureListener);
		this.rotateDetector = new RotateGestureDetector(new MapViewOnRotateGestureListener(this), this);
		this.dragDetector = new DragGestureDetector(new MapViewOnDragGestureListener(this));
		this.tapGestureListener = new NavigationMapViewOnPinSetGestureListener(this);
		this.tapDetector = new MultiFingerTapGestureDetector(tapGestureListener);
	}

	public NavigationMapViewOnPinSetGestureListener getTapGestureListener() {
		return tapGestureListener;
	}

	@Override
	public void finish() {
		// Read before super.finish() so the state from before finishing decides whether the map
		// bitmap is released.
		boolean isNativeInitialized = nativeInitialized;
		super.finish();

		if (isNativeInitialized && map != null) {
			Kernel.getInstance().removeFromMap(map);
			// With pooling the bitmap belongs to the shared helper and is kept; only
			// isFirstDrawAttempt is reset, so the next successful draw fires onFirstTimeDrawn
			// again.
			if (!MapView.DO_BITMAP_POOLING) {
				map.recycle();
				map = null;
			} else
				isFirstDrawAttempt = true;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		super.surfaceChanged(holder, format, width, height);
		// The isochrone trace is removed and added again on every surface change.
		showIsochroneTrace();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (enableGestures) {
			if (enableTap) {
				tapDetector.onTouchEvent(ev);
			}
			// Rotation is only detected in 2D mode and is told whether a scale gesture is running;
			// scaling is skipped while a rotation runs, and dragging is told whether either one is
			// active.
			if (!get3dMode()) {
				rotateDetector.onTouchEvent(ev, scaleGestureListener.isInProgress());
			}
			if (!rotateDetector.isInProgress()) {
				scaleDetector.onTouchEvent(ev);
			}
			dragDetector.onTouchEvent(ev, (scaleGestureListener.isInProgress() || rotateDetector.isInProgress()));
		}

		// Every event is reported as consumed, even with gestures disabled.
		return true;
	}

	@Override
	public Position transformCoordinates(CoordinateSystem fromType, Position from, CoordinateSystem toType)
			throws NavigationRuntimeException {
		// The caller's Position is changed in place. Example with factor 2: pixel (301, 200)
		// becomes (150, 100) before conversion, and a pixel result of (150, 100) is returned as
		// (300, 200), so odd pixels lose one unit through int truncation.
		if (halfResolution && fromType == CoordinateSystem.PIXEL) {
			from.setX((int) ((float) from.getX() / halfResolutionFactor));
			from.setY((int) ((float) from.getY() / halfResolutionFactor));
		}
		Position result = super.transformCoordinates(fromType, from, toType);

		if (halfResolution && toType == CoordinateSystem.PIXEL) {
			result.setX((int) ((float) result.getX() * halfResolutionFactor));
			result.setY((int) ((float) result.getY() * halfResolutionFactor));
		}
		return result;
	}

	public void enableTabListener(boolean enable) {
		enableTabListener = enable;
	}

	@Override
	public void update() {
		// Views inside MainActivity repaint only while updatable is set; in any other context
		// updatable is ignored.
		if (updatable || !(context instanceof MainActivity)) {
			if (surfaceReady && nativeInitialized && !doNotRender) {
				Canvas c = getHolder().lockCanvas();
				if (c != null) {
					draw(c);
					getHolder().unlockCanvasAndPost(c);
				}
			}
		}
	}

	public void updateTemporary() {
		if (updatable) {
			if (surfaceReady && nativeInitialized) {
				Canvas c = getHolder().lockCanvas();
				if (c != null) {
					drawTemporary(c);
					getHolder().unlockCanvasAndPost(c);
				}
			}
		}
	}

	@Override
	public void draw(Canvas c) {
		if (!this.isInEditMode()) {
			if (!doNotRender) {
				// With drawOnlyTemporary set, the native render is skipped and the current map
				// bitmap is just redrawn with the Java-side transform. In half resolution the
				// bitmap uses the scaled size.
				if (!drawOnlyTemporary) {
					int width;
					int height;
					if (halfResolution) {
						width = this.scaledWidth;
						height = this.scaledHeight;
					} else {
						width = this.getWidth();
						height = this.getHeight();
					}
					Bitmap bitmap = getBitmap(width, height);
					drawNative(bitmap);
				}
				drawTemporary(c);
			}
		}
	}

	public void drawTemporary(Canvas c) {
		// 0. Save (restore) the current state of the canvas.
		c.save();

		// 1. Fill drawing area with background color
		c.scale(bitmapScale, bitmapScale);
		// OR-ing in 0xff000000 forces full alpha so the background is opaque.
		c.drawColor(getBackgroundColor() | 0xff000000);

		int width = c.getWidth();
		int height = c.getHeight();
		// The offset keeps the focus point fixed under scaling. Example: width 1000, bitmapScale
		// 2, bitmapFocusX 500 gives (1000 - 2000) * 0.5 / 2 = -250 in scaled units, so x 500 maps
		// to (500 - 250) * 2 = 500; bitmapTranslationX is then added on top.
		float translateX = ((width - width * bitmapScale) * (bitmapFocusX / width)) / bitmapScale
				+ bitmapTranslationX;
		float translateY = ((height - height * bitmapScale) * (bitmapFocusY / height)) / bitmapScale
				+ bitmapTranslationY;

		// 2. Rotate
		c.rotate(bitmapAngle, bitmapFocusX, bitmapFocusY);

		// 3. Translate
		c.translate(translateX, translateY);

		// 4. draw the map
		if (map != null) {
			// The bitmap, whatever size it was rendered at, is stretched into originalWidth by
			// originalHeight.
			Rect dest = new Rect(0, 0, originalWidth, originalHeight);
			try {
				c.drawBitmap(map, null, dest, bitmapDrawPaint);
			} catch (RuntimeException e) {
				Log.e("PTVNavigator", "Trying to draw on locked canvas.");
			}
		}

		// Restore
		c.restore();
	}

	public void setMapBitmap(Bitmap _map) {
		// Pooled bitmaps belong to the shared helper, so only unpooled ones are recycled when
		// replaced.
		if (this.map != null && !MapView.DO_BITMAP_POOLING) {
			this.map.recycle();
			this.map = null;
		}
		this.map = _map;
	}

	/**
	 * Called after drawing has finished
	 */
	public void onFinishedDrawing(int error, int id, Bitmap native_map) {
		if (!this.isInEditMode()) {
			if (!doNotRender) {
				if (native_map != null) {

					// A canceled render is discarded, and recycled when unpooled, without
					// replacing map; only a successful one is shown and, the first time, reported
					// to onInitializeListener.
					if (ErrorCode.ERR_CANCELED.getId() != error) {
						setMapBitmap(native_map);
						updateTemporary();

						if (isFirstDrawAttempt) {
							if (onInitializeListener != null) {
								onInitializeListener.onFirstTimeDrawn();
							}
							isFirstDrawAttempt = false;
						}
					} else {
						if (!MapView.DO_BITMAP_POOLING) {
							native_map.recycle();
						}
					}
				}
				// This runs after every callback while rendering is allowed, even when no bitmap
				// came back.
				setScalePosition(new Position(-1, -1));
			}
		}
	}

	@Override
	public int drawNative(Bitmap bitmap) throws NavigationRuntimeException {
		return MapViewJNI.draw(this, this.jniCPtr, bitmap);
	}

	@Override
	public void translateMapByPixelPos(int dX, int dY, int screenWidth, int screenHeight) throws NavigationRuntimeException {
		MapViewJNI.translateMapByPixelPos(this.jniCPtr, dX, dY, screenWidth, screenHeight);
	}

	/**
	 * Switches the 3d view on|off
	 * 
	 * @param on
	 *            True for 3d.
	 */
	@Override
	public void set3dMode(boolean on) throws NavigationRuntimeException {
		MapViewJNI.set3dMode(this.jniCPtr, on);
		// Clearing drawOnlyTemporary makes update() render natively again instead of only
		// redrawing the old bitmap.
		drawOnlyTemporary = false;
		update();
	}

	@Override
	public void zoom2Route(final int width, final int height, final int nr) {
		try {
			// Exceptions from the native call are logged and dropped, so callers never see a
			// failure.
			MapViewJNI.zoom2Route(this.jniCPtr, width, height, nr);
		} catch (Exception e) {
			Log.e("PTV Navigator", "Exception caught: " + e.getMessage());
		}
	}

	public void setShowTrafficIconsOnlyOnRoute(boolean show) {
		MapViewJNI.setShowTrafficIconsOnlyOnRoute(this.jniCPtr, show);
	}

	public boolean isDrawing() {
		return MapViewJNI.isDrawing(this.jniCPtr);
	}

	public boolean isZoomToDestinationMode() {
		return isZoomToDestinationMode;
	}

	public boolean isRouteOverviewMode() {
		return isRouteOverviewMode;
	}

	public boolean isRouteOverviewModeChanged() {
		return isRouteOverviewModeChanged;
	}

	public void setIsRouteOverviewModeChanged(boolean isRouteOverviewModeChanged) {
		this.isRouteOverviewModeChanged = isRouteOverviewModeChanged;
	}

	public boolean isZoomToDestinationModeChanged() {
		return isZoomToDestinationModeChanged;
	}

	public void setIsZoomToDestinationModeChanged(boolean isZoomToDestinationModeChanged) {
		this.isZoomToDestinationModeChanged = isZoomToDestinationModeChanged;
	}

	public void setIsZoomToDestinationMode(boolean goZoomToDestinationMode) {
		// save current scale, if not already one of the states
		if (goZoomToDestinationMode && !isZoomToDestinationMode) {
			saveZoomToDestinationModeScale = getScale();
		}
		// restore saved scale when leaving the mode
		if (!goZoomToDestinationMode && isZoomToDestinationMode && saveZoomToDestinationModeScale != 0) {
			// restore last valid scale
			setScale(saveZoomToDestinationModeScale);
			saveZoomToDestinationModeScale = 0;
		}

		if (isZoomToDestinationMode != goZoomToDestinationMode) {
			isZoomToDestinationModeChanged = true;
		}
		isZoomToDestinationMode = goZoomToDestinationMode;
	}

	/**
	 * Follows the same steps as setIsZoomToDestinationMode, with its own saved scale and changed
	 * flag.
	 */
	public void setIsRouteOverviewMode(boolean goRouteOverviewMode) {
		// save current scale, if not already one of the states
		if (goRouteOverviewMode && !isRouteOverviewMode) {
			saveRouteOverViewModeScale = getScale();
		}
		// restore saved scale when leaving the mode
		if (!goRouteOverviewMode && isRouteOverviewMode && saveRouteOverViewModeScale != 0) {
			// restore last valid scale
			setScale(saveRouteOverViewModeScale);
			saveRouteOverViewModeScale = 0;
		}

		if (isRouteOverviewMode != goRouteOverviewMode) {
			isRouteOverviewModeChanged = true;
		}
		isRouteOverviewMode = goRouteOverviewMode;
	}

	public boolean isDoNotRender() {
		return doNotRender;
	}

	public void setDoNotRender(boolean doNotRender) {
		this.doNotRender = doNotRender;
	}

	public void setPinPosChangedListener(OnPinPosChangedListener listener) {
		this.pinPosChangedListener = listener;
	}

	public void updatePinPosListener(Position posMercator) {
		if (pinPosChangedListener != null) {
			pinPosChangedListener.onPinPosChanged(posMercator);
		}
	}

	public void updatePinPosListenerMapTapped() {
		if (pinPosChangedListener != null) {
			pinPosChangedListener.onMapTapped();
		}
	}

	/**
	 * If the current profile is EVProfile (Electro Vehicle Profile) this method shows the isochrone trace on the map 
	 * @return {@code true} if the trace was added, otherwise {@code false}
	 */
	public boolean showIsochroneTrace() {
		boolean result = false;
		// show isochrone trace, if profile is EV profile
		if (Kernel.getInstance().getProfileManager().isEVProfile()) {
			// An id of -1 means no trace is shown; any earlier trace is removed first so repeated
			// calls do not stack copies. Outside an EV profile nothing is removed or added and
			// false is returned.
			if (Kernel.getInstance().getIsochroneTraceId() != -1) {
				removeTrace(Kernel.getInstance().getIsochroneTraceId());
				Kernel.getInstance().setIsochroneTraceId(-1);
			}
			Trace isochroneTrace = Kernel.getInstance().getIsochroneTrace();
			if (isochroneTrace != null) {
				Color color = Color.fromARGB(getResources().getColor(R.color.ev_range_trace_color));
				boolean isVisibleInBackground = false;
				int priority = 0;
				// The same color is passed for both color arguments, the trace is not visible in
				// background and gets priority 0.
				int isochroneTraceId = addTrace(isVisibleInBackground, isochroneTrace, color, color, priority,
						1);
				Kernel.getInstance().setIsochroneTraceId(isochroneTraceId);
				result = true;
			}
		}
		return result;
	}

	public void setNorthenAdjusted(boolean northenAdapted) {
		MapViewJNI.setNorthenAdjusted(this.jniCPtr, northenAdapted);
	}

	public boolean getNorthenAdjusted() {
		return MapViewJNI.getNorthenAdjusted(this.jniCPtr);
	}

	public void setHorizontalOffset(int horizontalOffset) {
		MapViewJNI.setHorizontalOffset(this.jniCPtr, horizontalOffset);
	}

	public int getHorizontalOffset() {
		return MapViewJNI.getHorizontalOffset(this.jniCPtr);
	}
}
