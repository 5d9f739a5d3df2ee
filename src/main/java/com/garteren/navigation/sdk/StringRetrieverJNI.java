/*
 * Native hooks that create a retriever's native object and free it by handle.
 */
package com.garteren.navigation.sdk;

public class StringRetrieverJNI {
	public static native long newStringRetriever(StringRetriever caller);

	public static native void deleteStringRetriever(long handle);

}
