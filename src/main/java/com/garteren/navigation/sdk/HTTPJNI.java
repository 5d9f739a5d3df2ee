/*
 * Gives native code a static HTTP entry point. At class load it picks the first implementation
 * class it can find and looks up that class's request methods by reflection. Each request method
 * then passes the URI, headers, body and the native callback pointers and data unchanged to the
 * matching static method of that class. Reflection failures become HTTP_ERR_UNKNOWN. The two
 * native stream methods carry response bytes back to those callbacks.
 */
package com.garteren.navigation.sdk;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;

@SuppressWarnings("JniMissingFunction")
public class HTTPJNI {
	/**
	 * Only getHttp updates this, after a successful call, so post, put and delete transfers leave
	 * it unchanged.
	 */
	private static long volume = 0;
	static Class<?> cls;
	static Method getVolumeMethod;
	static Method getMethod;
	static Method postMethod;
	static Method putMethod;
	static Method delMethod;
	/**
	 * Values returned to native code as request results; this class itself only produces
	 * HTTP_ERR_UNKNOWN.
	 */
	enum ErrorCode
	{
		HTTP_ERR_NONE           (0),  /**< Success */
		HTTP_ERR_UNKNOWN        (1),  /**< Unknown error */
		HTTP_ERR_INIT_FAILED	(-100), /**< Couldn't init libcurl */
		HTTP_ERR_ESCAPE_FAILED	(-101), /**< URI escaping has failed */
		HTTP_ERR_OPT_FAILED		(-102), /**< Libcurl couldn't set an option */
		HTTP_ERR_PERFORM_FAILED	(-103), /**< Error while libs are performing The request */
		HTTP_ERR_NO_NET_CONNECTION (-104); /**< No network connection */ //NOLINT

		private int value;

		ErrorCode(int value) {
			this.value = value;
		}

		public int getValue () {
			return value;
		}
	}

	static {
		// The order sets priority: the OkHttp class first, then the Apache class, then the
		// HttpURLConnection class.
		try {
			cls = Class.forName("com.garteren.navigation.sdk.HTTPOkHttp3Impl");
		} catch (ClassNotFoundException e) {
			//If the HTTPOkHttp3Impl class isn't found, we use the HTTPApacheImpl
			try {
				cls = Class.forName("com.garteren.navigation.sdk.HTTPApacheImpl");
			} catch (ClassNotFoundException e1) {
				//If the HTTPOkHttp3Impl and HTTPApacheImpl classes aren't found, we use the HttpURLConnectionImpl
				try {
					cls = Class.forName("com.garteren.navigation.sdk.HttpURLConnectionImpl");
				} catch (ClassNotFoundException e2) {
					e1.printStackTrace();
				}
			}
		}

		// Each lookup needs an exact public signature on the chosen class. invoke is later called
		// with a null receiver, so these methods must be static.
		try {
			getVolumeMethod = cls.getMethod("getVolume");
			getMethod = cls.getMethod("getHttp", String.class, String[].class, long.class, long.class, long.class, long.class);
			postMethod = cls.getMethod("postHttp", String.class, String[].class, String.class, long.class, long.class, long.class, long.class);
			// putHttp takes the body before the headers, unlike postHttp, and the call inside
			// putHttp keeps that order.
			putMethod = cls.getMethod("putHttp", String.class, String.class, String[].class, long.class, long.class, long.class, long.class);
			delMethod = cls.getMethod("delHttp", String.class, String[].class, long.class, long.class, long.class, long.class);

		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Form-encodes the string as UTF-8, so a space becomes '+' and '/' becomes %2F. If encoding
	 * fails it returns an empty string.
	 */
	public static String escapeHttp(String uri) {
		String result = "";

		try {
			result = URLEncoder.encode(uri, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return result;
	}

	public static int getHttp(String uri, String[] header, long result_callback, long result_callback_data, long header_callback, long header_callback_data) {

		int result = 0;

		try {
			// invoke boxes the long arguments, and the (int) cast unboxes the returned Integer.
			result = (int)getMethod.invoke(null, uri, header,result_callback, result_callback_data, header_callback, header_callback_data);
			// Reads the implementation's getVolume right after the request and caches the value
			// for getVolume here.
			volume = (long)getVolumeMethod.invoke(null);
			return result;
		} catch (IllegalAccessException e) {

			e.printStackTrace();
		} catch (InvocationTargetException e) {

			e.printStackTrace();
		}

		return ErrorCode.HTTP_ERR_UNKNOWN.getValue();
	}
	public static int postHttp(String uri, String[] header, String json, long result_callback, long result_callback_data, long header_callback, long header_callback_data) {
		try {
			return (int)postMethod.invoke(null, uri, header, json, result_callback, result_callback_data, header_callback, header_callback_data);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		return ErrorCode.HTTP_ERR_UNKNOWN.getValue();
	}

	public static int putHttp(String uri, String json, String[] header, long result_callback, long result_callback_data, long header_callback, long header_callback_data) {
		try {
			return (int)putMethod.invoke(null, uri, json, header, result_callback, result_callback_data, header_callback, header_callback_data);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		return ErrorCode.HTTP_ERR_UNKNOWN.getValue();
	}
	public static int delHttp(String uri, String[] header, long result_callback, long result_callback_data, long header_callback, long header_callback_data) {
		try {
			return (int)delMethod.invoke(null, uri, header, result_callback, result_callback_data, header_callback, header_callback_data);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		return ErrorCode.HTTP_ERR_UNKNOWN.getValue();
	}

	public static long getVolume() {
		return volume;
	}
	/**
	 * Each takes the callback pointer and user data that a request method received, plus a byte
	 * array and the count of bytes in it to pass on.
	 */
	static native long httpResultStream (long callback_ptr, long user_data, byte[] data, int length);
	private static native long httpHeaderStream (long callback_ptr, long user_data, byte[] data, int length);
}
