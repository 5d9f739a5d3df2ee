/*
 * Native signing call that takes the signer's address and the message text.
 */
package com.garteren.navigation.segin;

public class QuerySignerJNI {
	public final static native String signMessage(long jcPtr, java.lang.String message);
}
