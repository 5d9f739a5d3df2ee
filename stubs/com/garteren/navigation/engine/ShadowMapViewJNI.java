// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of the SDK's
// MapViewJNI. The map view keeps its centre, fix point and scale as they are set; before that its fix point is a
// position of its own, its scale is 200, and its centre is where the vehicle is when it is first asked for (the last
// valid GPS position, else the middle of the first installed map). It draws nothing, but keeps the size of the bitmap it
// is initialized with, to find the Mercator position shown at a pixel of it and the pixel showing a Mercator position.
package com.garteren.navigation.engine;

import android.graphics.Bitmap;

import com.garteren.navigation.sdk.MapViewJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = MapViewJNI.class, isInAndroidSdk = false)
public class ShadowMapViewJNI {

	@Implementation
	protected static long getCenter(long mapView) {
		if (EngineStore.get(mapView, "center", null) == null) {
			final int[] map = EngineStore.count(0, "maps") > 0 ? (int[]) EngineStore.items(0, "maps").get(0) : new int[4];
			final long vehicle = vehicle();
			setCenter(mapView, vehicle != 0 ? vehicle : ShadowPosition.position((map[0] + map[2]) / 2, (map[1] + map[3]) / 2), false);
		}
		return EngineStore.get(mapView, "center", 0L);
	}

	/** A new position where the vehicle is (the last valid GPS position), or 0 where there is no fix. */
	static long vehicle() {
		final long valid = ShadowGPSServiceJNI.getLastValidGPSPos(ShadowKernelJNI.getGPSService(ShadowKernelJNI.getInstance()));
		if (ShadowGPSData.getFix(valid) <= 0) {
			return 0;
		}
		final long at = ShadowGPSData.getGPSPositionMerc(valid);
		return ShadowPosition.position(ShadowPosition.getX(at), ShadowPosition.getY(at));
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
		return EngineStore.get(mapView, "scale", 200);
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
	 * A pixel of the map's bitmap as a new Mercator position, and a Mercator position as the new pixel showing it: the
	 * bitmap's middle shows the map's centre, north up, and a pixel spans a hundredth of the scale in Mercator metres.
	 * Other transformations are not made (0).
	 */
	@Implementation
	protected static long transformCoordinates(long mapView, int from, long position, int to) {
		final double metres = getScale(mapView) / 100.0;
		final long center = getCenter(mapView);
		final int width = EngineStore.get(mapView, "width", 0) / 2;
		final int height = EngineStore.get(mapView, "height", 0) / 2;
		if (from == PIXEL && to == MERCATOR) {
			return ShadowPosition.position(ShadowPosition.getX(center) + (int) Math.round((ShadowPosition.getX(position) - width) * metres),
					ShadowPosition.getY(center) - (int) Math.round((ShadowPosition.getY(position) - height) * metres));
		}
		if (from == MERCATOR && to == PIXEL) {
			return ShadowPosition.position(width + (int) Math.round((ShadowPosition.getX(position) - ShadowPosition.getX(center)) / metres),
					height - (int) Math.round((ShadowPosition.getY(position) - ShadowPosition.getY(center)) / metres));
		}
		return 0;
	}

	/**
	 * The map dragged from one pixel to another (their rows counted from the bottom, as the drag hands them): the
	 * Mercator position shown at the first is shown at the second, so the centre moves against the drag.
	 */
	static void translate(long mapView, int xStart, int yStart, int xEnd, int yEnd) {
		final double metres = getScale(mapView) / 100.0;
		final long center = getCenter(mapView);
		setCenter(mapView, ShadowPosition.position(ShadowPosition.getX(center) - (int) Math.round((xEnd - xStart) * metres),
				ShadowPosition.getY(center) - (int) Math.round((yEnd - yStart) * metres)), false);
	}
}
