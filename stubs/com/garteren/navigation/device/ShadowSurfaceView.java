// Stand-in for the device's display surface (not rebuilt): the Robolectric shadow of SurfaceView. On a device the
// window creates a SurfaceView's surface once the view is attached and laid out, and tells its holder's callbacks:
// surfaceCreated, then surfaceChanged with the format and the view's size, again whenever that size changes.
// Robolectric's own shadow tells them nothing by itself and locks no canvas. Here the holder's lockCanvas() hands out a
// canvas over a bitmap of the surface's size, which unlockCanvasAndPost takes back; nothing is shown.
package com.garteren.navigation.device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(SurfaceView.class)
public class ShadowSurfaceView extends org.robolectric.shadows.ShadowSurfaceView {

	private final Holder holder = new Holder();

	/** The window creates the surface at its first layout of the view, and tells the holder each size it lays it out in. */
	@Implementation
	protected void onAttachedToWindow() {
		realView.getViewTreeObserver().addOnGlobalLayoutListener(holder::laidOut);
	}

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	private class Holder implements SurfaceHolder {
		private final List<Callback> callbacks = new ArrayList<>();
		private int format = PixelFormat.RGB_565;
		private Bitmap surface;

		void laidOut() {
			final int width = realView.getWidth();
			final int height = realView.getHeight();
			if (width == 0 || height == 0 || surface != null && surface.getWidth() == width && surface.getHeight() == height) {
				return;
			}
			final boolean created = surface != null;
			surface = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			if (!created) {
				for (Callback callback : new ArrayList<>(callbacks)) {
					callback.surfaceCreated(this);
				}
			}
			for (Callback callback : new ArrayList<>(callbacks)) {
				callback.surfaceChanged(this, format, width, height);
			}
		}

		@Override
		public void addCallback(Callback callback) {
			if (!callbacks.contains(callback)) {
				callbacks.add(callback);
			}
		}

		@Override
		public void removeCallback(Callback callback) {
			callbacks.remove(callback);
		}

		@Override
		public boolean isCreating() {
			return false;
		}

		@Override
		public void setType(int type) {
		}

		@Override
		public void setFixedSize(int width, int height) {
		}

		@Override
		public void setSizeFromLayout() {
		}

		@Override
		public void setFormat(int format) {
			this.format = format;
		}

		@Override
		public void setKeepScreenOn(boolean screenOn) {
		}

		/** A canvas over the surface, null while there is none. */
		@Override
		public Canvas lockCanvas() {
			return surface == null ? null : new Canvas(surface);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
		}

		@Override
		public Rect getSurfaceFrame() {
			return surface == null ? new Rect() : new Rect(0, 0, surface.getWidth(), surface.getHeight());
		}

		@Override
		public Surface getSurface() {
			return null;
		}
	}
}
