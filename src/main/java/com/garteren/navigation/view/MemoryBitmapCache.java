package com.garteren.navigation.view;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Keeps bitmaps in memory by their url, up to an eighth of the memory the app may use;
 * beyond that the least recently used ones are dropped.
 */
public class MemoryBitmapCache {

	private final LruCache<String, Bitmap> cache;

	public MemoryBitmapCache() {
		int maxKiloBytes = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		cache = new LruCache<String, Bitmap>(maxKiloBytes) {
			@Override
			protected int sizeOf(String url, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024 + 1;
			}
		};
	}

	/**
	 * @return the bitmap kept for the url, or null
	 */
	public Bitmap get(String url) {
		return cache.get(url);
	}

	public void put(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}
}
