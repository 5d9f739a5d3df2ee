package com.garteren.navigation.sdk;

/**
 * Provides additional toll information.
 * 
 */
public class TollInformation extends NativeObject {

	/**
	 * Returns the length of toll road section.
	 * @return Length of the toll road section in the route.
	 */
    public long getTollLength() {
    	return getTollLength(jniCPtr);
    }

	/**
	 * Sets the length of toll road section.
	 * @param tollLength Length of the toll road section in the route.
	 */
    public void setTollLength(long tollLength) {
    	setTollLength(jniCPtr, tollLength);
    }

	/**
	 * Returns the length of truck toll road section.
	 * @return Length of the truck toll road section in the route.
	 */
    public long getTruckTollLength() {
    	return getTruckTollLength(jniCPtr);
    }

	/**
	 * Sets the length of truck toll road section.
	 * @param truckTollLength Length of the truck toll road section in the route.
	 */
    public void setTruckTollLength(long truckTollLength) {
    	setTruckTollLength(jniCPtr, truckTollLength);
    }
    
    /**
     * Contains toll color.
     */
    private TraceColor tollColorBuffer;
    
    /**
     * Returns colors of the toll roads
     * @return Colors of the toll roads
     */
    public TraceColor getTollColor() {
    	long res = getTollColor(jniCPtr);
    	TraceColor tollColor;
    	if(res == 0) {
    		tollColor = null;
    	} else {
    		if(TraceColor.getCPtr(tollColorBuffer) != res) {
    			tollColorBuffer = new TraceColor(res, this);
    		}
    		tollColor = tollColorBuffer;
    	}
    	return tollColor;
    }

	/**
	 * Sets the color of the toll roads.
	 * @param tollColor Color of the toll roads.
	 */
    public void setTollColor(TraceColor tollColor) {
    	long tollColorPtr = TraceColor.getCPtr(tollColor);
    	setTollColor(jniCPtr, tollColorPtr);
    }
    
    /**
     * Contains truck toll color.
     */
    private TraceColor exotaxeColorBuffer;
    
    /**
     * Returns colors of the truck toll roads
     * @return Colors of the truck toll roads
     */
    public TraceColor getTruckTollColor() {
    	long res = getTruckTollColor(jniCPtr);
    	TraceColor truckTollColor;
    	if(res == 0) {
    		truckTollColor = null;
    	} else {
    		if(TraceColor.getCPtr(exotaxeColorBuffer) != res) {
    			exotaxeColorBuffer = new TraceColor(res, this);
    		}
    		truckTollColor = exotaxeColorBuffer;
    	}
    	return truckTollColor;
    }

	/**
	 * Sets the color of the truck toll roads.
	 * @param truckTollColor Color of the truck toll roads.
	 */
    public void setTruckTollColor(TraceColor truckTollColor) {
    	long truckTollColorPtr = TraceColor.getCPtr(truckTollColor);
    	setTruckTollColor(jniCPtr, truckTollColorPtr);
    }
    
	/**
	 * Creates a new instance.
	 */
    public TollInformation() {
    	super();
    }

    public TollInformation(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    public TollInformation(long cPtr, NativeObject parent) {
    	super(cPtr,parent);
    }

    native static long getNativeSize();

    native long createInstance();

    native void deleteInstance(long handle);

	private static native long getTollLength(long cPtr);
	private static native void setTollLength(long cPtr, long tollLength);
	private static native long getTruckTollLength(long cPtr);
	private static native void setTruckTollLength(long cPtr, long truckTollLength);
	private static native long getTollColor(long cPtr);
	private static native void setTollColor(long cPtr, long tollColorPtr);
	private static native long getTruckTollColor(long cPtr);
	private static native void setTruckTollColor(long cPtr, long truckTollColorPtr);
}
