package com.garteren.navigation.sdk;

/**
 * Class to hold a list of positions.
 * 
 */
public class Trace extends NativeObject {

	/**
	 * Holds the Position array.
	 */
	private PositionArray pointsBuffer;
	
    /**
     * Returns the positions of the trace.
     * @return The points.
     */
	public PositionArray getPoints() {
		long ptr = getPoints(jniCPtr);
		if(NativeArray.getCPtr(pointsBuffer) != ptr) {
			pointsBuffer = new PositionArray(ptr, this);
		}
		// return the reference of the native array
		return pointsBuffer;
	}

    /**
     * Sets the trace points.
     * @param points The points.
     */
	public void setPoints(NativeArray<Position> points) {
		if(NativeArray.getCPtr(pointsBuffer) != NativeArray.getCPtr(points)) {
			long firstPoint = Position.getCPtr(points.get(0));
			setPoints(jniCPtr, firstPoint, points.size());
		}
	}

    public Trace() {
    	super();
    }

    public Trace(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    public Trace(long cPtr, NativeObject parent) {
    	super(cPtr,parent);
    }
    
    /**
     * Creates an instance.
     * @param copy Trace data to be copied.
     */
    public Trace(NativeArray<Position> copy) {
    	super();
    	setPoints(copy);
    }

    native static long getNativeSize();

    native long createInstance();

    native void deleteInstance(long handle);

    private static native long getPoints(long cPtr);
    
    private static native void setPoints(long cPtr, long firstPoint, int size);
}
