/*
 * Wraps a native key-ring store reached through a pointer, with the same ownership and delete
 * pattern as KeyRingItem. addKeyRingItem passes an item's pointer in and lets DiskFullException
 * reach the caller. The query methods wrap each native address returned as a KeyRingItem that owns
 * it, and catch DiskFullException by printing it and returning null, or 0 for the expiration date.
 * hasOrHadValidItem builds on getKeyRingItemByFeatureVersionId.
 */
package com.garteren.navigation.segin;

import com.garteren.navigation.segin.exception.DiskFullException;

import java.util.ArrayList;
import java.util.List;

public class KeyRingManager {
  private long jniCPtr;
  private boolean jniCMemOwn;

  public KeyRingManager(long cPtr, boolean cMemoryOwn) {
    jniCMemOwn = cMemoryOwn;
    jniCPtr = cPtr;
  }

  public static long getCPtr(KeyRingManager obj) {
    return (obj == null) ? 0 : obj.jniCPtr;
  }

  protected void finalize() throws Throwable {
    delete();
    super.finalize();
  }

  public synchronized void delete() {
    if (jniCPtr != 0) {
      if (jniCMemOwn) {
        jniCMemOwn = false;
        KeyRingManagerJNI.deleteKeyRingManager(jniCPtr);
      }
      jniCPtr = 0;
    }
  }

  /**
   * A null item is passed to native code as pointer 0.
   */
  public void addKeyRingItem(KeyRingItem item) throws DiskFullException {
    KeyRingManagerJNI.addKeyRingItem(jniCPtr, KeyRingItem.getCPtr(item));
  }

  /**
   * Returns null if native code returns null or throws DiskFullException, and an empty list for an
   * empty array; each item owns and later frees its record.
   */
  public List<KeyRingItem> getAllValidKeyRingItems(String deviceId, int currentDate) {
    try {
      long[] jniResults = KeyRingManagerJNI.getAllValidKeyRingItems(KeyRingManager.getCPtr(this), deviceId, currentDate);
      List<KeyRingItem> results = null;
      if (jniResults != null) {
        results = new ArrayList<KeyRingItem>(jniResults.length);

        for (long l : jniResults) {
          KeyRingItem keyRingItem = new KeyRingItem(l, true);
          results.add(keyRingItem);
        }
      }
      return results;
    } catch (DiskFullException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Only the first match is returned; the other wrappers are dropped at once, so their owned
   * records are freed only when they are finalized. An empty array, null or a caught exception
   * gives null.
   */
  public KeyRingItem getKeyRingItemByFeatureVersionId(String deviceId, int checkDate, int featureVersionId) {
    KeyRingItem item = null;
    try {
      long[] jniResults = KeyRingManagerJNI.getAllValidKeyRingItemsForFeatureVersionId(KeyRingManager.getCPtr(this), featureVersionId, deviceId, checkDate);
      if (jniResults != null && jniResults.length != 0) {
        List<KeyRingItem> results = new ArrayList<KeyRingItem>(jniResults.length);
        for (long l : jniResults) {
          KeyRingItem keyRingItem = new KeyRingItem(l, true);
          results.add(keyRingItem);
        }
        item = results.get(0);
      }
    } catch (DiskFullException e) {
      e.printStackTrace();
    }

    return item;
  }

  public List<KeyRingItem> getAllValidNotEqualDeviceId(String deviceId) {

    try {
      long[] jniResults = KeyRingManagerJNI.getAllValidNotEqualDeviceId(KeyRingManager.getCPtr(this), deviceId);
      List<KeyRingItem> results = null;
      if (jniResults != null) {
        results = new ArrayList<KeyRingItem>(jniResults.length);

        for (long l : jniResults) {
          KeyRingItem keyRingItem = new KeyRingItem(l, true);
          results.add(keyRingItem);
        }
      }
      return results;
    } catch (DiskFullException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Queries with a check date of 0 instead of a current date; a caught DiskFullException also
   * makes this false.
   */
  public boolean hasOrHadValidItem(String deviceId, int featureVersionId) {
    KeyRingItem keyRingItemByFeatureVersionId = getKeyRingItemByFeatureVersionId(deviceId, 0, featureVersionId);
    return keyRingItemByFeatureVersionId != null;
  }


  /**
   * A caught DiskFullException yields 0, which callers cannot tell apart from a real stored value
   * of 0.
   */
  public int getExpirationDate(int featureVersionId) {
    int expirationDate = 0;
    try {
      expirationDate = KeyRingManagerJNI.getExpirationDate(KeyRingManager.getCPtr(this), featureVersionId);
    } catch (DiskFullException e) {
      e.printStackTrace();
    }
    return expirationDate;
  }


  public void deleteInvalid(int[] clientFeatureIds) {
    KeyRingManagerJNI.deleteInvalid(KeyRingManager.getCPtr(this), clientFeatureIds);
  }

  public void deleteAll() {
    KeyRingManagerJNI.deleteAll(KeyRingManager.getCPtr(this));
  }

}
