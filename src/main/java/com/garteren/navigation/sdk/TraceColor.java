package com.garteren.navigation.sdk;

/**
 * Class to hold colors of a trace.
 * 
 */
public class TraceColor extends NativeObject {

	/**
	 * Returns the inner color of the trace. The colors of the trace are RGB-encoded in the following order:
	 * RGB-b1 b2 b3 b4, where the component b1 (MSB) and b4 (LSB) are ignored (0x00). 
	 * @return The color (RGB-encoded).
	 */
	public long getInnerColorDay() {
		return getInnerColorDay(jniCPtr);
	}

    /**
     * Sets the inner color of the trace.
     * @param color RGB-encoded day color
     */
	public void setInnerColorDay(long color) {
		setInnerColorDay(jniCPtr, color);
	}

	/**
	 * Returns the inner night color of the trace. The colors of the trace are RGB-encoded in the following order:
	 * RGB-b1 b2 b3 b4, where the component b1 (MSB) and b4 (LSB) are ignored (0x00).
	 * @return The color (RGB-encoded).
	 */
	public long getInnerColorNight() {
		return getInnerColorNight(jniCPtr);
	}

    /**
     * Sets the inner night color of the trace.
     * @param color RGB-encoded night color
     */
	public void setInnerColorNight(long color) {
		setInnerColorNight(jniCPtr, color);
	}

	/**
	 * Returns the outer color of the trace. The colors of the trace are RGB-encoded in the following order:
	 * RGB-b1 b2 b3 b4, where the component b1 (MSB) and b4 (LSB) are ignored (0x00).
	 * @return The color (RGB-encoded).
	 */
	public long getOuterColorDay() {
		return getOuterColorDay(jniCPtr);
	}

    /**
     * Sets the outer color.
     * @param outerColorDay RGB-encoded day color to set as outer color.
     */
	public void setOuterColorDay(long outerColorDay) {
		setOuterColorDay(jniCPtr, outerColorDay);
	}

	/**
	 * Returns the outer night color of the trace. The colors of the trace are RGB-encoded in the following order:
	 * RGB-b1 b2 b3 b4, where the component b1 (MSB) and b4 (LSB) are ignored (0x00).
	 * @return The color (RGB-encoded).
	 */
	public long getOuterColorNight() {
		return getOuterColorNight(jniCPtr);
	}

    /**
     * Sets the outer color.
     * @param outerColorNight RGB-encoded night color to set as outer color.
     */
	public void setOuterColorNight(long outerColorNight) {
		setOuterColorNight(jniCPtr, outerColorNight);
	}

    public TraceColor() {
    	super();
	}

    public TraceColor(long cPtr, boolean cMemoryOwn) {
		super (cPtr, cMemoryOwn);
	}

    public TraceColor(long cPtr, NativeObject parent) {
    	super(cPtr,parent);
    }

	native static long getNativeSize();

	native long createInstance();

	native void deleteInstance(long handle);

	private static native void setInnerColorDay(long cPtr, long color);
	private static native long getInnerColorDay(long cPtr);
	private static native void setInnerColorNight(long cPtr, long color);
	private static native long getInnerColorNight(long cPtr);
	private static native void setOuterColorDay(long cPtr, long color);
	private static native long getOuterColorDay(long cPtr);
	private static native void setOuterColorNight(long cPtr, long color);
	private static native long getOuterColorNight(long cPtr);
}
