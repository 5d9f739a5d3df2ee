/*
 * Wraps a native POI search filter. Layer ids are written and read through static native calls on
 * the inherited jniCPtr handle. Corridor search widths stay only in a Java field and are never
 * passed to native code here.
 */
package com.garteren.navigation.sdk;

public class POISearchFilter extends NativeObject {

    private int[] m_searchWidths;

    public POISearchFilter() {
    }

    /**
     * Sets a list of layer ids
     */
    public void setLayerIDs(int[] ids) {
        setLayerIDs(jniCPtr, ids);
    }

    public static native int setLayerIDs(long jniCPtr, int[] ids);

    /**
     * Gets a list of layer ids
     */
    public int[] getLayerIDs() {
        return getLayerIDs(jniCPtr);
    }

    public static native int[] getLayerIDs(long jniCPtr);

    /**
     * corridor search widths
     */
    public void setCorridorSearchWidths(int widths[]) {
        // Keeps the caller's array reference rather than a copy, so later edits to that array show
        // through getCorridorSearchWidths.
        this.m_searchWidths = widths;
    }

    /**
     * corridor search widths
     */
    public int[] getCorridorSearchWidths() {
        return this.m_searchWidths;
    }


    public POISearchFilter(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    static native long getNativeSize();

    @Override
    native long createInstance();

    @Override
    native void deleteInstance(long jniCPtr);
}
