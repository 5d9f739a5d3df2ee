package com.garteren.navigation.sdk;

/**
 * Class for storing all attributes describing lorry for routing and estimated time of arrivals.
 */
public class LorryOptions extends NativeObject
{
    /**
     * Constructor of LorryOptions object
     */
    public LorryOptions() {
    }

    @Override
    protected void finalize() throws Throwable {
        delete();
        super.finalize();
    }

    /**
     * Method returning lorry weight in [Kg].
     * @return Lorry weight in [Kg].
     */
    public short getWeight(){
        return getWeight( this.jniCPtr );
    }
    private static native short getWeight( long cPtr );

    /**
     * Method for setting lorry weight in [Kg].
     * @param weight Lorry weight in [Kg].
     */
    public void setWeight( short weight ){
        setWeight( this.jniCPtr, weight );
    }
    private static native void setWeight( long cPtr, short weight );

    /**
     * Method returning lorry length in [cm].
     * @return Lorry length in [cm].
     */
    public short getLength(){
        return getLength( this.jniCPtr );
    }
    private static native short getLength( long cPtr );

    /**
     * Method for setting lorry length in [cm].
     * @param length Lorry length in [cm].
     */
    public void setLength( short length ){
        setLength( this.jniCPtr, length );
    }
    private static native void setLength( long cPtr, short length );


    /**
     * Method returning lorry height in [cm].
     * @return Lorry height in [cm].
     */
    public short getHeight(){
        return getHeight( this.jniCPtr );
    }
    private static native short getHeight( long cPtr );

    /**
     * Method for setting lorry height in [cm].
     * @param height Lorry height in [cm].
     */
    public void setHeight( short height ) {
        setHeight( this.jniCPtr, height );
    }
    private static native void setHeight( long cPtr, short height );

    /**
     * Method returning lorry width in [cm].
     * @return Lorry width in [cm].
     */
    public short getWidth(){
        return getWidth( this.jniCPtr );
    }
    private static native short getWidth( long cPtr );

    /**
     * Method for setting lorry width in [cm].
     * @param width Lorry width in [cm].
     */
    public void setWidth( short width ) {
        setWidth( this.jniCPtr, width );
    }
    private static native void setWidth( long cPtr, short width );


    /**
     * Method returning lorry axle weight in [Kg]. Returns 0 if axle weight parameter is not set.
     * @return Lorry axle weight in [Kg]. Or 0 if the parameter is not set.
     */
    public short getAxleWeight(){
        return getAxleWeight( this.jniCPtr );
    }
    private static native short getAxleWeight( long cPtr );

    /**
     * Method for setting lorry axle weight in [Kg].
     * @param axleWeight Lorry axle weight in [Kg].
     */
    public void setAxleWeight( short axleWeight ) {
        setAxleWeight( this.jniCPtr, axleWeight );
    }
    private static native void setAxleWeight( long cPtr, short axleWeight );


    /**
     * Method returning whether vehicle is towing trailers.
     * @return True if vehicle is towing trailers. Otherwise false.
     */
    public boolean getTrailers(){
        return getTrailers( this.jniCPtr );
    }
    private static native boolean getTrailers( long cPtr );

    /**
     * Method for setting whether vehicle is towing trailers.
     * @param trailers True if vehicle is towing trailers. Otherwise false.
     */
    public void setTrailers( boolean trailers ){
        setTrailers( this.jniCPtr, trailers );
    }
    private static native void setTrailers( long cPtr, boolean trailers );

    /**
     * Method returning whether vehicle is carrying explosive goods.
     * @return True if vehicle is carrying explosive goods, otherwise false.
     */
    public boolean getExplosiveGoods(){
        return getExplosiveGoods( this.jniCPtr );
    }
    private static native boolean getExplosiveGoods( long cPtr );

    /**
     * Method for setting whether vehicle is carrying explosive goods.
     * @param explosiveGoods True if vehicle is carrying explosive goods, otherwise false.
     */
    public void setExplosiveGoods( boolean explosiveGoods ){
        setExplosiveGoods( this.jniCPtr, explosiveGoods );
    }
    private static native void setExplosiveGoods( long cPtr, boolean explosiveGoods );

    /**
     * Method returning whether vehicle is carrying pollutive goods.
     * @return True if vehicle is carrying pollutive goods, otherwise false.
     */
    public boolean getH2O(){
        return getH2O( this.jniCPtr );
    }
    private static native boolean getH2O( long cPtr );

    /**
     * Method for setting whether vehicle is carrying pollutive goods.
     * @param h2O True if vehicle is carrying pollutive goods, otherwise false.
     */
    public void setH2O( boolean h2O ){
        setH2O( this.jniCPtr, h2O );
    }
    private static native void setH2O( long cPtr, boolean h2O );

    /**
     * Method returning whether vehicle is carrying dangerous goods.
     * @return True if vehicle is carrying dangerous goods, otherwise false.
     */
    public boolean getDanger(){
        return getDanger( this.jniCPtr );
    }
    private static native boolean getDanger( long cPtr );

    /**
     * Method for setting  whether vehicle is carrying dangerous goods.
     * @param danger True if vehicle is carrying dangerous goods, otherwise false.
     */
    public void setDanger( boolean danger ){
        setDanger( this.jniCPtr, danger );
    }
    private static native void setDanger( long cPtr, boolean danger );

    /**
     * Method returning whether lorry options contain valid parameters. If one of vehicle dimensions is set it returns
     * true.
     * @return True if lorry options represents lorry. Otherwise false.
     */
    public boolean isLorry(){
        return isLorry( this.jniCPtr );
    }
    private static native boolean isLorry( long cPtr );


    //======================================================================================================================
    // Methods for native code interface

    /**
     * Constructor for JNI.
     *
     * @param cPtr {@code long} native C++ pointer to native instance of LorryOptions object
     * @param memoryOwn {@code boolean} flag indicating memory ownership of API object. Native libraries have to
     *                                  deallocate the native C++ instance.
     */
    public LorryOptions( long cPtr, boolean memoryOwn ) {
        super (cPtr, memoryOwn );
    }

    /**
     * Method for getting native size of native LorryOptions instance.
     * @return {@code long} size of native LorryOptions instance.
     */
    static native long getNativeSize();

    @Override
    native long createInstance();

    @Override
    native void deleteInstance( long cPtr );

    //======================================================================================================================

}
