/*
 * Wraps a native traffic-information service reached through a raw pointer and forwards each call
 * to TrafficInfoServiceJNI along with that pointer. Result lookups turn the returned pointers into
 * TrafficSearchResult objects or null, and delay values are clamped before they are returned.
 * Listeners are added and removed by the listener object together with a numeric id.
 */
package com.garteren.navigation.segin;

import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.sdk.TrafficSearchResult;

public class TrafficInfoService {
  /**
   * Holds the native object's address, which delete sets to 0.
   */
  private long jniCPtr;
  /**
   * This private flag is never set to true in this class, so delete only zeroes the pointer and
   * does not call deleteTrafficInfoService.
   */
  private boolean jniCMemOwn;
  public TrafficInfoService(long cPtr) {
	  jniCPtr = cPtr;
  }

  public static long getCPtr(TrafficInfoService obj) {
    // Returns 0 for a null wrapper, so callers can pass a missing service straight to native code.
    return (obj == null) ? 0 : obj.jniCPtr;
  }

  @Override
  protected void finalize() throws Throwable {
    delete();
    super.finalize();
  }

  /**
   * Synchronized, and the flag is cleared before the native delete, so a second call, for example
   * from finalize, finds a zero pointer and does nothing.
   */
  public synchronized void delete() {
    if (jniCPtr != 0) {
      if (jniCMemOwn) {
        jniCMemOwn = false;
        TrafficInfoServiceJNI.deleteTrafficInfoService(jniCPtr);
      }
      jniCPtr = 0;
    }
  }


  public int initialize() {
    return TrafficInfoServiceJNI.initialize(jniCPtr);
  }
  
  public int getTrafficInfoResultCount() {
    return TrafficInfoServiceJNI.getTrafficInfoResultCount(jniCPtr);
  }
  
  public int getTrafficInfoResultCountForBar() {
    return TrafficInfoServiceJNI.getTrafficInfoResultCountForBar(jniCPtr);
  }
  
  public int getTrafficSituationOnRoute(int routeIndex) {
    return TrafficInfoServiceJNI.getTrafficSituationOnRoute(jniCPtr, routeIndex);
  }
  
  /**
   * The native delay is in seconds, going by the 86400 bound. For example, -5 or 90000 become 0,
   * while exactly 86400 is kept.
   */
  public int getTrafficInfoDelayOnRoute(boolean wholeRoute, int routeIndex) {
    int result = TrafficInfoServiceJNI.getTrafficInfoDelayOnRoute(jniCPtr, wholeRoute, routeIndex);

    /* Treat negative delays and delays above 24h as no delay */
    result = (result<0 || result > 86400) ? 0:result;
    return result;
  }
  
  public void addTrafficInfoServiceListener(TrafficInfoServiceListener listener, long listenerId) {
    TrafficInfoServiceJNI.addTrafficInfoServiceListener(jniCPtr, listener, listenerId);
  }
  
  public void removeTrafficInfoServiceListener(TrafficInfoServiceListener listener, long listenerId) {
    TrafficInfoServiceJNI.removeTrafficInfoServiceListener(jniCPtr, listener, listenerId);
  }

  public int updateTrafficInfos(Position pos) {
    // Passes the position's native pointer rather than the object, so the native side sees only
    // what Position.getCPtr returns.
    return TrafficInfoServiceJNI.updateTrafficInfos(jniCPtr, Position.getCPtr(pos));
  }
  
  public void updateTrafficItems() {
    TrafficInfoServiceJNI.updateTrafficItems(jniCPtr);
  }
  
  public void setDistance(int distance) {
    TrafficInfoServiceJNI.setDistance(jniCPtr, distance);
  }
  
  public void setType(int type) {
    TrafficInfoServiceJNI.setType(jniCPtr, type);
  }
  
  public void setLanguageCode(int theVal) {
    TrafficInfoServiceJNI.setLanguageCode(jniCPtr, theVal);
  }
  
  public TrafficSearchResult getTrafficInfoResult(int theResultId) {
    // A pointer of 0 becomes null, so callers must check for it. Any other pointer is wrapped in a
    // new TrafficSearchResult with true as its second argument, and the bar variant below works
    // the same way.
    long cPtr = TrafficInfoServiceJNI.getTrafficInfoResult(jniCPtr, theResultId);
    return (cPtr == 0) ? null : new TrafficSearchResult(cPtr, true);
  }
  
  public TrafficSearchResult getTrafficInfoResultForBar(int theResultId) {
    long cPtr = TrafficInfoServiceJNI.getTrafficInfoResultForBar(jniCPtr, theResultId);
    return (cPtr == 0) ? null : new TrafficSearchResult(cPtr, true);
  }
  
  public void enable(){
    TrafficInfoServiceJNI.enable(jniCPtr);
  }
  
  public void disable(){
    TrafficInfoServiceJNI.disable(jniCPtr);
  }
  
  public void reset(){
    TrafficInfoServiceJNI.reset(jniCPtr);
  }
  
  public boolean isTrafficInfoAllowed(){
    return TrafficInfoServiceJNI.isTrafficInfoAllowed(jniCPtr);
  }
  
  public boolean isEnabled(){
    return TrafficInfoServiceJNI.isEnabled(jniCPtr);
  }
  
  public void setInBackground(boolean isInBackground){
    TrafficInfoServiceJNI.setInBackground(jniCPtr, isInBackground);
  }

}
