package com.garteren.navigation.app.util;

/**
 * native access to the PTVNavigator library
 *
 */
public class GL2JNILib {
	
	static
	{
		System.loadLibrary("PTVNavigator");
	}
	
    public static native void init(int width, int height);
    public static native void step();

}
