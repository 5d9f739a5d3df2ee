package com.garteren.navigation.app.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter for file names (e.g. of tour files): drops every character
 * that is not allowed in a file name.
 */
public class FileInputFilter implements InputFilter {

	private static final String RESERVED_CHARS = "/\\:*?\"<>|";

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		StringBuilder filtered = new StringBuilder(end - start);
		boolean changed = false;

		for (int i = start; i < end; i++) {
			char c = source.charAt(i);
			if (isAllowed(c)) {
				filtered.append(c);
			} else {
				changed = true;
			}
		}

		// null keeps the input as it is
		return changed ? filtered.toString() : null;
	}

	private static boolean isAllowed(char c) {
		return !Character.isISOControl(c) && RESERVED_CHARS.indexOf(c) < 0;
	}
}
