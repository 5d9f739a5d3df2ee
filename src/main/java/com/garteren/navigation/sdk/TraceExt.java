package com.garteren.navigation.sdk;

/**
 * Extended trace information.
 */

public class TraceExt extends NativeObject {

	/**
	 * Holds the Positions array.
	 */
	private NativeArray<Position> pointsBuffer;
	
    /**
     * Returns the positions of the trace.
     * @return The points.
     */
	public NativeArray<Position> getPoints() {
		long ptr = getPoints(jniCPtr);
		if(NativeArray.getCPtr(pointsBuffer) != ptr) {
			pointsBuffer = new NativeArray<Position>(ptr, this, Position.class);
		}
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
	
	/**
	 * Returns the kind of guidance (OFF, SIMULATION, PEDESTRIAN, etc.).
	 * @see GuidanceKind
	 * @return The kind of guidance.
	 */
	public GuidanceKind getGuidanceKind() {
		GuidanceKind guidanceKind;
		for (int i = 0; i < GuidanceKind.values().length; i++) {
			if (getGuidanceKind(jniCPtr) == GuidanceKind.values()[i].getId()) {
				guidanceKind = GuidanceKind.values()[i];
				return guidanceKind;
			}
		}
		guidanceKind = GuidanceKind.ERROR;
		return guidanceKind;
	}

    /**
     * Sets the kind of the guidance.
     * @param guidanceKind The kind of guidance.
     */
	public void setGuidanceKind(GuidanceKind guidanceKind) {
		if (guidanceKind != GuidanceKind.ERROR) {
			setGuidanceKind(jniCPtr, guidanceKind.getId());
		}
	}
    
    public TraceExt() {
    	super();
    }

    public TraceExt(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    public TraceExt(long cPtr, NativeObject parent) {
    	super(cPtr,parent);
    }

    native static long getNativeSize();

    native long createInstance();

    native void deleteInstance(long handle);

    private static native long getPoints(long cPtr);
    
    private static native void setPoints(long cPtr, long firstPoint, int size);
    
    /**
     * Gets the kind of guidance.
     * @param cPtr
     * @return The kind of guidance.
     *
     * @see GuidanceKind
     */
    private static native int getGuidanceKind(long cPtr);
    
    /**
     * Sets the kind of guidance.
     * @param guidanceKind The kind of guidance.
     *
     * @see GuidanceKind
     */
    private static native void setGuidanceKind(long cPtr, int guidanceKind);
}
