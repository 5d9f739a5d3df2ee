package com.garteren.navigation.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * The bitmap shown in place of an image which is neither cached nor downloaded (yet).
 */
public class FallBackBitmap {

	private final Resources resources;
	private final int resourceId;
	private Bitmap bitmap;

	/**
	 * @param resources resources holding the fallback drawable
	 * @param resourceId id of the fallback drawable
	 * @param cacheFolder folder of the image cache the fallback stands in for
	 */
	public FallBackBitmap(Resources resources, int resourceId, String cacheFolder) {
		this.resources = resources;
		this.resourceId = resourceId;
	}

	/**
	 * @return the fallback bitmap, decoded on first use
	 */
	public Bitmap getBitmap() {
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(resources, resourceId);
		}
		return bitmap;
	}
}
