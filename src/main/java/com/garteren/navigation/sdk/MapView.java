/*
 * Hosts a native map renderer in an Android SurfaceView through a native handle created in the
 * constructor and passed to every MapViewJNI call. Once the surface exists and resume has marked
 * the view active, the native side is initialized with a bitmap. On each update the native code
 * renders into that bitmap, which is then copied onto the surface canvas. Surface callbacks,
 * resume and finish decide when the native side is initialized or finalized. Touch input goes to
 * rotate, scale and drag detectors, and most remaining methods forward settings or queries
 * straight to MapViewJNI.
 */
package com.garteren.navigation.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.garteren.navigation.sdk.compatibility.ScaleGestureDetector;
import com.garteren.navigation.sdk.view.DragGestureDetector;
import com.garteren.navigation.sdk.view.MapViewOnDragGestureListener;
import com.garteren.navigation.sdk.view.MapViewOnRotateGestureListener;
import com.garteren.navigation.sdk.view.MapViewOnScaleGestureListener;
import com.garteren.navigation.sdk.view.OnScaleGestureListener;
import com.garteren.navigation.sdk.view.RotateGestureDetector;

import java.io.File;

public class MapView extends SurfaceView implements SurfaceHolder.Callback
{
	/**
	 * Each constant carries the integer that setMapMarker passes to the native side through
	 * getValue.
	 */
	public enum MapMarkerStyle
	{

		None(0), Round(1), Directed(2);

		private int value = 0;

		MapMarkerStyle(int value)
		{
			this.value = value;
		}

		public int getValue()
		{
			return (value);
		}
	}

	/**
	 * Whether delete must free the native map view. It is set in initialize outside edit mode and
	 * cleared on deletion, so the native delete runs at most once.
	 */
	protected boolean jniCMemOwn = false;

	/**
	 * Native handle; 0 in edit mode, when initialize is called without createNative, and after
	 * delete.
	 */
	protected long jniCPtr = 0;
	/**
	 * Render target the native side draws into, sized to the scaled dimensions and replaced on
	 * every initialization with a positive size.
	 */
	public Bitmap map;

	protected DragGestureDetector dragDetector;
	protected OnScaleGestureListener scaleGestureListener;
	protected ScaleGestureDetector scaleDetector;
	protected RotateGestureDetector rotateDetector;

	protected OnInitializeListener onInitializeListener = null;

	/**
	 * Static, so allowUpdates and denyUpdates switch update on or off for every MapView instance
	 * at once.
	 */
	protected static boolean updatable = true;
	protected boolean surfaceReady;
	protected boolean nativeInitialized = false;
	protected Context context;

	private boolean isActive = false;

	/**
	 * Surface size in pixels; draw stretches the bitmap back to this size in half-resolution mode.
	 */
	protected int originalWidth;
	protected int originalHeight;

	/**
	 * Bitmap size, equal to the original size unless halfResolution is on.
	 */
	protected int scaledWidth;
	protected int scaledHeight;

	protected boolean ccpVisible = true;

	/**
	 * With the factor 2.0, a 1080x1920 surface gets a 540x960 bitmap. The max CCP width is only
	 * stored and returned in this class.
	 */
	protected boolean halfResolution = false;
	protected float halfResolutionFactor = 2.0f;
	protected int halfResolutionMaxCCPWidth = 200;


	public MapView(Context context)
	{
		super(context);
		initialize(context, true);
	}

	public MapView(Context context, AttributeSet attributes)
	{
		super(context, attributes);
		initialize(context, true);
	}


	/**
	 * In edit mode (layout preview) no native object is created and no callbacks are registered.
	 * With createNative false, jniCPtr stays 0 but ownership is still marked.
	 */
	protected void initialize(Context context, boolean createNative)
	{
		if (!isInEditMode())
		{
			jniCMemOwn = true;
			if (createNative)
				jniCPtr = MapViewJNI.createMapView();

			this.context = context;

			// Registering the callback lets surfaceCreated, surfaceChanged and surfaceDestroyed
			// drive the native lifecycle.
			getHolder().addCallback(this);
			initializeGestures();
		}
	}

		/**
		 * Each detector gets a listener bound to this view. The scale listener is kept in a field
		 * because onTouchEvent asks it whether a pinch is in progress.
		 */
		protected void initializeGestures()
		{
		scaleGestureListener = new MapViewOnScaleGestureListener(this);
		scaleDetector = new ScaleGestureDetector(this.context, scaleGestureListener);
		rotateDetector = new RotateGestureDetector(new MapViewOnRotateGestureListener(this), this);
		dragDetector = new DragGestureDetector(new MapViewOnDragGestureListener(this));
		}

