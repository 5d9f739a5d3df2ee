/*
 * Native calls behind SeginLocale: newSeginLocale returns a pointer to a new locale, the getters
 * read its codes, and deleteSeginLocale frees it.
 */
package com.garteren.navigation.segin;

public class SeginLocaleJNI {
	public static native long newSeginLocale(String jarg0, int jarg1);
	public static native String getNative(long jarg0);
	public static native int getPTVNumerical(long jarg0);
	public static native String getPTVAlpha(long jarg0);
	public static native String getIso3166a2(long jarg0);
	public static native String getIso3166a3(long jarg0);
	public static native void deleteSeginLocale(long jarg0);
}
