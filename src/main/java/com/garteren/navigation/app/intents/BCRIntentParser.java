package com.garteren.navigation.app.intents;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Parses an intent that opens a BCR file (a tour, "*.bcr"). The result is kept
 * until the next intent is parsed, so that the MainActivity started after the
 * IntroActivity can load the tour.
 */
public class BCRIntentParser {
	private static final String BCR_EXTENSION = ".bcr";
	private static final String BCR_FOLDER = "bcr";

	/**
	 * These fields are static and each new parser overwrites them, so only the last parsed intent
	 * counts. contentResolver keeps the value from the last intent that opened a BCR file.
	 */
	private static Uri bcrUri = null;
	private static String bcrFile = "";
	private static boolean fileFromBCRPath = false;
	private static ContentResolver contentResolver = null;

	public BCRIntentParser(Intent intent, Context context) {
		// These are reset first, so an intent without a BCR file also clears the previous result.
		bcrUri = null;
		bcrFile = "";
		fileFromBCRPath = false;

		if (intent == null || intent.getData() == null) {
			return;
		}

		Uri uri = intent.getData();
		String name = getFileName(uri, context);
		// Only the extension of the name decides. It is lowered with Locale.ROOT, so "TOUR.BCR"
		// matches under any default locale.
		if (name == null || !name.toLowerCase(Locale.ROOT).endsWith(BCR_EXTENSION)) {
			return;
		}

		// The resolver of the application context is used, so saveFile does not depend on the
		// activity that parsed the intent.
		contentResolver = context.getApplicationContext().getContentResolver();
		bcrUri = uri;
		bcrFile = name;
		fileFromBCRPath = isInBCRPath(uri);

		Log.v("BCR file:", uri.toString());
	}

	/**
	 * @return true if the last parsed intent opens a BCR file
	 */
	public static boolean containtsBCR() {
		return bcrUri != null;
	}

	/**
	 * @return true if the BCR file already lies in the BCR folder of the navigator,
	 * so it can be loaded by its name without being copied
	 */
	public static boolean isFileFromBCRPath() {
		return fileFromBCRPath;
	}

	/**
	 * @return the file name (without path) of the BCR file
	 */
	public static String getBCRFile() {
		return bcrFile;
	}

	/**
	 * Copies the BCR file of the intent to the given file.
	 * @param outputfile the file to write
	 * @throws FileNotFoundException if the BCR file can't be read or the file can't be written
	 */
	public static void saveFile(File outputfile) throws FileNotFoundException {
		if (bcrUri == null) {
			throw new FileNotFoundException("no BCR file in intent");
		}

		File parent = outputfile.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}

		// openInputStream throws FileNotFoundException itself when the uri cannot be opened. A
		// null result is handled the same way.
		InputStream in = contentResolver.openInputStream(bcrUri);
		if (in == null) {
			throw new FileNotFoundException(bcrUri.toString());
		}

		OutputStream out = null;
		try {
			out = new FileOutputStream(outputfile);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			Log.e("BCRIntentParser", "copying " + bcrUri + " failed", e);
			// The stream is closed before the partial file is deleted. Setting it to null keeps
			// the finally block from closing it a second time.
			close(out);
			out = null;
			outputfile.delete();
			// Every copy failure reaches the caller as the one declared exception.
			throw new FileNotFoundException(e.getMessage());
		} finally {
			close(in);
			close(out);
		}
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}

	private static String getFileName(Uri uri, Context context) {
		String name = null;

		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			Cursor cursor = null;
			try {
				// For content uris the provider gives the display name. A failing or empty query
				// leaves name null, and the last path segment is used instead.
				cursor = context.getContentResolver().query(uri, new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					name = cursor.getString(0);
				}
			} catch (RuntimeException e) {
				name = null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		if (name == null && uri.getPath() != null) {
			name = new File(uri.getPath()).getName();
		}

		return name;
	}

	private static boolean isInBCRPath(Uri uri) {
		String scheme = uri.getScheme();
		// A uri without a scheme counts as a file path. Any scheme other than file, such as
		// content, is never in the BCR folder.
		if ((scheme != null && !ContentResolver.SCHEME_FILE.equals(scheme)) || uri.getPath() == null) {
			return false;
		}

		String sdCardPath = Kernel.getInstance().getSdCardPath();
		if (sdCardPath == null) {
			return false;
		}

		File parent = new File(uri.getPath()).getAbsoluteFile().getParentFile();
		File bcrPath = new File(sdCardPath, BCR_FOLDER).getAbsoluteFile();
		// Absolute paths are compared as strings, and only a direct parent equal to <sdCard>/bcr
		// matches; a subfolder of it does not.
		return parent != null && parent.getPath().equals(bcrPath.getPath());
	}
}