	/**
	 * Rotation is detected only in 2D mode and is told whether a scale is running. Scaling is
	 * skipped while a rotation is in progress, and the drag detector is told when either gesture
	 * is active. get3dMode makes a native call on every event. Returning true consumes all touch
	 * events.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!get3dMode())
		{
			rotateDetector.onTouchEvent(event, scaleGestureListener.isInProgress());
		}
		if(!rotateDetector.isInProgress())
		scaleDetector.onTouchEvent(event);
		dragDetector.onTouchEvent(event, scaleGestureListener.isInProgress() || rotateDetector.isInProgress());

		return true;
	}

	/**
	 * Starting at -1 makes the first surfaceChanged always count as a size change.
	 */
	private int previousWidth = -1;
	private int previousHeight = -1;

	/**
	 * Re-initializes when the size changes or the native side is not initialized, finalizing the
	 * old state first. If the view is not active, only the size is recorded and resume initializes
	 * later from getWidth and getHeight.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		if(width != previousWidth || height != previousHeight || !nativeInitialized)
		{
			if (nativeInitialized)
				finalizeNative();
			if (isActive)
				initializeNativeWithBitmap(width, height);
			previousWidth = width;
			previousHeight = height;
		}
	}

	/**
	 * Resetting drawn makes onFirstTimeDrawn fire again after each resume. If the surface does not
	 * exist yet, surfaceChanged performs the initialization instead.
	 */
	public void resume()
	{
		isActive = true;
		drawn = false;
		if (!nativeInitialized && surfaceReady)
			initializeNativeWithBitmap(getWidth(), getHeight());
	}

	public void setOnInitializeListener(OnInitializeListener listener)
	{
		onInitializeListener = listener;
	}

	public void removeOnInitializeListener()
	{
		onInitializeListener = null;
	}

	/**
	 * RGB_565 uses two bytes per pixel and has no alpha channel; subclasses can override this to
	 * choose another bitmap.
	 */
	protected Bitmap getBitmap(int width, int height)
	{
		return Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
	}

	/**
	 * For example, 1080x1920 with factor 2.0 becomes (int)(1080/2.0)=540 by 960. If either
	 * dimension is 0, no new bitmap is made and the previous map, possibly null, is passed to the
	 * native side. nativeInitialized must be set before update, because update draws only when it
	 * is true.
	 */
	protected void initializeNativeWithBitmap(int width, int height)
	{
		originalWidth = width;
		originalHeight = height;
		if (halfResolution)
		{
			scaledWidth = (int) (width / halfResolutionFactor);
			scaledHeight = (int) (height / halfResolutionFactor);
		}
		else
		{
			scaledWidth = width;
			scaledHeight = height;
		}

		if (width > 0 && height > 0)
			map = getBitmap(scaledWidth, scaledHeight);

		initializeNative(map);
		nativeInitialized = true;
		onInitialized();
		if (onInitializeListener != null)
			onInitializeListener.onInitialize();
		update();
	}

	/**
	 * Hook run after native initialization and before the listener is notified; it asks
	 * NavigationSDK to refresh traffic traces and icons.
	 */
	protected void onInitialized()
	{
		NavigationSDK.refreshTrafficTracesAndIcons(true);
	}

	public void surfaceCreated(SurfaceHolder arg0)
	{
		surfaceReady = true;
	}

	public void surfaceDestroyed(SurfaceHolder arg0)
	{
		surfaceReady = false;
	}

	/**
	 * Clearing isActive stops later surfaceChanged calls from initializing again until resume. The
	 * native handle itself is released only by delete.
	 */
	public void finish()
	{
		isActive = false;
		if (nativeInitialized)
			finalizeNative();
		nativeInitialized = false;
		drawn = false;
	}

	public static void allowUpdates()
	{
		updatable = true;
	}

	public static void denyUpdates()
	{
		updatable = false;
	}

	public static boolean isUpdateable()
	{
		return (updatable);
	}

	/**
	 * Draws synchronously on the calling thread. lockCanvas can return null, so the draw is
	 * skipped in that case. The finally block posts the canvas even if draw throws, which keeps
	 * the surface from staying locked.
	 */
	public void update()
	{
		if (updatable && surfaceReady && nativeInitialized)
		{
			Canvas c = null;
			try
			{
				c = getHolder().lockCanvas();
				if (c != null)
				{
					draw(c);
				}
			}
			finally
			{
				if (c != null)
					getHolder().unlockCanvasAndPost(c);
			}
		}
	}

