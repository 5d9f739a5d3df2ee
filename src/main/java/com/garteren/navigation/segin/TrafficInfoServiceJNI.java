/*
 * Declares the native functions behind the traffic-information service. Each one takes the
 * service's native pointer as its first argument; newTrafficInfoService creates the service and
 * deleteTrafficInfoService frees it. Result lookups return a raw pointer, which the wrapper turns
 * into an object, or into null when the pointer is 0.
 */
package com.garteren.navigation.segin;

public class TrafficInfoServiceJNI {
  public final static native long newTrafficInfoService();
  public final static native void deleteTrafficInfoService(long jarg1);
  public final static native int initialize(long jarg1);
  public final static native int getTrafficInfoResultCount(long jarg1);
  public final static native int getTrafficSituationOnRoute(long jarg1, int jarg2);
  public final static native int getTrafficInfoDelayOnRoute(long jarg1, boolean jarg2, int jarg3);
  /**
   * A registration is identified by the listener together with listenerId, and removal passes both
   * values again.
   */
  public final static native void addTrafficInfoServiceListener(long jarg1, TrafficInfoServiceListener jarg2, long listenerId);
  public final static native void removeTrafficInfoServiceListener(long jarg1, TrafficInfoServiceListener jarg2, long listenerId);
  /**
   * The second argument is a Position's native pointer, as the wrapper passes
   * Position.getCPtr(pos).
   */
  public final static native int updateTrafficInfos(long jarg1, long jarg2);
  public final static native void updateTrafficItems(long jarg1);
  public final static native void setDistance(long jarg1, int dist);
  public final static native void setType(long jarg1, int t);
  public final static native void setLanguageCode(long jarg1, int jarg2);
  /**
   * The result id chooses which entry to return, and the bar variant below reads from its own
   * result set with its own count.
   */
  public final static native long getTrafficInfoResult(long jarg1, int resultId);
  public final static native long getTrafficInfoResultForBar(long jarg1, int resultId);
  public final static native int getTrafficInfoResultCountForBar(long jarg1);
  public final static native void enable(long jarg1);
  public final static native void disable(long jarg1);
  public final static native void reset(long jarg1);
  public final static native boolean isTrafficInfoAllowed(long jarg1);
  public final static native boolean isEnabled(long jarg1);
  public final static native void setInBackground(long jarg1, boolean isInBackground);
}
