package com.garteren.navigation.download.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.garteren.navigation.segin.KeyRingItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Model for a feature version with all of its attributes.<br/>
 * <br/>
 * A feature version may have several {@link License Licenses}.<br/>
 *<br/>
 * When a FeatureVersion is downloaded or installed, it will have a corresponding {@link KeyRingItem}.
 * This is a segin-specific class that contains the license information that is relevant for
 * downloading and installing the FeatureVersion.
 * <ul>
 *     <li>{@link KeyRingItem#getLicenseID() KeyRingItem#getLicenseID} references the License's ID.</li>
 * </ul>
 *
 * @see Feature
 * @see Feature.FeatureAttributes
 * @see License
 * @see KeyRingItem
 */
public class FeatureVersion implements Parcelable {

    /**
     * Status values for a feature version.
     */
    public enum DownloadStatus {
        Unknown(0), Installed(1), Downloading(2), Paused(3), Queued(4), ToBeIntegrated(5), Disconnected(9), NoConnection(10);

        static SparseArray<DownloadStatus> byIdMap = new SparseArray<DownloadStatus>();

        /**
         * Initializes the status values.
         */
        static {
            for (DownloadStatus t : DownloadStatus.values()) {
                byIdMap.append(t.getId(), t);
            }
        }

        /**
         * The id of the status.
         */
        private int id = 0;

        /**
         * @param id The id of the status
         */
        DownloadStatus(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public static DownloadStatus fromInt(int val) {
            DownloadStatus downloadStatus = byIdMap.get(val);
            if (downloadStatus == null) {
                return DownloadStatus.Unknown;
            }
            return downloadStatus;
        }

        @Override
        public String toString() {
            return String.valueOf(getId());
        }
    }

    /**
     * A FeatureVersion and an expiration date.
     */
    public static class WithExpirationDate {
        private FeatureVersion featureVersion;
        private int expirationDate;

        public WithExpirationDate(FeatureVersion featureVersion, int expirationDate) {
            this.featureVersion = featureVersion;
            this.expirationDate = expirationDate;
        }

        public FeatureVersion getFeatureVersion() {
            return featureVersion;
        }

        public int getExpirationDate() {
            return expirationDate;
        }
    }

    private Feature.FeatureAttributes featureAttributes;

    /**
     * The {@link License Licenses} of this featureVersion, mapped by their id.
     */
    private SparseArray<License> licenses = new SparseArray<License>();

    /**
     * If a featureVersion is downloaded, the current download-status is stored in this variable
     */
    private DownloadStatus status = DownloadStatus.Unknown;

    /**
     * The id of the featureVersion
     */
    private int id;

    /**
     * The size of the featureVersion
     */
    private int size;

    /**
     * The FeatureVersion's version number.
     */
    private int versionNumber;

    /**
     * The FeatureVersion's version name.
     */
    private String versionName;

    /**
     * The FeatureVersion's major version number.
     */
    private int majorVersionNumber;

    /**
     * The hash of the featureVersion
     */
    private String hash;

    private String releaseDate;

    private Boolean packed = false;

    private KeyRingItem keyRingItem;

    public static final Creator<FeatureVersion> CREATOR = new Creator<FeatureVersion>() {
        @Override
        public FeatureVersion createFromParcel(Parcel source) {
            return new FeatureVersion(source);
        }

        @Override
        public FeatureVersion[] newArray(int size) {
            return new FeatureVersion[size];
        }
    };

    /**
     * Constructs a FeatureVersion with only its id.
     * @param id The FeatureVersion's id.
     */
    public FeatureVersion(int id) {
        this.id = id;
    }

    /**
     * Constructs a FeatureVersion with a download status.
     * @param id The FeatureVersion' id
     * @param size The FeatureVersion's size
     * @param status The FeatureVersion's download status
     * @param versionNumber The FeatureVersion's version number
     * @param versionName The FeatureVersion's version name
     * @param majorVersionNumber The FeatureVersion's major version number
     */
    public FeatureVersion(int id, int size, DownloadStatus status, int versionNumber, String versionName, int majorVersionNumber) {
        this.id = id;
        this.size = size;
        this.versionNumber = versionNumber;
        this.versionName = versionName;
        this.status = status;
        this.majorVersionNumber = majorVersionNumber;
    }

    /**
     * Constructs a FeatureVersion with a hash and a release date. Setters for objects and lists
     * have to be invoked after initializing the featureVersion.
     * @param id The FeatureVersion's id
     * @param size The FeatureVersion's size
     * @param masterHash The FeatureVersion's hash
     * @param versionNumber The FeatureVersion's version number
     * @param versionName The FeatureVersion's version name
     * @param majorVersionNumber The FeatureVersion's major version number
     * @param releaseDate The FeatureVersion's release date
     */
    public FeatureVersion(int id, int size, String masterHash, int versionNumber, String versionName, int majorVersionNumber, String releaseDate) {
        this.id = id;
        this.size = size;
        this.hash = masterHash;
        this.versionName = versionName;
        this.versionNumber = versionNumber;
        this.majorVersionNumber = majorVersionNumber;
        this.releaseDate = releaseDate;
    }

    protected FeatureVersion(Parcel in) {
        this.featureAttributes = in.readParcelable(Feature.FeatureAttributes.class.getClassLoader());
        this.licenses = in.readSparseArray(License.class.getClassLoader());
        this.id = in.readInt();
        this.size = in.readInt();
        int tmpStatus = in.readInt();
        this.status = tmpStatus == -1 ? null : DownloadStatus.values()[tmpStatus];
        this.hash = in.readString();
        this.versionNumber = in.readInt();
        this.majorVersionNumber = in.readInt();
        this.versionName = in.readString();
        this.releaseDate = in.readString();
        this.packed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.keyRingItem = in.readParcelable(KeyRingItem.class.getClassLoader());
    }

    public void setFeatureAttributes(Feature.FeatureAttributes featureAttributes) {
        this.featureAttributes = featureAttributes;
    }

    /**
     * Returns the attributes of this FeatureVersion's {@link Feature}.
     * @return The Feature's attributes or <code>null</code> if they have not been set yet.
     */
    public Feature.FeatureAttributes getFeatureAttributes() {
        return this.featureAttributes;
    }

    public int getFeatureVersionId() {
        return id;
    }

    /**
     * Adds a list of licenses to the featureversion
     * @param newLicenses The licenses.
     */
    public void addLicenses(SparseArray<License> newLicenses) {
        for(int i=0; i<newLicenses.size(); i++) {
            this.licenses.append(newLicenses.keyAt(i), newLicenses.valueAt(i));
        }
    }

    /**
     * Adds one license to the featureVersion. A license with the same id that this
     * FeatureVersion already has is replaced.
     *
     * @param license The license.
     */
    public void addLicense(License license) {
        if (license != null) {
            licenses.put(license.getId(), license);
        }
    }

    /**
     * Returns the {@link License} with the given id.
     * @param id The desired license id.
     * @return The License or <code>null</code> if this FeatureVersion has no such License.
     */
    public License getLicenseWithId(int id) {
        return licenses.get(id);
    }

    public int getVersionNumber() {
        return versionNumber;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getSize() {
        return size;
    }

    public DownloadStatus getStatus() {
        return status;
    }

    public void setStatus(DownloadStatus status) {
        this.status = status;
    }

    /**
     * Returns the FeatureVersion's hash.
     * @return The hash as a String.
     */
    public String getHash() {
        return hash;
    }

    /**
     * Sets the FeatureVersion's hash.
     * @param hash The hash as a String.
     */
    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }

    /**
     * Checks whether this featureversion has any license.
     *
     * @return true, if this featureversion contains at least one license
     */
    public boolean hasLicense() {
        return licenses.size() > 0;
    }

    /**
     * Checks whether this featureversion has a registered license.
     *
     * @return Returns true, if in licenses list any of the licenses is marked als isRegistered.
     */
    public boolean hasRegisteredLicense() {
        return (getRegisteredLicense() != null);
    }

    /**
     * Returns a registered license from this featureversion, if one exists.
     *
     * @return Returns the registeredlicense or null if no registered license is available
     */
    public License getRegisteredLicense() {
        for (int i = 0; i < licenses.size(); i++) {
            License license = licenses.valueAt(i);
            if (license.isRegistered()) {
                return license;
            }
        }

        return null;
    }

    /**
     * Inspects the licenses in the featureversion. If any of them is registered or
     * marked as available, true is returned.
     *
     * @return True, if any license is registered or marked as available.
     * False otherwise.
     */
    public boolean hasRegistrableLicense() {
        return getRegistrableLicenses().size() > 0;
    }

    /**
     * Returns all the licenses that are registered or marked as available
     * in this featureversion.
     *
     * @return A list of all registered or available licenses.
     */
    public List<License> getRegistrableLicenses() {
        List<License> ret = new ArrayList<>();
        for (int i = 0; i < licenses.size(); i++) {
            License license = licenses.valueAt(i);
            if (license.isRegistered() || license.isAtLeastOneAvailable()) {
                ret.add(license);
            }
        }
        return ret;
    }

    public void setPacked(Boolean packed) {
        this.packed = packed;
    }

    public Boolean getPacked() {
        return this.packed;
    }

    /**
     * Sets the keyringitem on this featureversion
     *
     * @param keyRingItem The KeyRingItem
     */
    public void setKeyRingItem(KeyRingItem keyRingItem) {
        this.keyRingItem = keyRingItem;
    }

    public SparseArray<License> getLicenses() {
        return licenses;
    }

    /**
     * @return Returns the keyringItem of this featureversion or null.
     */
    public KeyRingItem getKeyRingItem() {
        return keyRingItem;
    }

    public int getMajorVersionNumber() {
        return majorVersionNumber;
    }

    public String getReleaseDate() {
        return this.releaseDate;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.featureAttributes, flags);
        dest.writeSparseArray(this.licenses);
        dest.writeInt(this.id);
        dest.writeInt(this.size);
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeString(this.hash);
        dest.writeInt(this.versionNumber);
        dest.writeInt(this.majorVersionNumber);
        dest.writeString(this.versionName);
        dest.writeString(this.releaseDate);
        dest.writeValue(this.packed);
        dest.writeParcelable(this.keyRingItem, flags);
    }
}
