/*
 * Static native entry points behind InputSearchResult. newInputSearchResult returns a pointer to a
 * new record, every other method takes that pointer first, and deleteInputSearchResult frees it.
 */
package com.garteren.navigation.segin;

public class InputSearchResultJNI {

    public static native long newInputSearchResult();

    public static native void deleteInputSearchResult(long jarg1);

    public static native String getTown(long jarg1);

    public static native void setTown(long jarg1, String jarg2);

    public static native String getStreet(long jarg1);

    public static native void setStreet(long jarg1, String jarg2);

    public static native String getHouseNr(long jarg1);

    public static native void setHouseNr(long jarg1, String jarg2);

    public static native long getSearchResult(long jarg1);

    public static native void setSearchResult(long jarg1, long jarg2);
}
