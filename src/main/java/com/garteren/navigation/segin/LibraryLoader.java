package com.garteren.navigation.segin;

import android.app.Application;
import android.content.Context;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.util.Utils;

import java.lang.reflect.Method;

public class LibraryLoader {


  private static boolean nativeLibrariesLoaded = false;

  public static void loadNativeLibraries() {
    if (!nativeLibrariesLoaded) {
      try {
        System.loadLibrary("svoxtts");
      } catch (UnsatisfiedLinkError e) {
        // Ignore - the library is optional
      }
      try {
        System.loadLibrary("PTVNavigator");
        nativeLibrariesLoaded = true;
      } catch (UnsatisfiedLinkError ignore) {
        nativeLibrariesLoaded = false;
      }
    }
  }

  public static boolean nativeLibrariesLoaded() {
    return nativeLibrariesLoaded;
  }

  public static void initializeParse(Context context) {
    // Initializing Parse requires the Parse library
    try {
      Class<?> parseService = Class.forName("com.garteren.navigation.parselib.ParseService");
      Method initMethod = parseService.getMethod("initialize", Context.class, String.class);
      initMethod.invoke(null, context, Utils.getDeviceId());
    } catch (Exception e) {
      // Ignore - the library is optional
    }
  }

  public static void initializeBackendService(Context context) {
    // Initializing Backend Service requires the Backend Service library
    try {
      Class<?> backendService = Class.forName("com.garteren.navigation.navigationbackendlib.BackendService");
      Method initMethod = backendService.getMethod("initialize", Context.class, String.class);
      initMethod.invoke(null, context, Utils.getDeviceId());
    } catch (Exception e) {
      // Ignore - the library is optional
    }
  }

  public static void initializeGoogleAnalytics(Context context) {
    // Initializing Google Analytics requires the Google library
    try {
      Class<?> applicationTracker = Class.forName("com.garteren.navigation.google.AnalyticsService");
      Method initMethod = applicationTracker.getMethod("initialize", Context.class, int.class);
      initMethod.invoke(null, context, R.xml.global_tracker);
    } catch (Exception e) {
      // Ignore - the library is optional
    }
  }

  public static void initializeFacebookSDK(Context context) {
    // Initializing Facebook SDK requires the Facebook library
    try {
      Class<?> facebookService = Class.forName("com.garteren.navigation.facebook.FacebookService");
      Method initMethod = facebookService.getMethod("initialize", Application.class);
      initMethod.invoke(null, context);
    } catch (Exception e) {
      // Ignore - the library is optional
    }
  }

  public static void initializeStethoDebug(Context context) {
    // Initializing Stetho requires the debug initializer class
    try {
      Class<?> stethoService = Class.forName("com.garteren.navigation.segin.DebugStethoInitializer");
      Method initMethod = stethoService.getMethod("initialize", Context.class);
      initMethod.invoke(null, context);
    } catch (Exception e) {
      // Ignore - the class is optional
    }
  }
}
