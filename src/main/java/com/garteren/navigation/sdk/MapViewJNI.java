/*
 * Declares the native entry points of a map view and keeps no Java state, so each call goes
 * straight to native code. createMapView returns a long handle and deleteMapView takes one back;
 * every other method names the map view by a long cPtr. Positions, coordinates, polygons and
 * navigation data cross the boundary as long values rather than Java objects. initializeNative and
 * draw are both given an android Bitmap.
 */
package com.garteren.navigation.sdk;

import android.graphics.Bitmap;

public class MapViewJNI extends SDKLoader
{

	public static native void ccpVisible(long cPtr, boolean visible);

	static public native long createMapView();

	static public native void deleteMapView(long handle);

	/**
	 * The navigation information and GPS data arrive as long values, in the same form that
	 * setNavigationInformation takes.
	 */
	public static native void doAutoZoom(long cPtr, long navigationInformationPointer, long gpsDataPointer, boolean doSmoothZoom);

	/**
	 * The polygon is passed as a long together with its point count polylen. The int result
	 * matters because removeTrace and zoom2Trace identify a trace by an int id.
	 */
	public native static int addTrace(long cPtr, boolean top, int polylen, long polygon, int innerColor, int outerColor, int lineType, int lineWidth) throws NavigationRuntimeException;

	public native static int draw(long cPtr, Bitmap bitmap) throws NavigationRuntimeException;

	public native static void finalizeNative(long cPtr) throws NavigationRuntimeException;

	public native static boolean get3dMode(long cPtr) throws NavigationRuntimeException;

	public native static int getBackgroundColor(long cPtr) throws NavigationRuntimeException;

	public native static int getBrightness(long cPtr) throws NavigationRuntimeException;

	public native static long getCenter(long cPtr) throws NavigationRuntimeException;

	public native static long getFixPoint(long cPtr) throws NavigationRuntimeException;

	public native static boolean getGrayMode(long cPtr) throws NavigationRuntimeException;

	/**
	 * The 2d and 3d arrow flags are read by separate getters here, but setManeuverArrowVisibility
	 * writes both in one call.
	 */
	public native static boolean getManeuverArrowVisibility2d(long cPtr) throws NavigationRuntimeException;

	public native static boolean getManeuverArrowVisibility3d(long cPtr) throws NavigationRuntimeException;

	/**
	 * The four map marker getters each read back one of the values that setMapMarker writes
	 * together.
	 */
	public native static long getMapMarkerCenter(long cPtr) throws NavigationRuntimeException;

	public native static boolean getMapMarkerNorthernAdjusted(long cPtr) throws NavigationRuntimeException;

	public native static int getMapMarkerOrientation(long cPtr) throws NavigationRuntimeException;

	public native static int getMapMarkerStyle(long cPtr) throws NavigationRuntimeException;

	public native static boolean getNightMode(long cPtr) throws NavigationRuntimeException;

	public native static int getOrientation(long cPtr) throws NavigationRuntimeException;

	/**
	 * The house number and street name flags are written together by setStyles.
	 */
	public native static boolean getRenderHouseNr(long cPtr) throws NavigationRuntimeException;

	public native static boolean getRenderStreetNames(long cPtr) throws NavigationRuntimeException;


	public native static int getScale(long cPtr) throws NavigationRuntimeException;

	public native static void initializeNative(long cPtr, Bitmap bitmap) throws NavigationRuntimeException;

	public native static void removeTrace(long cPtr, int traceId) throws NavigationRuntimeException;

	public native static void set3dMode(long cPtr, boolean is3d) throws NavigationRuntimeException;

	public native static void setAutoMoveMap(long cPtr, boolean autoMove);

	public native static void setBrightness(long cPtr, int nBrightness) throws NavigationRuntimeException;

	/**
	 * position is a long, the same form that getCenter returns, so a value read from one view can
	 * be passed straight in.
	 */
	public native static void setCenter(long cPtr, long position, boolean bSynchronized) throws NavigationRuntimeException;

	public native static void setFixPoint(long cPtr, long pos) throws NavigationRuntimeException;

	public native static void setGrayMode(long cPtr, boolean grayMode) throws NavigationRuntimeException;

	public native static void setManeuverArrowVisibility(long cPtr, boolean visible2d, boolean visible3d) throws NavigationRuntimeException;

	public native static void setMapDesign(long cPtr, String designPath, boolean dayStyle);

	public native static void setMapMarker(long cPtr, long mapMarkerCenter, int mapMarkerOrientation, boolean mapMarkerNorthernAdjusted, int mapMarkerStyle) throws NavigationRuntimeException;

	public native static void setNavigationInformation(long cPtr, long navInfo);

	public native static void setNightMode(long cPtr, boolean nightMode) throws NavigationRuntimeException;

	public native static void setOrientation(long cPtr, int angle) throws NavigationRuntimeException;

	public native static void setScale(long cPtr, int scale) throws NavigationRuntimeException;

	public native static void setScalePosition(long cPtr, long position);

	/**
	 * lineWidth is a short here, while addTrace takes its line width as an int.
	 */
	public native static void setStandardTraceParameters(long cPtr, short lineWidth, int innerColor, int outerColor, int traceId) throws NavigationRuntimeException;

	public native static void setStyles(long cPtr, boolean renderHouseNr, boolean renderStreetNames) throws NavigationRuntimeException;

	/**
	 * Converts a coordinate given as a long from one int-coded format to another, and returns the
	 * result as a long.
	 */
	public native static long transformCoordinates(long cPtr, int nCoordinateFormatFrom, long tdpCoordinate, int nCoordinateFormatTo) throws NavigationRuntimeException;

	/**
	 * Moves the map by the offset between two pixel positions, from (xStart, yStart) to (xEnd,
	 * yEnd).
	 */
	public native static void translateMapByPixelPos(long cPtr, int xStart, int yStart, int xEnd, int yEnd) throws NavigationRuntimeException;

	/**
	 * zoom2Route takes an animation duration and returns nothing. zoom2Trace takes no duration but
	 * returns a boolean.
	 */
	public native static void zoom2Route(long cPtr, int translateMapDown, int translateMapLeft, int DurationAnimation);

	public native static boolean zoom2Trace(long cPtr, int traceID, int translateMapDown, int translateMapLeft);

}