	private boolean drawn = false;

	/**
	 * The native side renders into map, which is then copied to the canvas. In half-resolution
	 * mode it is stretched to the original size with bitmap filtering. The drawn flag limits
	 * onFirstTimeDrawn to one call per resume.
	 */
	@Override
	public void draw(Canvas canvas)
	{
		if (!isInEditMode())
		{
			super.draw(canvas);
			drawNative(map);
			if (halfResolution)
			{
				Rect rect = new Rect(0, 0, originalWidth, originalHeight);
				Paint paint = new Paint();
				paint.setAntiAlias(false);
				paint.setFilterBitmap(true);
				canvas.drawBitmap(map, null, rect, paint);
			}
			else
				canvas.drawBitmap(map, 0, 0, null);

			if (!drawn)
			{
				if (onInitializeListener != null)
					onInitializeListener.onFirstTimeDrawn();
				drawn = true;
			}
		}
	}

	/**
	 * When the object is garbage collected, it unregisters the surface callback and releases the
	 * native map view.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		getHolder().removeCallback(this);
		delete();
		super.finalize();
	}

	/**
	 * Returns 0 for a null view so callers can pass it to JNI unchecked.
	 */
	public static long getCPtr(MapView obj)
	{
		return (obj == null) ? 0 : obj.jniCPtr;
	}

	/**
	 * Synchronized so an explicit call and finalize cannot both free the handle. The pointer is
	 * zeroed whether or not this object owned it.
	 */
	synchronized public void delete()
	{
		if (jniCPtr != 0)
		{
			if (jniCMemOwn)
			{
				jniCMemOwn = false;
				MapViewJNI.deleteMapView(jniCPtr);
			}
			jniCPtr = 0;
		}
	}

	protected void initializeNative(Bitmap bitmap) throws NavigationRuntimeException
	{
		MapViewJNI.initializeNative(jniCPtr, bitmap);
	}

	protected void finalizeNative() throws NavigationRuntimeException
	{
		MapViewJNI.finalizeNative(jniCPtr);
	}

	public int drawNative(Bitmap bitmap) throws NavigationRuntimeException
	{
		return MapViewJNI.draw(jniCPtr, bitmap);
	}

	public void setMapDesign(File path, boolean dayStyle)
	{
		MapViewJNI.setMapDesign(jniCPtr,path.getAbsolutePath(), dayStyle);
	}

	/**
	 * A zero native pointer becomes a NullPointerException rather than a Position wrapping 0;
	 * getFixPoint and getMapMarkerCenter behave the same way.
	 */
	public Position getCenter() throws NavigationRuntimeException
	{
		long cPtr = MapViewJNI.getCenter(jniCPtr);
		if (cPtr == 0)
			throw new NullPointerException("Position pointer is 0!");

		return (new Position(cPtr, true));
	}

	public Position getFixPoint() throws NavigationRuntimeException
	{
		long cPtr = MapViewJNI.getFixPoint(jniCPtr);
		if (cPtr == 0)
			throw new NullPointerException("Position pointer is 0!");

		return (new Position(cPtr, true));
	}

	public boolean getRenderStreetNames() throws NavigationRuntimeException
	{
		boolean rval = MapViewJNI.getRenderStreetNames(jniCPtr);
		return rval;
	}

	public int getMapMarkerStyle() throws NavigationRuntimeException
	{
		return MapViewJNI.getMapMarkerStyle(jniCPtr);
	}

	public boolean getMapMarkerNorthernAdjusted() throws NavigationRuntimeException
	{
		return MapViewJNI.getMapMarkerNorthernAdjusted(jniCPtr);
	}

	public int getMapMarkerOrientation() throws NavigationRuntimeException
	{
		return MapViewJNI.getMapMarkerOrientation(jniCPtr);
	}

	public Position getMapMarkerCenter() throws NavigationRuntimeException
	{
		long cPtr = MapViewJNI.getMapMarkerCenter(jniCPtr);
		if (cPtr == 0)
			throw new NullPointerException("Position pointer is 0!");

		return (new Position(cPtr, true));
	}


	public int getBrightness() throws NavigationRuntimeException
	{
		return (MapViewJNI.getBrightness(jniCPtr));
	}

	public boolean getRenderHouseNr() throws NavigationRuntimeException
	{
		return MapViewJNI.getRenderHouseNr(jniCPtr);
	}

	public boolean get3dMode() throws NavigationRuntimeException
	{
		return MapViewJNI.get3dMode(jniCPtr);
	}

