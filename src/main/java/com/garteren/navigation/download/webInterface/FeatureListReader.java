/*
 * Turns a JSON array of feature entries into Feature objects, where each entry holds one feature
 * plus one of its versions. readFeatures merges entries that share an id into a single Feature
 * through a SparseArray keyed by id, adds each entry's version to that Feature, and skips features
 * whose type maps to Undefined. The private helpers read the fields and throw JSONException when
 * one is missing or has the wrong type.
 */
package com.garteren.navigation.download.webInterface;

import android.util.SparseArray;

import com.garteren.navigation.download.model.Feature;
import com.garteren.navigation.download.model.FeatureVersion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeatureListReader {
	
	public FeatureListReader() {
	}
	
	public List<Feature> readFeatures(JSONArray json) throws JSONException {
		SparseArray<Feature> featureMap = new SparseArray<Feature>();
		List<Feature> featureList = new ArrayList<Feature>();
		
		// The returned list gains one element for each accepted entry, so a feature with several
		// versions appears several times as the same object. For example, entries with ids 5, 5
		// and 8 give [f5, f5, f8], where f5 holds two versions.
		for (int j = 0; j < json.length(); j++) {
			JSONObject featureJSON = json.getJSONObject(j);
			// The version object is read before the type check, so every entry needs a "version"
			// key, even one whose feature is later skipped.
			JSONObject versionJSON = featureJSON.getJSONObject("version");
			// Looking the id up first makes later versions attach to the Feature built from the
			// first entry with that id; the name, description and type of later duplicates are
			// never read.
			Feature feature = featureMap.get(featureJSON.getInt("id"));
			if (feature == null) {
				feature = getFeatureFromJson(featureJSON);
				// features of an undefined type are skipped
				if (feature == null) {
					continue;
				}
				// Skipped features are never stored, so each later entry with an undefined type is
				// parsed and dropped again.
				featureMap.put(feature.getFeatureId(), feature);
			}
			FeatureVersion version = getFeatureVersionFromJson(versionJSON);
			feature.addFeatureVersion(version);

			featureList.add(feature);
		}
		
		return featureList;
	}
	
	private Feature getFeatureFromJson(JSONObject json) throws JSONException {
		int id = json.getInt("id");
		String name = json.getString("name");
		String description = json.getString("description");
		int type = json.getInt("type");
		boolean isEssential = json.getBoolean("isEssential");
		
		// Returning null tells readFeatures to drop the entry.
		return Feature.Type.fromInt(type) == Feature.Type.Undefined ? null : new Feature(id, name, description, Feature.Type.fromInt(type), isEssential);
	}
	
	private FeatureVersion getFeatureVersionFromJson(JSONObject json) throws JSONException {
		int id = json.getInt("id");
		int size = json.getInt("size");
		// The version's hash comes from the masterHash field.
		String hash = json.getString("masterHash");
		int versionNumber = json.getInt("versionNumber");
		String versionName = json.getString("versionName");
		int majorVersionNumber = json.getInt("majorVersionNumber");
		String releaseDate = json.getString("releaseDate");
		FeatureVersion featureVersion = new FeatureVersion(id, size, hash, versionNumber, versionName, majorVersionNumber, releaseDate);
		
		return featureVersion;
	}	
}
