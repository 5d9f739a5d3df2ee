// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of the native
// part of sdk.Position. Each new Position is an engine object of its own that keeps its Mercator coordinates (in
// metres, on a sphere of radius 6371 km), converts them to a GeoPosition and measures the distance between two.
package com.garteren.navigation.engine;

import com.garteren.navigation.sdk.NavigationSDK;
import com.garteren.navigation.sdk.Position;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = Position.class, isInAndroidSdk = false)
public class ShadowPosition {

	static final double EARTH_RADIUS = 6371000;

	@Implementation
	protected long createInstance() {
		return EngineStore.newHandle();
	}

	@Implementation
	protected static int getX(long position) {
		return EngineStore.get(position, "x", 0);
	}

	@Implementation
	protected static int getY(long position) {
		return EngineStore.get(position, "y", 0);
	}

	@Implementation
	protected static void setX(long position, int value) {
		EngineStore.set(position, "x", value);
	}

	@Implementation
	protected static void setY(long position, int value) {
		EngineStore.set(position, "y", value);
	}

	/** A new GeoPosition of the position's latitude and longitude. */
	@Implementation
	protected static long toGeoPosition(long position) {
		final long geo = EngineStore.newHandle();
		final double longitude = Math.toDegrees(getX(position) / EARTH_RADIUS);
		final double latitude = Math.toDegrees(latitude(getY(position)));
		EngineStore.set(geo, "longitude", (int) Math.round(longitude * NavigationSDK.SDK_GEOCONVERSION_FACTOR));
		EngineStore.set(geo, "latitude", (int) Math.round(latitude * NavigationSDK.SDK_GEOCONVERSION_FACTOR));
		return geo;
	}

	/** The distance in metres between two Mercator positions, along the sphere. */
	static int distance(long from, long to) {
		return distance(getX(from), getY(from), getX(to), getY(to));
	}

	/** The distance in metres between two Mercator coordinates, along the sphere. */
	static int distance(double fromX, double fromY, double toX, double toY) {
		final double latitude = latitude(fromY);
		final double toLatitude = latitude(toY);
		final double longitude = (toX - fromX) / EARTH_RADIUS;
		final double haversine = Math.pow(Math.sin((toLatitude - latitude) / 2), 2)
				+ Math.cos(latitude) * Math.cos(toLatitude) * Math.pow(Math.sin(longitude / 2), 2);
		return (int) Math.round(2 * EARTH_RADIUS * Math.asin(Math.sqrt(haversine)));
	}

	/** The latitude of a Mercator y coordinate, in radians. */
	private static double latitude(double y) {
		return 2 * Math.atan(Math.exp(y / EARTH_RADIUS)) - Math.PI / 2;
	}

	/** A new Position of the Mercator coordinates of the GeoPosition {@code geo}. */
	static long fromGeoPosition(long geo) {
		final double longitude = Math.toRadians((int) EngineStore.get(geo, "longitude", 0) / (double) NavigationSDK.SDK_GEOCONVERSION_FACTOR);
		final double latitude = Math.toRadians((int) EngineStore.get(geo, "latitude", 0) / (double) NavigationSDK.SDK_GEOCONVERSION_FACTOR);
		return position((int) Math.round(EARTH_RADIUS * longitude), (int) Math.round(EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + latitude / 2))));
	}

	/** A new Position of the Mercator coordinates. */
	static long position(int x, int y) {
		final long position = EngineStore.newHandle();
		setX(position, x);
		setY(position, y);
		return position;
	}
}
