package com.garteren.navigation.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.garteren.navigation.app.compatibility.AsyncTask;
import com.garteren.navigation.sdk.HttpClientSingleton;
import com.garteren.navigation.segin.Log;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Shows images given by their url in image views: a cached image at once, otherwise the
 * fallback bitmap until the image is downloaded (and cached). As list rows reuse their
 * views, a download only sets the views which still ask for its url.
 */
public class ImageDownloader {

	private static final String TAG = "ImageDownloader";

	private final HierarchicalBitmapCache cache;
	private final FallBackBitmap fallBackBitmap;
	/** the url each image view is to show */
	private final Map<ImageView, String> requestedUrls = new WeakHashMap<ImageView, String>();
	/** the urls being downloaded */
	private final Set<String> pendingUrls = new HashSet<String>();

	public ImageDownloader(HierarchicalBitmapCache cache, FallBackBitmap fallBackBitmap) {
		this.cache = cache;
		this.fallBackBitmap = fallBackBitmap;
	}

	/**
	 * Shows the image of the url in the image view; to be called on the UI thread.
	 */
	public void download(String url, ImageView imageView) {
		requestedUrls.put(imageView, url);

		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}

		imageView.setImageBitmap(fallBackBitmap.getBitmap());
		if (pendingUrls.add(url)) {
			new BitmapDownloaderTask(url).execute();
		}
	}

	private void onDownloaded(String url, Bitmap bitmap) {
		pendingUrls.remove(url);
		if (bitmap == null) {
			return;
		}
		for (Map.Entry<ImageView, String> entry : requestedUrls.entrySet()) {
			if (url.equals(entry.getValue())) {
				entry.getKey().setImageBitmap(bitmap);
			}
		}
	}

	private class BitmapDownloaderTask extends AsyncTask<Void, Void, Bitmap> {
		private final String url;

		BitmapDownloaderTask(String url) {
			this.url = url;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Request request = new Request.Builder().url(url).build();
			Response response = null;
			try {
				response = HttpClientSingleton.instance().newCall(request).execute();
				if (response.code() != 200) {
					Log.w(TAG, "Image " + url + " not downloaded: HTTP " + response.code());
					return null;
				}
				Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
				if (bitmap != null) {
					cache.put(url, bitmap);
				}
				return bitmap;
			} catch (IOException e) {
				Log.w(TAG, "Image " + url + " not downloaded: " + e.getMessage());
				return null;
			} finally {
				if (response != null) {
					response.close();
				}
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			onDownloaded(url, bitmap);
		}
	}
}