	public int getBackgroundColor() throws NavigationRuntimeException
	{
		return MapViewJNI.getBackgroundColor(jniCPtr);
	}


	public boolean getGrayMode() throws NavigationRuntimeException
	{
		return MapViewJNI.getGrayMode(jniCPtr);
	}

	public boolean getNightMode() throws NavigationRuntimeException
	{
		return MapViewJNI.getNightMode(jniCPtr);
	}

	public int getOrientation() throws NavigationRuntimeException
	{
		return MapViewJNI.getOrientation(jniCPtr);
	}

	/**
	 * Returns -1 without a native call for a null or empty trace. Only the handle of the first
	 * point and the point count cross to the native side, with the colors converted by toBGR.
	 */
	public int addTrace(boolean atBegin, Trace tr, Color innerColor, Color outerColor, int lineType, int lineWidth) throws NavigationRuntimeException
	{
		int r = -1;
		if (tr != null && tr.getPoints().size() > 0)
		{
			Position ppos = tr.getPoints().get(0);
			r = MapViewJNI.addTrace(jniCPtr, atBegin, tr.getPoints().size(), Position.getCPtr(ppos), innerColor.toBGR(), outerColor.toBGR(), lineType, lineWidth);
		}

		return r;
	}

	/**
	 * The count passed to the native side is polylen, not polygon.size(). The method returns -1
	 * when polylen is not positive or the polygon is null or empty.
	 */
	public int addTrace(boolean atBegin, int polylen, PositionArray polygon, Color innerColor, Color outerColor, int lineType, int lineWidth) throws NavigationRuntimeException
	{
		int r = -1;
		if (polylen > 0 && polygon != null && polygon.size() > 0)
		{
			Position ppos = polygon.get(0);
			long cPtr = Position.getCPtr(ppos);
			r = MapViewJNI.addTrace(jniCPtr, atBegin, polylen, cPtr, innerColor.toBGR(), outerColor.toBGR(), lineType, lineWidth);
		}

		return (r);
	}




	public void removeTrace(int traceId) throws NavigationRuntimeException
	{
		MapViewJNI.removeTrace(jniCPtr, traceId);
	}

	public int getScale() throws NavigationRuntimeException
	{
		return (MapViewJNI.getScale(jniCPtr));
	}


	public void setStandardTraceParameters(short lineWidth, int innerColor, int outerColor, int traceId) throws NavigationRuntimeException
	{
		MapViewJNI.setStandardTraceParameters(jniCPtr, lineWidth, innerColor, outerColor, traceId);
	}

	public void setFixPoint(Position relPos) throws NavigationRuntimeException
	{
		long relPosCPtr = Position.getCPtr(relPos);
		MapViewJNI.setFixPoint(jniCPtr, relPosCPtr);
	}

	public void setMapMarker(Position mapMarkerCenter, int mapMarkerOrientation, boolean mapMarkerNorthernAdjusted, MapMarkerStyle mapMarkerStyle) throws NavigationRuntimeException
	{
		long pMapMarkerCenter = Position.getCPtr(mapMarkerCenter);
		MapViewJNI.setMapMarker(jniCPtr, pMapMarkerCenter, mapMarkerOrientation, mapMarkerNorthernAdjusted, mapMarkerStyle.getValue());
	}

	public void setManeuverArrowVisibility(boolean visible2d, boolean visible3d) throws NavigationRuntimeException
	{
		MapViewJNI.setManeuverArrowVisibility(jniCPtr, visible2d, visible3d);
	}

	public void setStyles(boolean renderHouseNr, boolean renderStreetNames) throws NavigationRuntimeException
	{
		MapViewJNI.setStyles(jniCPtr, renderHouseNr, renderStreetNames);
	}

	public void setBrightness(int brightness) throws NavigationRuntimeException
	{
		MapViewJNI.setBrightness(jniCPtr, brightness);
	}

	public void set3dMode(boolean is3d) throws NavigationRuntimeException
	{
		MapViewJNI.set3dMode(jniCPtr, is3d);
	}


	public void setCenter(Position tdpMapViewCenterPos) throws NavigationRuntimeException
	{
		MapViewJNI.setCenter(jniCPtr, Position.getCPtr(tdpMapViewCenterPos), true);
	}

	/**
	 * Converts the geographic position to a Position first, then centers the map the same way as
	 * the other overload.
	 */
	public void setCenter(GeoPosition geoPos) throws NavigationRuntimeException
	{
		Position ppos = geoPos.toPosition();
		MapViewJNI.setCenter(jniCPtr, Position.getCPtr(ppos), true);
	}

