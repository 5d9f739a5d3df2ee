/*
 * Holds a native signer's address and passes messages to QuerySignerJNI.signMessage, returning the
 * signed string. getCPtr returns 0 for null.
 */
package com.garteren.navigation.segin;

public class QuerySigner {
	private long jniCPtr;
	private boolean jniCMemOwn;

	public QuerySigner(long jniCPtr, boolean jniCMemOwn) {
		this.jniCMemOwn = jniCMemOwn;
		this.jniCPtr = jniCPtr;
	}

	public static long getCPtr(QuerySigner obj) {
		return (obj == null) ? 0 : obj.jniCPtr;
	}
	
	public String signMessage(java.lang.String message) {
	    return QuerySignerJNI.signMessage(jniCPtr, message);
	}

}
