package com.garteren.navigation.sdk;

import java.security.InvalidParameterException;

/**
 * Target description.
 * 
 */
public class TargetDescription  extends NativeObject {

    /**
     * Returns isotropic flag. For best view, use {@link #setIsotrop} to adapt the icon size to
     * the current resolution.
     * @return If TRUE, the icon size remains the same, FALSE means the icon size changes with the map
     * stretching.
     */
    public boolean getIsotrop() {
    	return getIsotrop(jniCPtr);
    }

    /**
     * Sets the isotropic flag.
     * @param isotrop Controls the size of the icon in dependency of that map stretching.
     * If TRUE, the icon size remains the same, FALSE means the icon size changes with the map 
     * stretching.
     */
    public void setIsotrop(boolean isotrop) {
    	setIsotrop(jniCPtr, isotrop);
    }

    /**
     * Returns the path of the target icon which is 
     * located on the SD card (e.g. "/sdcard/ptv-navigator/bmp/my_pin.png")
     * @return The bitmap name.
     */
    public String getBitmapName() {
    	return getBitmapName(jniCPtr);
    }

    /**
     * Sets the file name of the target icon. 
     * The icon is loaded from SD card. 
     * @param bitmapName File name of the target icon.
     * @throws java.security.InvalidParameterException throws exception in case of use
     * of more than 127 characters
     */
    public void setBitmapName(String bitmapName) {
    	if (bitmapName.length() > 127) throw  
    		new InvalidParameterException("Bitmap name " + bitmapName + " too long.");
    	setBitmapName(jniCPtr, bitmapName);
    }

    /**
     * Creates a new instance.
     */
    public TargetDescription() {
    	super();
    }
    
    public TargetDescription(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    native static long getNativeSize();

    native long createInstance();

    native void deleteInstance(long handle);

	private static native boolean getIsotrop(long cPtr);
	private static native void setIsotrop(long cPtr, boolean isotrop);	
	private static native String getBitmapName(long cPtr);
	private static native void setBitmapName(long cPtr, String bitmapName);	
}