	public void setGrayMode(boolean grayMode) throws NavigationRuntimeException
	{
		MapViewJNI.setGrayMode(jniCPtr, grayMode);
	}

	public void setNightMode(boolean nightMode) throws NavigationRuntimeException
	{
		MapViewJNI.setNightMode(jniCPtr, nightMode);
	}

	public void setOrientation(int orientation) throws NavigationRuntimeException
	{
		MapViewJNI.setOrientation(jniCPtr, orientation);
	}

	public void setScale(int scale) throws NavigationRuntimeException
	{
		MapViewJNI.setScale(jniCPtr, scale);
	}

	public void setScalePosition(Position position) throws NavigationRuntimeException
	{
		MapViewJNI.setScalePosition(jniCPtr, Position.getCPtr(position));
	}

	public void translateMapByPixelPos(int xStart, int yStart, int xEnd, int yEnd) throws NavigationRuntimeException
	{
		MapViewJNI.translateMapByPixelPos(jniCPtr, xStart, yStart, xEnd, yEnd);
	}

	/**
	 * Passes the ids of both coordinate systems. A zero result returns null here, whereas the
	 * getters above throw.
	 */
	public Position transformCoordinates(CoordinateSystem nCoordinateFormatFrom, Position tdpCoordinate, CoordinateSystem nCoordinateFormatTo) throws NavigationRuntimeException
	{
		long tdpCoordinate_ = Position.getCPtr(tdpCoordinate);
		long ret = MapViewJNI.transformCoordinates(jniCPtr, nCoordinateFormatFrom.getId(), tdpCoordinate_, nCoordinateFormatTo.getId());
		if (ret == 0)
			return null;

		return new Position(ret, true);
	}

	public void setNavigationInformation(NavigationInformation navInfo)
	{
		MapViewJNI.setNavigationInformation(jniCPtr, NavigationInformation.getCPtr(navInfo));
	}

	/**
	 * Same as zoom2Route(0, 0, 0): no offset and no animation duration.
	 */
	public void zoom2Route()
	{
		MapViewJNI.zoom2Route(jniCPtr, 0, 0, 0);
	}

	public void zoom2Route(int translateMapDown, int translateMapLeft, int DurationAnimation)
	{
		MapViewJNI.zoom2Route(jniCPtr, translateMapDown, translateMapLeft, DurationAnimation);
	}

	public boolean zoom2Trace(int traceID, int translateMapDown, int translateMapLeft)
	{
		return (MapViewJNI.zoom2Trace(jniCPtr, traceID, translateMapDown, translateMapLeft));
	}


	/**
	 * Keeps the flag in the field and forwards it to the native side.
	 */
	public void ccpVisible(boolean visible)
	{
		ccpVisible = visible;
		MapViewJNI.ccpVisible(jniCPtr, visible);
	}

	public void setAutoMoveMap(boolean autoMoveMap)
	{
		MapViewJNI.setAutoMoveMap(jniCPtr, autoMoveMap);
	}

	public int getScaledWidth()
	{
		return scaledWidth;
	}

	public int getScaledHeight()
	{
		return scaledHeight;
	}

	public boolean isHalfResolution()
	{
		return halfResolution;
	}

	public float getHalfResolutionFactor()
	{
		return halfResolutionFactor;
	}

	public int getHalfResolutionMaxCCPWidth()
	{
		return halfResolutionMaxCCPWidth;
	}

	/**
	 * The scaled sizes and the bitmap are computed only in initializeNativeWithBitmap, but draw
	 * reads halfResolution on every frame. Set this before the native side is initialized or
	 * re-initialized so the bitmap and drawing agree.
	 */
	public void setHalfResolution(boolean halfResolution, float halfResolutionFactor, int halfResolutionMaxCCPWidth)
	{
		this.halfResolution = halfResolution;
		this.halfResolutionFactor = halfResolutionFactor;
		this.halfResolutionMaxCCPWidth = halfResolutionMaxCCPWidth;
	}

	/**
	 * Passes the native handles of the navigation information and GPS data, with a flag for smooth
	 * zooming.
	 */
	public void doAutoZoom(NavigationInformation navigationInformation, GPSData gpsData, boolean doSmoothZoom)
	{
		MapViewJNI.doAutoZoom(jniCPtr, NavigationInformation.getCPtr(navigationInformation), GPSData.getCPtr(gpsData), doSmoothZoom);
	}
}
