package com.garteren.navigation.sdk;

/**
 * <p>
 * Bridge class for the native crossing structure.
 * </p>
 * <p>
 * An instance is filled with data if it's passed to <code>Navigation.getCrossingViewAtCrossing()</code> or
 * <code>Navigation.getCrossingViewAtNewDS</code>.
 * <em>Method <code>getCrossingViewAtCrossing()</code> currently only fills certain fields necessary for drawing.</em>
 * </p>
 * Refer <code>Navigation</code> class description for an example.
 *
 * @see Navigation
 * <table border='1' cellspacing='0' cellpadding='2'>
 * <tr><th>Field</th><th>Type</th><th>Range</th><th>Comment</th><th>Remark</th></tr>
 * <tr><td>mode</td><td>CrossingViewMode</td><td></td><td>the crossing view type</td><td>-</td></tr>
 * <tr><td>streetLeavingCount</td><td>int</td><td>0-8</td><td>number of different streets leaving from the crossing</td><td>-</td></tr>
 * <tr><td>exitAnglesFixed[]</td><td>int</td><td>-</td><td></td><td>specifies the exit angles in transformed view from the crossing, angle between car bearing and each exit in the centre of a crossing</td></tr>
 * <tr><td>streetLeaving[]</td><td>int</td><td>-</td><td></td><td>indices to d[car_segment].nodes[exit_node] in clockwise order starting with 0</td></tr>
 * <tr><td>OneWayStreet[]</td><td>short</td><td>0 or 1</td><td></td><td>-</td></tr>
 * <tr><td>DrivingRHS</td><td>boolean</td><td>true/false</td><td>right driving/left driving</td><td>-</td></tr>
 * <tr><td>roundaboutExitPoints[]</td><td>int</td><td>0-8</td><td>exit points from the roundabout</td><td>number of displayed exit points are truncated to 8 by Render-Manager</td></tr>
 * </table>
 */
public class CrossingView extends NativeObject {

    public CrossingView() {
        super();
    }

    /**
     * Returns the current crossing view mode.
     *
     * @return the current crossing view mode.
     */
    public CrossingViewMode getMode()
    {
        for (int i = 0; i < CrossingViewMode.values().length; i++)
        {
            if (getMode(jniCPtr) == CrossingViewMode.values()[i].getId())
            {
                return CrossingViewMode.values()[i];
            }
        }

        return CrossingViewMode.ERROR;
    }

    /**
     * Sets the current crossing view mode.
     *
     * @param mode the current crossing view mode.
     */
    public void setMode(CrossingViewMode mode)
    {
        if (mode != CrossingViewMode.ERROR)
        {
            setMode(jniCPtr, mode.getId());
        }
    }

    /**
     * Returns the number of streets leaving the current crossing.
     *
     * @return the number of streets leaving the current crossing.
     */
    public int getStreetLeavingCount()
    {
        return getStreetLeavingCount(jniCPtr);
    }

    /**
     * Sets the number of streets leaving the current crossing.
     *
     * @param streetLeavingCount the number of streets leaving the current crossing.
     */
    public void setStreetLeavingCount(int streetLeavingCount)
    {
        setStreetLeavingCount(jniCPtr, streetLeavingCount);
    }

    /**
     * Returns the exit angles for the exits from the current crossing.
     *
     * @return the exit angles for the exits from the current crossing.
     */
    public int[] getExitAnglesFixed()
    {
        return getExitAnglesFixed(jniCPtr);
    }

    /**
     * Sets the exit angles for the exits from the current crossing.
     *
     * @param exitAnglesFixed the exit angles for the exits from the current crossing.
     */
    public void setExitAnglesFixed(int[] exitAnglesFixed)
    {
        setExitAnglesFixed(jniCPtr, exitAnglesFixed);
    }

    /**
     * Returns the street leaving node index.
     * <p>
     * Array fields always have a length of 9. However, in most of them only the first few entries hold actual values.
     * To identify the number of valid entries the fields commonly have a corresponding count field.
     * </p>
     *
     * @return the street leaving node index.
     */
    public int[] getStreetLeaving()
    {
        return getStreetLeaving(jniCPtr);
    }

    /**
     * Sets the street leaving node index.
     * Array fields always have a length of 9. However, in most of them only the first few entries hold actual values.
     * To identify the number of valid entries the fields commonly have a corresponding count field.
     *
     * @param streetLeaving the street leaving node index.
     */
    public void setStreetLeaving(int[] streetLeaving)
    {
        setStreetLeaving(jniCPtr, streetLeaving);
    }

    /**
     * Returns the street leaving one way flag, 0 for not one way, 1 for one way street.
     *
     * @return the street leaving one way flag.
     */
    public short[] getOneWayStreet()
    {
        return getOneWayStreet(jniCPtr);
    }

    /**
     * Sets the street leaving one way flag, 0 for not one way, 1 for one way street.
     *
     * @param oneWayStreet the street leaving one way flag.
     */
    public void setOneWayStreet(short[] oneWayStreet)
    {
        setOneWayStreet(jniCPtr, oneWayStreet);
    }

    /**
     * Returns the TRUE if road has Right Hand Traffic
     * A ROUNDABOUT is only DrivingRHS igf it IS ROUNDABOUT_RHS (see there)
     *
     * @return TRUE if road has Right Hand Traffic
     */
    public boolean getDrivingRHS()
    {
        return getDrivingRHS(jniCPtr);
    }

    /**
     * Sets the TRUE if road has Right Hand Traffic
     *
     * @param drivingRHS TRUE if road has Right Hand Traffic
     */
    public void setDrivingRHS(boolean drivingRHS)
    {
        setDrivingRHS(jniCPtr, drivingRHS);
    }

    /**
     * Returns the indices of the roundabout exit points
     *
     * @return the indices of the roundabout exit points
     */
    public int[] getRoundaboutExitPoints()
    {
        return getRoundaboutExitPoints(jniCPtr);
    }

    /**
     * Sets the indices of the roundabout exit points
     *
     * @param roundaboutExitPoints the indices of the roundabout exit points
     */
    public void setRoundaboutExitPoints(int[] roundaboutExitPoints)
    {
        setRoundaboutExitPoints(jniCPtr, roundaboutExitPoints);
    }

    CrossingView(long cPtr, boolean cMemoryOwn) {
		super(cPtr, cMemoryOwn);
	}

	CrossingView(long cPtr, NativeObject parent) {
        super(cPtr, parent);
    }

    static native long getNativeSize();

	private static native int getMode(long cPtr);

    private static native void setMode(long cPtr, int mode);

    private static native int getStreetLeavingCount(long cPtr);

    private static native void setStreetLeavingCount(long cPtr, int streetLeavingCount);

    private static native int[] getExitAnglesFixed(long cPtr);

    private static native void setExitAnglesFixed(long cPtr, int[] exitAnglesFixed);

    private static native int[] getStreetLeaving(long cPtr);

    private static native void setStreetLeaving(long cPtr, int[] streetLeaving);

    private static native short[] getOneWayStreet(long cPtr);

    private static native void setOneWayStreet(long cPtr, short[] oneWayStreet);

    private static native boolean getDrivingRHS(long cPtr);

    private static native void setDrivingRHS(long cPtr, boolean drivingRHS);

    private static native int[] getRoundaboutExitPoints(long cPtr);

    private static native void setRoundaboutExitPoints(long cPtr, int[] roundaboutExitPoints);
	
	@Override
	native long createInstance();
	
	@Override
	native void deleteInstance(long cPtr);
}
