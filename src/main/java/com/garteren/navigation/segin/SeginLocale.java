/*
 * Wraps a native locale object and reads its codes in several formats through SeginLocaleJNI. The
 * String constructor builds and owns the native object, and delete frees it once, whether called
 * directly or from finalize.
 */
package com.garteren.navigation.segin;

public class SeginLocale {
	private long jniCPtr;
	private boolean jniCMemOwn;

	public SeginLocale(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}

	public static long getCPtr(SeginLocale obj) {
		return (obj == null) ? 0 : obj.jniCPtr;
	}

	@Override
	protected void finalize() throws Throwable {
		delete();
		super.finalize();
	}

	public synchronized void delete() {
		if (jniCPtr != 0) {
			if (jniCMemOwn) {
				jniCMemOwn = false;
				SeginLocaleJNI.deleteSeginLocale(jniCPtr);
			}
			jniCPtr = 0;
		}
	}

	/**
	 * Ownership is true here, so delete frees the object; the type is passed in its integer form.
	 */
	public SeginLocale(String cc, LocaleStringType type) {
		this(SeginLocaleJNI.newSeginLocale(cc, LocaleStringType.getIntFromType(type)), true);
	}

	public String getNative() {
		return SeginLocaleJNI.getNative(jniCPtr);
	}

	public int getPTVNumerical() {
		return SeginLocaleJNI.getPTVNumerical(jniCPtr);
	}

	public String getPTVAlpha() {
		return SeginLocaleJNI.getPTVAlpha(jniCPtr);
	}

	public String getIso3166a2() {
		return SeginLocaleJNI.getIso3166a2(jniCPtr);
	}

	public String getIso3166a3() {
		return SeginLocaleJNI.getIso3166a3(jniCPtr);
	}

}
