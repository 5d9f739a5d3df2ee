// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of the SDK's
// MapViewJNI. The map view keeps its centre, fix point and scale as they are set; before that its centre and fix point
// are positions of its own and its scale is 0. It draws nothing, but keeps the size of the bitmap it is initialized
// with, to find the Mercator position shown at a pixel of it.
package com.garteren.navigation.engine;

import android.graphics.Bitmap;

import com.garteren.navigation.sdk.MapViewJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = MapViewJNI.class, isInAndroidSdk = false)
public class ShadowMapViewJNI {

	@Implementation
	protected static long getCenter(long mapView) {
		return EngineStore.get(mapView, "center", EngineStore.handle(mapView, "Center"));
	}

	@Implementation
	protected static void setCenter(long mapView, long position, boolean synchronize) {
		EngineStore.set(mapView, "center", position);
	}

	@Implementation
	protected static long getFixPoint(long mapView) {
		return EngineStore.get(mapView, "fixPoint", EngineStore.handle(mapView, "FixPoint"));
	}

	@Implementation
	protected static void setFixPoint(long mapView, long position) {
		EngineStore.set(mapView, "fixPoint", position);
	}

	@Implementation
	protected static int getScale(long mapView) {
		return EngineStore.get(mapView, "scale", 0);
	}

	@Implementation
	protected static void setScale(long mapView, int scale) {
		EngineStore.set(mapView, "scale", scale);
	}

	@Implementation
	protected static void initializeNative(long mapView, Bitmap bitmap) {
		EngineStore.set(mapView, "width", bitmap.getWidth());
		EngineStore.set(mapView, "height", bitmap.getHeight());
	}

	/** The ids of the program's CoordinateSystem. */
	private static final int MERCATOR = 0;
	private static final int PIXEL = 3;

	/**
	 * A pixel of the map's bitmap as a new Mercator position: the bitmap's middle shows the map's centre, north up, and a
	 * pixel spans a hundredth of the scale in Mercator metres. Other transformations are not made (0).
	 */
	@Implementation
	protected static long transformCoordinates(long mapView, int from, long position, int to) {
		if (from != PIXEL || to != MERCATOR) {
			return 0;
		}
		final double metres = getScale(mapView) / 100.0;
		final long center = getCenter(mapView);
		final long result = EngineStore.newHandle();
		ShadowPosition.setX(result, ShadowPosition.getX(center)
				+ (int) Math.round((ShadowPosition.getX(position) - EngineStore.get(mapView, "width", 0) / 2) * metres));
		ShadowPosition.setY(result, ShadowPosition.getY(center)
				- (int) Math.round((ShadowPosition.getY(position) - EngineStore.get(mapView, "height", 0) / 2) * metres));
		return result;
	}
}
