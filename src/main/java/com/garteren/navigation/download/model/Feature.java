package com.garteren.navigation.download.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Model for a feature (e.g. a map) with all of its attributes.<br/>
 * <br/>
 * A feature has several {@link FeatureVersion FeatureVersions} that are identified by
 * their id.<br/>
 * <ul>
 * <li>Methods starting with <code>hasFeatureVersion...()</code> indicate whether there is at
 * least one {@link FeatureVersion} in this feature that fulfills a certain condition specified
 * in the method's name.</li>
 * <li>Methods starting with <code>getFeatureVersion...()</code> return any {@link FeatureVersion}
 * that matches a certain condition specified in the method's name. But note that there may exist
 * several {@link FeatureVersion FeatureVersions} that fulfill the condition and there are no
 * guarantees which {@link FeatureVersion} is returned in this case.
 * </li>
 * <li>{@link #getDownloadableFeatureVersions()} and {@link #getFeatureVersionsAsList()} return a
 * new list (copy) of the {@link FeatureVersion FeatureVersions} fulfilling the condition specified
 * in the name.</li>
 * <li><code>add(...)</code> adds something to the internal list.</li>
 * </ul>
 *
 * @see FeatureAttributes
 * @see FeatureVersion
 * @see License
 */
public class Feature implements Parcelable {

    /**
     * Type definitions for a feature-type.<br/>
     * <br/>
     * Undefined - Unspecific type<br/>
     * Application - Type application<br/>
     * Map - Type map<br/>
     * SpeakerTTS - Type text to speech<br/>
     * POI - Type point of interests<br/>
     * POIWarner - Type POI warner<br/>
     * Traffic - Type traffic<br/>
     * SpeakerOGG - Type text to speech via .ogg codec<br/>
     * RI - Type routing index (RI)
     */
    public enum Type {
        Undefined(0, "undefined"), Application(1, "application"), Map(2, "map"), SpeakerTTS(3, "speaker"),
        POI(4, "poi"), POIWarner(5, "poiwarner"), Traffic(6, "traffic"), SpeakerOGG(7, "speakerogg"), RI(8, "ri");

        static SparseArray<Type> byIdMap = new SparseArray<Type>();
        static HashMap<String, Type> byNameMap = new HashMap<>();

        /**
         * Initializes the types.
         */
        static {
            for (Type t : Type.values()) {
                byIdMap.append(t.getId(), t);
                byNameMap.put(t.toName(), t);
            }
        }

        /**
         * The id of the feature product line
         */
        private int id = 0;

        /**
         * The name of the feature product line
         */
        private String name;

        Type(int id, String name) {
            this.id = id;
            this.name=name;
        }

        public int getId() {
            return id;
        }

        /**
         * Returns the feature product line matching a given product line id
         *
         * @param val The id of the desired product line.
         * @return Returns the product line for the given product line id. If there is no product
         * line value matching the id, {@link Undefined} is returned.
         * @throws IllegalArgumentException
         */
        public static Type fromInt(int val) throws IllegalArgumentException {
            Type result = byIdMap.get(val);
            if(result == null) {
                result = Type.Undefined;
            }

            return result;
        }

        @Override
        public String toString() {
            return String.valueOf(getId());
        }

        /**
         * Returns the type matching a given type name.
         * @param val the type name of the desired type.
         * @return Returns the type matching a given type name. If there is no type for a given type
         * name, {@link Undefined} is returned.
         * @throws IllegalArgumentException
         */
        public static Type fromName(String val) throws IllegalArgumentException {
            Type result = byNameMap.get(val);
            if(result == null) {
                result = Undefined;
            }

            return result;
        }

        /**
         * Returns the name of the feature type
         * @return Returns the name of the feature type, e.g. "undefined" for {@link Undefined}.
         */
        public String toName() {
            return name;
        }
    }

    /**
     * Status values for a feature. Download status values are included<br/>
     * <br/>
     * Downloadable - Feature is downloadable<br/>
     * Installed - Feature is installed<br/>
     * Downloading - Feature is downloading<br/>
     * Paused - Feature is downloading, but download is paused<br/>
     * ToBeIntegrated - Feature is installed, but settings will be applied after restart
     */
    public enum Status {
        Downloadable(0), Installed(1), Downloading(2), Paused(3), Queued(4),
        ToBeIntegrated(5), Updatable(6), NoMoreLicenses(7), NoLicenseAvailable(8),
        Disconnected(9), NoConnection(10);

        static SparseArray<Status> byIdMap = new SparseArray<Status>();
        static SparseArray<Status> byDownloadStatusIdMap = new SparseArray<Status>();

        /**
         * Initializes the status values.
         */
        static {
            for (Status t : Status.values()) {
                byIdMap.append(t.getId(), t);
            }
            byDownloadStatusIdMap.append(Downloading.getId(), Downloading);
            byDownloadStatusIdMap.append(FeatureVersion.DownloadStatus.Paused.getId(), Paused);
            byDownloadStatusIdMap.append(FeatureVersion.DownloadStatus.Queued.getId(), Queued);
            byDownloadStatusIdMap.append(FeatureVersion.DownloadStatus.ToBeIntegrated.getId(), ToBeIntegrated);
            byDownloadStatusIdMap.append(FeatureVersion.DownloadStatus.Disconnected.getId(), Disconnected);
            byDownloadStatusIdMap.append(FeatureVersion.DownloadStatus.NoConnection.getId(), NoConnection);
        }

        /**
         * The id of the status
         */
        private int id = 0;

        /**
         * @param id The id of the status
         */
        Status(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public static Status getByDownloadStatus(FeatureVersion.DownloadStatus downloadStatus) {
            return byDownloadStatusIdMap.get(downloadStatus.getId());
        }

        @Override
        public String toString() {
            return String.valueOf(getId());
        }
    }

    public static final Creator<Feature> CREATOR = new Creator<Feature>() {
        @Override
        public Feature createFromParcel(Parcel source) {
            return new Feature(source);
        }

        @Override
        public Feature[] newArray(int size) {
            return new Feature[size];
        }
    };

    /**
     * A feature may have several FeatureVersions with different ids.
     */
    private SparseArray<FeatureVersion> featureVersions = new SparseArray<>();

    /**
     * The attributes of this feature, shared with its FeatureVersions.
     */
    private FeatureAttributes featureAttributes;

    public Feature(int featureId) {
        this.featureAttributes = new FeatureAttributes(featureId);
    }

    public Feature(int id, String name, String description, String defaultFeatureDescription, Type type, boolean isEssential) {
        this.featureAttributes = new FeatureAttributes(id, name,
                description, defaultFeatureDescription,
                isEssential, type);
    }

    protected Feature(Parcel in) {
        featureVersions = in.readSparseArray(FeatureVersion.class.getClassLoader());
        featureAttributes = in.readParcelable(FeatureAttributes.class.getClassLoader());
    }

    public Feature(int id, String name, String description, Type type, boolean isEssential) {
        this(id, name, description, description, type, isEssential);
    }

    public FeatureVersion getAnyFeatureVersion() {
        return featureVersions.valueAt(0);
    }

    /**
     * Returns the feature's id.
     * @return The id
     */
    public int getFeatureId() {
        return featureAttributes.id;
    }

    public void addFeatureVersion(FeatureVersion featureVersion) {
        featureVersion.setFeatureAttributes(featureAttributes);
        featureVersions.put(featureVersion.getFeatureVersionId(), featureVersion);
    }

    /**
     * Merges the given FeatureVersions into this feature. FeatureVersions that are not known yet
     * are added. For already existing FeatureVersions the version name is updated and all
     * Licenses are added to the existing FeatureVersion.
     * @param featureVersionsFromServer The set of featureVersions to merge in the current feature.
     */
    public void mergeFeatureVersions(SparseArray<FeatureVersion> featureVersionsFromServer) {

        for (int i = 0; i < featureVersionsFromServer.size(); i++) {

            FeatureVersion featureVersionFromServer = featureVersionsFromServer.valueAt(i);

            FeatureVersion localFeatureVersion = this.featureVersions.get(featureVersionFromServer.getFeatureVersionId());

            if (localFeatureVersion == null) {
                addFeatureVersion(featureVersionFromServer);
            } else {
                localFeatureVersion.setVersionName(featureVersionFromServer.getVersionName());
                localFeatureVersion.addLicenses(featureVersionFromServer.getLicenses());
            }
        }
    }

    /**
     * Check if the features list of featureversions has at least one featureversion with
     * a keyringitem
     * @return True if there is minimum one featureversion with a keyringitem attached
     */
    public boolean hasFeatureVersionWithKeyRingItem() {

        for (int i = 0; i < featureVersions.size(); i++) {
            FeatureVersion featureVersion = featureVersions.valueAt(i);
            if (featureVersion.getKeyRingItem() != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sets the given the status (maybe a download status) on all {@link FeatureVersion FeatureVersions}
     * in this Feature.
     * @param status The desired download status.
     */
    public void setStatusOnAllFeatureVersions(FeatureVersion.DownloadStatus status) {
        for (int i = 0; i < featureVersions.size(); i++) {
            FeatureVersion featureVersion = featureVersions.valueAt(i);
            featureVersion.setStatus(status);
        }
    }

    /**
     * Checks whether this Feature has a {@link FeatureVersion} with the given id.
     * @param featureVersionId The desired version's id.
     * @return <code>true</code> if this Feature has such a FeatureVersion and <code>false</code> if not.
     */
    public boolean hasFeatureVersionWithId(int featureVersionId) {
        return featureVersions.get(featureVersionId) != null;
    }

    /**
     * Returns the {@link FeatureVersion} with the given id.
     * @param id The desired version's id.
     * @return The FeatureVersion or <code>null</code> if there is no such FeatureVersion.
     */
    public FeatureVersion getFeatureVersionWithId(int id) {
        return featureVersions.get(id);
    }

    public String getDescription() {
        return featureAttributes.description;
    }

    public String getFeatureDefaultDescription() {
        return featureAttributes.featureDefaultDescription;
    }

    public void setDescription(String description) {
        this.featureAttributes.description = description;
    }

    public String getName() {
        return featureAttributes.name;
    }

    public void setName(String name) {
        this.featureAttributes.name = name;
    }

    public Type getType() {
        return featureAttributes.type;
    }

    public void setType(Type type) {
        this.featureAttributes.type = type;
    }

    public Status getStatus() {
        FeatureVersion fv = getFeatureVersionWithAnActiveOrPausedDownloadStatus();
        if (fv != null) {
            return Status.getByDownloadStatus(fv.getStatus());
        }

        FeatureVersion installedFeatureVersion = getInstalledFeatureVersionWithKeyRingItem();
        if (installedFeatureVersion != null) {
            if (getSupersedingFeatureVersionWithLicenseId(installedFeatureVersion) != null) {
                return Status.Updatable;
            } else {
                return Status.Installed;
            }
        }

        List<FeatureVersion> downloadableFeatureVersions = getDownloadableFeatureVersions();
        if (downloadableFeatureVersions.size() > 0) {
            return Status.Downloadable;
        }

        return Status.NoMoreLicenses;
    }

    /**
     * Called on an installed feature: looks for a featureversion in the feature that is
     * an update to the installed feature and belongs to the same license as the installed feature
     * version.
     *
     * @return Such an update featureversion or <code>null</code> if there is none.
     */
    public FeatureVersion getSupersedingFeatureVersion() {
        FeatureVersion supersedingFeatureVersion;

        FeatureVersion installedFeatureVersion = getInstalledFeatureVersionWithKeyRingItem();
        if (installedFeatureVersion == null) {
            return null;
        }

        // 0 if featureversion and installed featureversion have the same versionnnbers
        // 1 if featureversion is ahead of the installed one
        // -1 if the installed is ahead
        FeatureVersionComparator featureVersionComparator = new FeatureVersionComparator();

        for (int i = 0; i < featureVersions.size(); i++) {
            supersedingFeatureVersion = featureVersions.valueAt(i);

            // is the version number later than the featureversion we have installed?
            if (featureVersionComparator.compare(supersedingFeatureVersion, installedFeatureVersion) > 0) {
                // is it not only a later version,... additionally the same license?
                int installedLicenseId = installedFeatureVersion.getKeyRingItem().getLicenseID();
                if (supersedingFeatureVersion.getLicenseWithId(installedLicenseId) != null) {
                    return supersedingFeatureVersion;
                }
            }
        }

        return null;
    }

    /**
     * Returns a {@link FeatureVersion} which is either downloadable or available by
     * the user (e.g. by needing to register a license id).
     *
     * @return The FeatureVersion.
     */
    public FeatureVersion getAnyDownloadableFeatureVersion() {
        List<FeatureVersion> downloadableFeatureVersions = getDownloadableFeatureVersions();
        return (downloadableFeatureVersions.isEmpty() ? null : downloadableFeatureVersions.get(0));
    }

    /**
     * Returns a list of all {@link FeatureVersion FeatureVersions} which are either already
     * downloadable or available by the user (e.g. by needing to register a license id).
     *
     * @return A list of all such FeatureVersions.
     */
    public List<FeatureVersion> getDownloadableFeatureVersions() {
        List<FeatureVersion> ret = new ArrayList<>();
        for (int i = 0; i < featureVersions.size(); i++) {
            FeatureVersion featureVersion = featureVersions.valueAt(i);

            if ((featureVersion.getStatus() != FeatureVersion.DownloadStatus.Installed) || (featureVersion.getKeyRingItem() == null)) {
                if (featureVersion.hasRegistrableLicense() || featureVersion.hasRegisteredLicense()) {
                    ret.add(featureVersion);
                }
            }
        }
        return ret;
    }

    /**
     * Looks for a {@link FeatureVersion} in this Feature that supersedes
     * the given featureVersion and belongs to the same license.
     * @param installedFeatureVersion The FeatureVersion.
     * @return A FeatureVersion which is an update for installedFeatureVersion and has
     * the same licenseId as installedFeatureVersion, or <code>null</code> if there is none.
     */
    private FeatureVersion getSupersedingFeatureVersionWithLicenseId(FeatureVersion installedFeatureVersion) {

        FeatureVersionComparator featureVersionComparator = new FeatureVersionComparator();

        int licenseId = installedFeatureVersion.getKeyRingItem().getLicenseID();

        for (int i = 0; i < featureVersions.size(); i++) {
            FeatureVersion candidateFeatureVersion = featureVersions.valueAt(i);
            if (candidateFeatureVersion.getLicenseWithId(licenseId) != null) {

                // is the version number later than the featureversion we have installed?
                if (featureVersionComparator.compare(candidateFeatureVersion, installedFeatureVersion) > 0) {
                    return candidateFeatureVersion;
                }
            }
        }

        return null;
    }

    public FeatureAttributes getAttributes() {
        return this.featureAttributes;
    }

    /**
     * Scans through the set of featureversions. For the first featureversion it finds whose
     * downloadstatus is installed and which has a keyringitem, this featureversion is returned.
     *
     * @return The installed featureversion is returned, or null if there is no such featureversion.
     */
    private FeatureVersion getInstalledFeatureVersionWithKeyRingItem() {

        for (int i = 0; i < featureVersions.size(); i++) {
            FeatureVersion fvCandidate = featureVersions.valueAt(i);
            if (fvCandidate.getStatus() == FeatureVersion.DownloadStatus.Installed && fvCandidate.getKeyRingItem() != null) {
                return fvCandidate;
            }
        }

        return null;
    }

    public FeatureVersion getInstalledFeatureVersion() {
        for (int i = 0; i < featureVersions.size(); i++) {
            FeatureVersion featureVersion = featureVersions.valueAt(i);
            if (featureVersion.getStatus() == FeatureVersion.DownloadStatus.Installed) {
                return featureVersion;
            }
        }

        return null;
    }

    /**
     * Returns the {@link FeatureVersion} with an active download status. These may be
     * <ul>
     *     <li>{@link FeatureVersion.DownloadStatus#Downloading Downloading}</li>
     *     <li>{@link FeatureVersion.DownloadStatus#Paused Paused}</li>
     *     <li>{@link FeatureVersion.DownloadStatus#Queued Queued}</li>
     *     <li>{@link FeatureVersion.DownloadStatus#Disconnected Disconnected}</li>
     *     <li>{@link FeatureVersion.DownloadStatus#ToBeIntegrated ToBeIntegrated}</li>
     * </ul>
     *
     * @return The FeatureVersion or <code>null</code> if there is not any FeatureVersion with an
     * active download status.
     */
    public FeatureVersion getFeatureVersionWithAnActiveOrPausedDownloadStatus() {
        for (int i=0; i<featureVersions.size(); i++) {

            if (featureVersions.valueAt(i).getStatus() == FeatureVersion.DownloadStatus.Downloading ||
                    featureVersions.valueAt(i).getStatus() == FeatureVersion.DownloadStatus.Paused   ||
                    featureVersions.valueAt(i).getStatus() == FeatureVersion.DownloadStatus.Queued   ||
                    featureVersions.valueAt(i).getStatus() == FeatureVersion.DownloadStatus.Disconnected ||
                    featureVersions.valueAt(i).getStatus() == FeatureVersion.DownloadStatus.ToBeIntegrated) {
                return featureVersions.valueAt(i);
            }
        }

        return null;
    }

    /**
     * Returns whether this Feature has at least one {@link FeatureVersion} that contains
     * at least one {@link License}.
     *
     * @return <code>true</code> if this Feature has at least one FeatureVersion that contains
     * at least one License and <code>false</code> if not.
     */
    public boolean hasFeatureVersionWithLicense() {

        for (int i=0; i<featureVersions.size(); i++) {
            FeatureVersion featureVersion = featureVersions.valueAt(i);
            if (featureVersion.hasLicense()) {
                return true;
            }
        }

        return false;
    }

    public boolean isEssential() {
        return featureAttributes.isEssential;
    }

    /**
     * Returns any {@link FeatureVersion} that has the specified status.
     * @param status The desired download status.
     * @return The {@link FeatureVersion} with the specified status or <code>null</code> if there
     * is no FeatureVersion with the specified status.
     */
    public FeatureVersion getFeatureVersionWithDownloadStatus(FeatureVersion.DownloadStatus status) {

        for (int i=0; i<featureVersions.size(); i++) {
            FeatureVersion featureVersion = featureVersions.valueAt(i);
            if (featureVersion.getStatus() == status) {
                return featureVersion;
            }
        }

        return null;
    }

    public SparseArray<FeatureVersion> getFeatureVersions() {
        return this.featureVersions;
    }

    public List<FeatureVersion> getFeatureVersionsAsList() {
        List<FeatureVersion> ret = new ArrayList<>();

        for (int i = 0; i < featureVersions.size(); i++) {
            ret.add(featureVersions.valueAt(i));
        }

        return ret;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSparseArray(featureVersions);
        dest.writeParcelable(featureAttributes, flags);
    }

    public static class FeatureVersionComparator implements Comparator<FeatureVersion> {
        @Override
        public int compare(FeatureVersion o1, FeatureVersion o2) {

            // Equal version numbers count as equal; o1 is only older if neither its version
            // number nor its major version number is higher than the one of o2.
            if (o1.getVersionNumber() == o2.getVersionNumber()) {
                return 0;
            } else if ((o1.getVersionNumber() <= o2.getVersionNumber()) && (o1.getMajorVersionNumber() <= o2.getMajorVersionNumber())) {
                return -1;
            } else {
                return 1;
            }
        }
    }

    public static class FeatureAttributes implements Parcelable {
        /**
         * The id of the feature
         */
        public final int id;

        /**
         * The short name of the feature
         */
        public String name;

        /**
         * The description of the feature
         */
        public String description;

        /**
         * The default description of the feature
         */
        public String featureDefaultDescription;

        /**
         * Indicates, if a feature is essential
         */
        public boolean isEssential;

        /**
         * The type of the feature
         */
        public Type type;

        public static final Creator<FeatureAttributes> CREATOR = new Creator<FeatureAttributes>() {
            @Override
            public FeatureAttributes createFromParcel(Parcel source) {
                return new FeatureAttributes(source);
            }

            @Override
            public FeatureAttributes[] newArray(int size) {
                return new FeatureAttributes[size];
            }
        };

        public FeatureAttributes(int id, String name, String description, String featureDefaultDescription, boolean isEssential, Type type) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.featureDefaultDescription = featureDefaultDescription;
            this.isEssential = isEssential;
            this.type = type;
        }

        public FeatureAttributes(int id) {
            this.id = id;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.name);
            dest.writeString(this.description);
            dest.writeString(this.featureDefaultDescription);
            dest.writeByte(this.isEssential ? (byte) 1 : (byte) 0);
            dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        }

        protected FeatureAttributes(Parcel in) {
            this.id = in.readInt();
            this.name = in.readString();
            this.description = in.readString();
            this.featureDefaultDescription = in.readString();
            this.isEssential = in.readByte() != 0;
            int tmpType = in.readInt();
            this.type = tmpType == -1 ? null : Type.values()[tmpType];
        }
    }
}
