/*
 * Declares the native calls behind KeyValue: newKeyValue allocates a record, deleteKeyValue frees
 * it, and each get/set pair handles one field of the record at jarg1.
 */
package com.garteren.navigation.segin;

public class KeyValueJNI {
	public static native long newKeyValue();
	public static native void deleteKeyValue(long jarg1);
	public static native String getKey(long jarg1);
	public static native void setKey(long jarg1, String jarg2);
	public static native String getValue(long jarg1);
	public static native void setValue(long jarg1, String jarg2);
	public static native int getValueType(long jarg1);
	public static native void setValueType(long jarg1, int jarg2);
	public static native int getDuration(long jarg1);
	public static native void setDuration(long jarg1, int jarg2);
	public static native int getPriority(long jarg1);
	public static native void setPriority(long jarg1, int jarg2);
}
