package com.garteren.navigation.view;

import android.graphics.Bitmap;

/**
 * Two levels of bitmap caches: a bitmap is looked for in memory first, then on file;
 * one found on file is kept in memory as well. A bitmap put is kept on both levels.
 */
public class HierarchicalBitmapCache {

	private final MemoryBitmapCache memoryCache;
	private final FileBitmapCache fileCache;

	public HierarchicalBitmapCache(MemoryBitmapCache memoryCache, FileBitmapCache fileCache) {
		this.memoryCache = memoryCache;
		this.fileCache = fileCache;
	}

	/**
	 * @return the bitmap kept for the url, or null
	 */
	public Bitmap get(String url) {
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap == null) {
			bitmap = fileCache.get(url);
			if (bitmap != null) {
				memoryCache.put(url, bitmap);
			}
		}
		return bitmap;
	}

	public void put(String url, Bitmap bitmap) {
		memoryCache.put(url, bitmap);
		fileCache.put(url, bitmap);
	}
}
