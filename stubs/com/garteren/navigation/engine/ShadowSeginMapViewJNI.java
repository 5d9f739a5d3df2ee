// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of segin's
// MapViewJNI, the renderer's part. A drawing draws nothing into the bitmap it is handed; as the engine does after each
// drawing, it then reports the drawing finished to the map view it is given, with no error and that bitmap (on the
// main thread, once the drawing's caller is done). While the map view's auto-move is on (see
// ShadowMapViewNavigationJNI), a drawing first centres the map where the vehicle is, where there is a fix. A drag
// translates the map as the SDK's map view does (see ShadowMapViewJNI).
package com.garteren.navigation.engine;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.garteren.navigation.segin.ErrorCode;
import com.garteren.navigation.segin.MapView;
import com.garteren.navigation.segin.MapViewJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = MapViewJNI.class, isInAndroidSdk = false)
public class ShadowSeginMapViewJNI {

	@Implementation
	protected static int draw(MapView view, long mapView, Bitmap bitmap) {
		final long vehicle = ShadowMapViewNavigationJNI.getAutoMoveMap(mapView) ? ShadowMapViewJNI.vehicle() : 0;
		if (vehicle != 0) {
			ShadowMapViewJNI.setCenter(mapView, vehicle, false);
		}
		new Handler(Looper.getMainLooper()).post(() -> view.onFinishedDrawing(ErrorCode.ERR_NONE.getId(), 0, bitmap));
		return 0;
	}

	@Implementation
	protected static void translateMapByPixelPos(long mapView, int xStart, int yStart, int xEnd, int yEnd) {
		ShadowMapViewJNI.translate(mapView, xStart, yStart, xEnd, yEnd);
	}
}
