package com.garteren.navigation.segin;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public final class Util {

	private Util() {
	}

	/**
	 * Deletes the given folder with all its content. A plain file is deleted as well.
	 * @param folder folder to delete
	 */
	public static void deleteFolder(File folder) {
		// A null or missing folder is a no-op. Failed deletions are only logged, so part of the
		// tree may remain.
		if (folder == null || !folder.exists()) {
			return;
		}
		File[] children = folder.listFiles();
		if (children != null) {
			for (File child : children) {
				// Subfolders are emptied first, because a directory can only be deleted once it is
				// empty.
				if (child.isDirectory()) {
					deleteFolder(child);
				} else if (!child.delete()) {
					Log.w("Util", "Unable to delete " + child.getAbsolutePath());
				}
			}
		}
		// For a plain file listFiles returns null, so only this delete runs.
		if (!folder.delete()) {
			Log.w("Util", "Unable to delete " + folder.getAbsolutePath());
		}
	}

	/**
	 * Hashes the password of a user account the way the download server expects it
	 * (SHA-256 over the UTF-8 bytes, as lower case hex string).
	 * @param password password in plain text
	 * @return the hashed password
	 */
	public static String hashPassword(String password) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			byte[] digest = md.digest(password.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// b & 0xff makes the byte unsigned, so -1 prints as "ff". The 32 bytes of the
				// digest give 64 hex characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// SHA-256 and UTF-8 are always present on Java platforms, so these exceptions are not
			// expected.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @param list list of integers, must not contain null
	 * @return the values of the list as int array
	 */
	public static int[] integerListToArray(List<Integer> list) {
		int[] result = new int[list.size()];
		int i = 0;
		for (Integer value : list) {
			// This relies on auto-unboxing, so a null element throws NullPointerException.
			result[i++] = value;
		}
		return result;
	}
}
