package com.garteren.navigation.app;

import android.os.Environment;

import com.garteren.navigation.segin.Log;

import java.io.File;
import java.io.IOException;

/**
 * Helpers for installations made by older versions, which kept their data
 * (tb-navi, download) in the external data folder they built themselves
 * instead of the one Context.getExternalFilesDirs hands out.
 */
public final class LegacyTools {

	private LegacyTools() {
	}

	/**
	 * Checks that the external storage is mounted and returns the data folder older
	 * versions used on it: &lt;external storage&gt;/Android/data/&lt;package&gt;/files.
	 * @return path of the legacy data folder, null if the external storage is not mounted
	 */
	public static String verifyAndGetExtDataDir() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File dir = new File(Environment.getExternalStorageDirectory(),
				"Android" + File.separator + "data" + File.separator
						+ Application.getContext().getPackageName() + File.separator + "files");
		return dir.getAbsolutePath();
	}

	/**
	 * @return true if dir is the folder parent or lies inside it
	 */
	public static boolean isSubDirectory(File dir, File parent) {
		try {
			String dirPath = dir.getCanonicalPath();
			String parentPath = parent.getCanonicalPath();
			return dirPath.equals(parentPath) || dirPath.startsWith(parentPath + File.separator);
		} catch (IOException e) {
			Log.e("LegacyTools", "Unable to compare " + dir + " and " + parent, e);
			return false;
		}
	}

	/**
	 * Moves the content of the legacy data folder into the new data folder.
	 * Entries that exist in the target already are left where they are.
	 */
	public static void moveLegacyDir(File legacyDir, File target) {
		try {
			if (legacyDir.getCanonicalPath().equals(target.getCanonicalPath())) {
				return;
			}
		} catch (IOException e) {
			Log.e("LegacyTools", "Unable to compare " + legacyDir + " and " + target, e);
			return;
		}
		File[] children = legacyDir.listFiles();
		if (children == null) {
			return;
		}
		target.mkdirs();
		for (File child : children) {
			File dest = new File(target, child.getName());
			if (dest.exists()) {
				Log.w("LegacyTools", "Not moving " + child.getAbsolutePath() + ", " + dest.getAbsolutePath() + " exists");
			} else if (!child.renameTo(dest)) {
				Log.e("LegacyTools", "Unable to move " + child.getAbsolutePath() + " to " + dest.getAbsolutePath());
			}
		}
	}
}
