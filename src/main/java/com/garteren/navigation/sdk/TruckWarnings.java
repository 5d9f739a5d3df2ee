/*
 * Holds six yes-or-no truck route warnings without any Java fields. Each public getter and setter
 * passes the inherited jniCPtr pointer to a matching private static native method, so every value
 * is read from or written to the native instance behind that pointer. getNativeSize,
 * createInstance and deleteInstance are native declarations with no Java body here. The two
 * pointer constructors wrap an existing native instance.
 */
package com.garteren.navigation.sdk;

public class TruckWarnings
    extends NativeObject
{
    static native long getNativeSize();

    /**
     * Sets no warning value from Java, so each flag starts as whatever the native side holds.
     */
    public TruckWarnings()
    {
        super();
    }

    /**
     * The native methods are static and take the pointer explicitly; the public wrappers supply
     * jniCPtr so callers never handle it.
     */
    private static native boolean isSteepHillDownwards(long cPtr);
    public boolean isSteepHillDownwards()
    {
        return isSteepHillDownwards(jniCPtr);
    }

    private static native void setIsSteepHillDownwards(long cPtr, boolean steepHill);
    public void setIsSteepHillDownwards(boolean steepHill)
    {
        setIsSteepHillDownwards(jniCPtr, steepHill);
    }

    private static native boolean isSteepHillUpwards(long cPtr);
    public boolean isSteepHillUpwards()
    {
        return isSteepHillUpwards(jniCPtr);
    }

    private static native void setIsSteepHillUpwards(long cPtr, boolean steepHill);
    public void setIsSteepHillUpwards(boolean steepHill)
    {
        setIsSteepHillUpwards(jniCPtr, steepHill);
    }

    private static native boolean isRiskOfGrounding(long cPtr);
    public boolean isRiskOfGrounding()
    {
        return isRiskOfGrounding(jniCPtr);
    }

    private static native void setIsRiskOfGrounding(long cPtr, boolean riskOfGrounding);
    public void setIsRiskOfGrounding(boolean riskOfGrounding)
    {
        setIsRiskOfGrounding(jniCPtr, riskOfGrounding);
    }

    private static native boolean isSharpCurves(long cPtr);
    public boolean isSharpCurves()
    {
        return isSharpCurves(jniCPtr);
    }

    private static native void setIsSharpCurves(long cPtr, boolean sharpCurves);
    public void setIsSharpCurves(boolean sharpCurves)
    {
        setIsSharpCurves(jniCPtr, sharpCurves);
    }

    private static native boolean isLateralWind(long cPtr);
    public boolean isLateralWind()
    {
        return isLateralWind(jniCPtr);
    }

    private static native void setIsLateralWind(long cPtr, boolean lateralWind);
    public void setIsLateralWind(boolean lateralWind)
    {
        setIsLateralWind(jniCPtr, lateralWind);
    }

    private static native boolean isTreeOverhang(long cPtr);
    public boolean isTreeOverhang()
    {
        return isTreeOverhang(jniCPtr);
    }

    private static native void setIsTreeOverhang(long cPtr, boolean treeOverhanging);
    public void setIsTreeOverhang(boolean treeOverhanging)
    {
        setIsTreeOverhang(jniCPtr, treeOverhanging);
    }

    native long createInstance();

    native void deleteInstance(long cPtr);

    /**
     * Wraps the native instance at cPtr and passes cMemoryOwn unchanged to NativeObject; no
     * warning value is written.
     */
    public TruckWarnings(long cPtr, boolean cMemoryOwn)
    {
        super(cPtr, cMemoryOwn);
    }

    /**
     * Wraps the native instance at cPtr together with a parent NativeObject, as given to the base
     * constructor.
     */
    public TruckWarnings(long cPtr, NativeObject parent)
    {
        super(cPtr, parent);
    }
}
