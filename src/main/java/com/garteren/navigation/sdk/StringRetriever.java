/*
 * Wraps a native object whose handle comes from StringRetrieverJNI; delete frees it at most once,
 * and finalize calls delete as a fallback.
 */
package com.garteren.navigation.sdk;

public class StringRetriever {

	private long jniCPtr;
	private boolean jniCMemOwn;

	public static long getCPtr(StringRetriever obj) {
		// A null wrapper yields handle zero, the value delete treats as already freed.
		return (obj == null) ? 0 : obj.jniCPtr;
	}

	@Override
	protected void finalize() throws Throwable {
		delete();
		super.finalize();
	}

	public StringRetriever() {
		this.jniCPtr = StringRetrieverJNI.newStringRetriever(this);
		this.jniCMemOwn = true;
	}

	public synchronized void delete() {
		if (jniCPtr != 0) {
			if (jniCMemOwn) {
				this.jniCMemOwn = false;
				StringRetrieverJNI.deleteStringRetriever(jniCPtr);
			}
			jniCPtr = 0;
		}
	}

	public String getText(int sdkid) {
		return "";
	}

}
