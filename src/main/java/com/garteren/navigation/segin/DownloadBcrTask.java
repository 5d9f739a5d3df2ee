/*
 * Downloads a URL with the shared OkHttp client into a file under the SD card's bcr folder on a
 * background thread, then hands the outcome to the listener on the UI thread. The first parameter
 * is the URL and the second the file name. Missing parameters, no SD card path, a non-200 status
 * or an exception all give false.
 */
package com.garteren.navigation.segin;

import android.os.AsyncTask;

import com.garteren.navigation.sdk.HttpClientSingleton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a BCR file (a tour) into the BCR folder of the navigator, from where
 * NavigationService.addBCRStations() loads it by its file name.
 * execute(url, fileName); the result is handed to the OnFinished listener.
 */
public class DownloadBcrTask extends AsyncTask<String, Void, Boolean> {

	private static final String BCR_FOLDER = "bcr";

	public interface OnFinished {
		void onFinished(Boolean result);
	}

	private final OnFinished listener;

	public DownloadBcrTask(OnFinished listener) {
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// Both values are required; any further parameters are ignored.
		if (params.length < 2 || params[0] == null || params[1] == null) {
			return false;
		}
		String url = params[0];
		String fileName = params[1];

		String sdCardPath = Kernel.getInstance().getSdCardPath();
		if (sdCardPath == null) {
			return false;
		}
		File outputFile = new File(new File(sdCardPath, BCR_FOLDER), fileName);
		// The parent comes from the resolved file, so a file name holding subfolders gets them
		// created too.
		File parent = outputFile.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}

		Response response = null;
		OutputStream out = null;
		try {
			Request request = new Request.Builder().url(url).build();
			response = HttpClientSingleton.instance().newCall(request).execute();
			// Only status 200 counts; a 404, for example, returns false before any file is opened.
			if (response.code() != 200 || response.body() == null) {
				Log.e("DownloadBcrTask", "download of " + url + " failed: HTTP " + response.code());
				return false;
			}

			InputStream in = response.body().byteStream();
			out = new FileOutputStream(outputFile);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			// Closing inside the try means a failing final write reaches the catch, which deletes
			// the partial file.
			out.close();
			return true;
		} catch (IOException | IllegalArgumentException e) {
			Log.e("DownloadBcrTask", "download of " + url + " failed", e);
			if (out != null) {
				// remove the incomplete file
				try {
					out.close();
				} catch (IOException e1) {
					// nothing left to do
				}
				outputFile.delete();
			}
			return false;
		} finally {
			// Runs on every path, early returns included, so the connection is always released.
			if (response != null) {
				response.close();
			}
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (listener != null) {
			listener.onFinished(result);
		}
	}
}
