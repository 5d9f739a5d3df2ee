/*
 * Static logging front for the navigator: each level hands tag and message to the android.util.Log
 * method of the same name.
 */
package com.garteren.navigation.segin;

/**
 * Logging front of the navigator. Forwards every message to android.util.Log.
 */
public final class Log {

	private Log() {
	}

	/**
	 * Every method passes msg through String.valueOf, so a null message is logged as the text
	 * "null".
	 */
	public static void v(String tag, String msg) {
		android.util.Log.v(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		android.util.Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		android.util.Log.e(tag, String.valueOf(msg), tr);
	}
}
