/*
 * Native entry points for an isochrone service, plus two plain Java static methods that route a
 * native pointer back to IsochroneService.
 */
package com.garteren.navigation.segin;

public class IsochroneServiceJNI {

    public static native long newIsochroneService();

    public static native void deleteIsochroneService(long jarg1);

    public static native void update(long jarg1, long jarg2, boolean jarg3);

	 public static native long getCurrentTrace(long jarg1);

	 public static void onResult(long jarg1, int jarg2) {
		 IsochroneService instance = IsochroneService.createIsochroneService(jarg1);
		 // The int result is mapped to an ErrorCode before it is delivered.
		 instance.onResult(ErrorCode.getErrorCodeFromInt(jarg2));
	 }

	 public static void onDelete(long jarg1) {
		 IsochroneService.deleteInstance(jarg1);
	 }

	 public static native void fetchIsochrones(long jarg1, long jarg2);
}
