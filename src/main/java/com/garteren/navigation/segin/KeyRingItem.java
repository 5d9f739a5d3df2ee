/*
 * Wraps one native key-ring license record behind a pointer; each field getter and setter forwards
 * that pointer to KeyRingItemJNI. An instance is made either from a raw pointer or by the
 * no-argument constructor, which allocates a fresh native record and takes ownership of it;
 * fromJSON, the field constructor and the Parcel constructor all start that way and then fill
 * fields through the setters. delete frees the native record at most once and only when owned, and
 * finalize calls it as a fallback. writeToParcel and the Parcel constructor must move the fields
 * in the same order.
 */
package com.garteren.navigation.segin;

import android.os.Parcel;
import android.os.Parcelable;

import com.garteren.navigation.app.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyRingItem implements Parcelable {
  /**
   * License type codes that isSubscriptionLicense compares against getLicenseType.
   */
  private static final int SUBSCRIPTION_CHILD_LICENSE_TYPE = 2;
  private static final int SUBSCRIPTION_MASTER_LICENSE_TYPE = 1;
  /**
   * Address of the native record; 0 means none or already released, and getCPtr also reports 0 for
   * a null wrapper.
   */
  private long jniCPtr;
  /**
   * Whether delete must free the native record; a wrapper built with false leaves freeing to
   * whoever else holds the pointer.
   */
  private boolean jniCMemOwn;

  public KeyRingItem(long cPtr, boolean cMemoryOwn) {
    jniCMemOwn = cMemoryOwn;
    jniCPtr = cPtr;
  }

  public static long getCPtr(KeyRingItem obj) {
    return (obj == null) ? 0 : obj.jniCPtr;
  }

  protected void finalize() throws Throwable {
    delete();
    super.finalize();
  }

  /**
   * Synchronized so an explicit call and the finalizer cannot both free the record; the flag is
   * cleared before freeing and the pointer is zeroed even when not owned.
   */
  public synchronized void delete() {
    if (jniCPtr != 0) {
      if (jniCMemOwn) {
        jniCMemOwn = false;
        KeyRingItemJNI.deleteKeyRingItem(jniCPtr);
      }
      jniCPtr = 0;
    }
  }

  public KeyRingItem() {
    this(KeyRingItemJNI.newKeyRingItem(), true);
  }

  /**
   * this() allocates the native record first, so every setter below writes into memory this
   * wrapper owns.
   */
  public KeyRingItem(int customerID, int licenseID, int featureVersionID, String deviceID, int expireDate, String hash, String signature, int type, int licenseType) {
    this();
    setLicenseID(licenseID);
    setCustomerID(customerID);
    setFeatureVersionID(featureVersionID);
    setDeviceID(deviceID);
    setExpireDate(expireDate);
    setHash(hash);
    setSignature(signature);
    setType(type);
    setLicenseType(licenseType);
  }

  public int getCustomerID() {
    return KeyRingItemJNI.getCustomerID(jniCPtr);
  }

  public void setCustomerID(int customerID) {
    KeyRingItemJNI.setCustomerID(jniCPtr, customerID);
  }

  public int getFeatureVersionID() {
    return KeyRingItemJNI.getFeatureVersionID(jniCPtr);
  }

  public void setFeatureVersionID(int featureVersionID) {
    KeyRingItemJNI.setFeatureVersionID(jniCPtr, featureVersionID);
  }

  public int getLicenseID() {
    return KeyRingItemJNI.getLicenseID(jniCPtr);
  }

  public void setLicenseID(int licenseID) {
    KeyRingItemJNI.setLicenseID(jniCPtr, licenseID);
  }

  public String getDeviceID() {
    return KeyRingItemJNI.getDeviceID(jniCPtr);
  }

  public void setDeviceID(String deviceID) {
    KeyRingItemJNI.setDeviceID(jniCPtr, deviceID);
  }

  public int getExpireDate() {
    return KeyRingItemJNI.getExpireDate(jniCPtr);
  }

  public void setExpireDate(int expireDate) {
    KeyRingItemJNI.setExpireDate(jniCPtr, expireDate);
  }

  public String getHash() {
    return KeyRingItemJNI.getHash(jniCPtr);
  }

  public void setHash(String hash) {
    KeyRingItemJNI.setHash(jniCPtr, hash);
  }

  public String getSignature() {
    return KeyRingItemJNI.getSignature(jniCPtr);
  }

  public void setSignature(String signature) {
    KeyRingItemJNI.setSignature(jniCPtr, signature);
  }

  public int getType() {
    return KeyRingItemJNI.getType(jniCPtr);
  }

  public void setType(int type) {
    KeyRingItemJNI.setType(jniCPtr, type);
  }

  public int getLicenseType() {
    return KeyRingItemJNI.getLicenseType(jniCPtr);
  }

  public void setLicenseType(int type) {
    KeyRingItemJNI.setLicenseType(jniCPtr, type);
  }

  /**
   * For example, license type 1 or 2 gives true, while 0 or 3 gives false.
   */
  public boolean isSubscriptionLicense() {
    int licenseType = getLicenseType();
    return licenseType == SUBSCRIPTION_MASTER_LICENSE_TYPE || licenseType == SUBSCRIPTION_CHILD_LICENSE_TYPE;
  }

  /**
   * getInt and getString throw JSONException when a required key is missing or has the wrong type,
   * leaving the already allocated record to the finalizer; only "expires" is optional and defaults
   * to -1, the no-expiry marker.
   */
  public static KeyRingItem fromJSON(JSONObject jsonLicense) throws JSONException {
    KeyRingItem keyRingItem = new KeyRingItem();
    keyRingItem.setCustomerID(jsonLicense.getInt("customerId"));
    keyRingItem.setType(jsonLicense.getInt("featureType"));
    keyRingItem.setLicenseType(jsonLicense.getInt("licenseType"));
    keyRingItem.setDeviceID(jsonLicense.getString("deviceId"));
    keyRingItem.setFeatureVersionID(jsonLicense.getInt("featureVersionId"));
    keyRingItem.setLicenseID(jsonLicense.getInt("licenseId"));
    keyRingItem.setHash(jsonLicense.getString("featureMasterHash"));
    int expires = jsonLicense.optInt("expires", -1);
    keyRingItem.setExpireDate(expires);
    keyRingItem.setSignature(jsonLicense.getString("signature"));
    return keyRingItem;
  }

  public boolean hasExpirationDate() {
    return getExpireDate() != -1;
  }

  /**
   * -1 never expires; otherwise expiry is strict, so with expireDate 100 a current date of 100
   * gives false and 101 gives true.
   */
  public boolean isExpired() {
    int expireDate = getExpireDate();
    if (expireDate != -1) {
      int currentDate = Utils.getCurrentDate();
      return currentDate > expireDate;
    }
    return false;
  }


  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<KeyRingItem> CREATOR = new Creator<KeyRingItem>() {
    @Override
    public KeyRingItem createFromParcel(Parcel source) {
      return new KeyRingItem(source);
    }

    @Override
    public KeyRingItem[] newArray(int size) {
      return new KeyRingItem[size];
    }
  };

  /**
   * Field order here must match the reads in the Parcel constructor exactly, or fields come back
   * shifted.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(getLicenseID());
    dest.writeInt(getCustomerID());
    dest.writeInt(getFeatureVersionID());
    dest.writeString(getDeviceID());
    dest.writeInt(getExpireDate());
    dest.writeString(getHash());
    dest.writeString(getSignature());
    dest.writeInt(getType());
    dest.writeInt(getLicenseType());
  }

  /**
   * Reads in the same order writeToParcel wrote, into a newly allocated native record this wrapper
   * owns.
   */
  protected KeyRingItem(Parcel in) {
    this();
    setLicenseID(in.readInt());
    setCustomerID(in.readInt());
    setFeatureVersionID(in.readInt());
    setDeviceID(in.readString());
    setExpireDate(in.readInt());
    setHash(in.readString());
    setSignature(in.readString());
    setType(in.readInt());
    setLicenseType(in.readInt());
  }


}
