/*
 * Wraps a native key/value record that also carries a value type, a duration and a priority, with
 * each accessor forwarding the record pointer to KeyValueJNI. Ownership follows the same rule as
 * the key-ring wrappers: the no-argument constructor allocates and owns the record, and delete
 * frees it at most once, only when owned. The five-argument constructor allocates first and then
 * sets each field in turn.
 */
package com.garteren.navigation.segin;

public class KeyValue {
  private long jniCPtr;
  private boolean jniCMemOwn;

  public KeyValue(long cPtr, boolean cMemoryOwn) {
    jniCMemOwn = cMemoryOwn;
    jniCPtr = cPtr;
  }

  public static long getCPtr(KeyValue obj) {
    return (obj == null) ? 0 : obj.jniCPtr;
  }

  protected void finalize() throws Throwable {
    delete();
    super.finalize();
  }

  /**
   * Synchronized so the finalizer and an explicit call cannot free twice; the pointer is zeroed
   * even when it is not owned.
   */
  public synchronized void delete() {
    if (jniCPtr != 0) {
      if (jniCMemOwn) {
        jniCMemOwn = false;
        KeyValueJNI.deleteKeyValue(jniCPtr);
      }
      jniCPtr = 0;
    }
  }

  public KeyValue() {
    this(KeyValueJNI.newKeyValue(), true);
  }

  public KeyValue(String key, String value, int valueType, int duration, int priority) {
    this();
    setKey(key);
    setValue(value);
    setValueType(valueType);
    setDuration(duration);
    setPriority(priority);
  }

  public String getKey() {
    return KeyValueJNI.getKey(jniCPtr);
  }

  public void setKey(String key) {
    KeyValueJNI.setKey(jniCPtr, key);
  }

  public String getValue() {
    return KeyValueJNI.getValue(jniCPtr);
  }

  public void setValue(String value) {
    KeyValueJNI.setValue(jniCPtr, value);
  }

  public int getValueType() {
    return KeyValueJNI.getValueType(jniCPtr);
  }

  public void setValueType(int valueType) {
    KeyValueJNI.setValueType(jniCPtr, valueType);
  }

  public int getDuration() {
    return KeyValueJNI.getDuration(jniCPtr);
  }

  public void setDuration(int duration) {
    KeyValueJNI.setDuration(jniCPtr, duration);
  }

  public int getPriority() {
    return KeyValueJNI.getPriority(jniCPtr);
  }

  public void setPriority(int priority) {
    KeyValueJNI.setPriority(jniCPtr, priority);
  }

}
