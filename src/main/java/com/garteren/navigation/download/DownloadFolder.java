package com.garteren.navigation.download;

import android.annotation.SuppressLint;
import android.util.SparseArray;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.download.model.Feature;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.segin.Log;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Scans a download folder and recreates the features found in it.
 * <p/>
 * does not belong to "Feature":
 * - the cache-folder
 * - foldernames not separable to {type, featureversionid, featureid}
 */
public class DownloadFolder implements Iterable<Feature>{

    private File folder;
    private boolean includePartiallyDownloaded;
    private List<Feature.Type> filterByType;
    private Set<Integer> partiallyDownloadedFeatureVersionIDs;


    public DownloadFolder(File folder, boolean includePartiallyDownloaded){
        this.folder = folder;
        this.includePartiallyDownloaded = includePartiallyDownloaded;
        this.filterByType = null;

        partiallyDownloadedFeatureVersionIDs = new HashSet<Integer>();

        FeatureDBAccess db = Application.getFeatureDBAccess();
        List<Feature> unverified = db.getUnverifiedFeatureVersions();

        for(Feature v: unverified)
            partiallyDownloadedFeatureVersionIDs.add(v.getFeatureVersionWithAnActiveOrPausedDownloadStatus().getFeatureVersionId());
    }


    /**
     * constructor
     *
     * @param folder to be scanned
     * @param includePartiallyDownloaded whether partially downloaded feature versions are included
     * @param filterByType which types of features to include
     */
    public DownloadFolder(File folder, boolean includePartiallyDownloaded, List<Feature.Type> filterByType){
        this(folder, includePartiallyDownloaded);
        this.filterByType = filterByType;
    }


    /**
     * DownloadFolder is a virtual folder-scanner which splits the foldername
     * to recreate the corresponding feature-version and feature objects.
     * The criteria by which this is done are exactly the inverse to getFeatureVersionFolder
     *
     * @param file the feature version directory
     * @return Feature, or null if the directory name is invalid
     */
    @SuppressLint("DefaultLocale")
    private Feature fromDirectory(File file){

        String splitString[] = file.getName().split("_");
        Feature feature = null;

        String typeStr = splitString[0].toLowerCase();

        try{
            int featureVersionId = Integer.parseInt(splitString[1]);
            int featureId = Integer.parseInt(splitString[2]);

            FeatureDBAccess db = new FeatureDBAccess();
            feature = db.getFeatureWithFeatureVersion(featureVersionId);

            if(feature == null){
                FeatureVersion featureVersion = new FeatureVersion(featureVersionId);

                feature = new Feature(featureId);
                feature.setType(Feature.Type.fromName(typeStr));
                feature.addFeatureVersion(featureVersion);

                if(!includePartiallyDownloaded)
                    featureVersion.setStatus(FeatureVersion.DownloadStatus.Installed);
                else{
                    if(partiallyDownloadedFeatureVersionIDs.contains(featureVersionId))
                        featureVersion.setStatus(FeatureVersion.DownloadStatus.Paused);
                    else
                        featureVersion.setStatus(FeatureVersion.DownloadStatus.Installed);
                }
            }
        }
        catch (Exception e){
            feature = null;
            Log.e("PTV Navigator", "invalid directory name "+file.getName());
        }
        return feature;
    }


    public File getFeatureVersionFolder(FeatureVersion featureVersion){
        return getFeatureVersionFolder(
                folder,
                featureVersion.getFeatureAttributes().id,
                featureVersion.getFeatureVersionId(),
                featureVersion.getFeatureAttributes().type
        );
    }

    /**
     * Computes the folder of a feature version, named {type}_{featureVersionId}_{featureId}.
     *
     * @param baseFolder the download folder
     * @param featureId id of the feature
     * @param featureVersionId id of the feature version
     * @param type type of the feature
     * @return File pointing to destination folder
     */
    public static File getFeatureVersionFolder(File baseFolder, int featureId, int featureVersionId, Feature.Type type){
        return new File(baseFolder, type.toName()+"_"+featureVersionId+"_"+featureId);
    }


    private boolean skipFile(File file){
        if(file.isDirectory() && !"cache".equals(file.getName())){
            String splitString[] = file.getName().split("_");

            if(splitString.length != 3){
                Log.e("PTV Navigator", "invalid directory name "+file.getName());
            }
            else
                return false;
        }
        return true;
    }


    public Iterator<Feature> iterator() {

        final SparseArray<Feature> features = new SparseArray<Feature>();

        for(File file: folder.listFiles()){

            if(skipFile(file))
                continue;

            Feature feature = fromDirectory(file);

            if(feature == null)
                continue;

            // filtering
            if(filterByType != null)
                if(!filterByType.contains(feature.getType()))
                        continue;

            if(!includePartiallyDownloaded)
                if(partiallyDownloadedFeatureVersionIDs.contains(feature.getAnyFeatureVersion().getFeatureVersionId()))
                        continue;

            Feature f = features.get(feature.getFeatureId());

            if(f != null)
                f.addFeatureVersion(feature.getAnyFeatureVersion());
            else
                features.put(feature.getFeatureId(), feature);
        }

        Iterator<Feature> iterator = new Iterator<Feature>() {

            private int currentIndex = 0;

            public boolean hasNext() {
                return features.size() > currentIndex;
            }

            public Feature next() {

                if(features.size() > currentIndex){

                    Feature nextFeature = features.valueAt(currentIndex);
                    currentIndex++;
                    return nextFeature;
                }
                else{
                    throw new NoSuchElementException("No element in FeatureList in class DownloadFolder ");
                }
            }

            public void remove() {
                throw new RuntimeException("Remove method not implemented");
            }
        };
        return iterator;
    }
}
