/*
 * Creates a native observer for a Java ProcessObserver and frees it by address.
 */
package com.garteren.navigation.segin;

public class ProcessObserverJNI {
	  	public final static native long newProcessObserver(ProcessObserver jcaller);
	    public final static native void deleteProcessObserver(long cPtr);
        
}
