package com.garteren.navigation.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garteren.navigation.segin.Log;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps bitmaps as PNG files in a folder, each under the MD5 hash of its url.
 */
public class FileBitmapCache {

	private static final String TAG = "FileBitmapCache";

	private final File folder;

	/**
	 * @param folder the folder of the files, made when the first bitmap is put
	 */
	public FileBitmapCache(String folder) {
		this.folder = new File(folder);
	}

	private File getFile(String url) {
		return new File(folder, DigestUtils.md5Hex(url) + ".png");
	}

	/**
	 * @return the bitmap kept for the url, or null
	 */
	public Bitmap get(String url) {
		File file = getFile(url);
		if (!file.isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	public void put(String url, Bitmap bitmap) {
		if (!folder.isDirectory() && !folder.mkdirs()) {
			Log.e(TAG, "Unable to create the folder " + folder);
			return;
		}
		File file = getFile(url);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			Log.e(TAG, "Unable to write " + file, e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.e(TAG, "Unable to close " + file, e);
				}
			}
		}
	}
}
