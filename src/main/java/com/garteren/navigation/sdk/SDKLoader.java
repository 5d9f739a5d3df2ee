/*
 * Loads the navigationSDKJNI native library once, during initialization of SDKLoader, unless the
 * Kernel class named below can be resolved.
 */
package com.garteren.navigation.sdk;

import android.util.Log;

class SDKLoader {
    static {
        // Stays true only when the Kernel class resolves; in that case the library load is
        // skipped.
        boolean isDalvik = true;
        try {
            Class.forName("com.garteren.navigation.segin.Kernel");
        } catch (ClassNotFoundException e) {
            isDalvik = false;
        }
        if (!isDalvik) {
            try {
                System.loadLibrary("navigationSDKJNI");
            } catch (UnsatisfiedLinkError ex) {
                Log.e("SDKLibraryLoader", "UnsatisfiedLinkError: Unable to load NavigationSDK shared object library: " + ex.getMessage());
                throw ex;
            } catch (SecurityException ex) {
                Log.e("SDKLibraryLoader", "SecurityException: Unable to load NavigationSDK shared object library: " + ex.getMessage());
                throw ex;
            }
        }
    }
}
