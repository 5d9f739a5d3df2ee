package com.garteren.navigation.download.model;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileDesc {
	private int id = 0;
	private String name = "";
	private int size = 0;
	private String hash = "";
	private int featureVersionId = 0;
	private Status status = null;

	/**
	 * Size of one download block in bytes
	 */
	public static final int CHUNK_SIZE = 1024 * 1024;

	/**
	 * @param id
	 *            the id of the file
	 * @param name
	 *            the name of the file
	 * @param size
	 *            the size of the file
	 * @param hash
	 *            the hash of the file
	 * @param featureVersionId
	 *            the id of the {@link FeatureVersion} the file belongs to
	 * @param status
	 */
	public FileDesc(int id, String name, int size, String hash, int featureVersionId, Status status) {
		this.id = id;
		this.name = name;
		this.size = size;
		this.hash = hash;
		this.featureVersionId = featureVersionId;
		this.status = status;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the size
	 */
	public int getSize() {
		return size;
	}

	/**
	 * @return the hash
	 */
	public String getHash() {
		return hash;
	}

	public int getFeatureVersionId() {
		return featureVersionId;
	}

	public int getBlockCount() {
		return (getSize() % CHUNK_SIZE == 0) ? (getSize() / CHUNK_SIZE) : (getSize() / CHUNK_SIZE + 1);
	}

	/**
	 * @return status
	 */
	public Status getStatus() {
		return status;
	}

	/**
	 * @param status
	 */
	public void setStatus(Status status) {
		this.status = status;
	}

	/**
	 * Creates a new {@link FileDesc} object with the data of the JSON object
	 * 
	 * @param fileDesc
	 *            the {@link JSONObject} with all required data
	 * @param featureVersion
	 * @return a new FileDesc
	 * @throws JSONException
	 *             if an error occurs during the JSONObject transformation
	 */
	public static FileDesc fromJSON(JSONObject fileDesc, FeatureVersion featureVersion) throws JSONException {
		int id = fileDesc.getInt("id");
		String name = fileDesc.getString("fileName");
		int size = fileDesc.getInt("fileSize");
		String hash = fileDesc.getString("fileHash");
		return new FileDesc(id, name, size, hash, featureVersion.getFeatureVersionId(), null);
	}

	/**
	 * Creates a new List of {@link FileDesc}s with the data of the JSON array
	 * 
	 * @param files
	 *            a {@link JSONArray} with objects with all required data
	 * @param featureVersion
	 * @return a new List of FileDesc
	 * @throws JSONException
	 *             if an error occurs during the JSONObject transformation
	 */
	public static List<FileDesc> fromJSONArray(JSONArray files, FeatureVersion featureVersion) throws JSONException {
		List<FileDesc> result = new ArrayList<FileDesc>(files.length());
		for (int i = 0; i < files.length(); i++) {
			FileDesc fileDesc = FileDesc.fromJSON(files.getJSONObject(i), featureVersion);
			result.add(fileDesc);
		}
		return result;
	}

	/**
	 * The list of available status
	 */
	public enum Status {
		Missing(0), FileInProgress(1), Verified(2);
		private int id = 0;

		private Status(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}

		static SparseArray<Status> byIdMap = new SparseArray<Status>();

		static {
			for (Status status : values()) {
				byIdMap.append(status.getId(), status);
			}
		}

		public static Status fromInt(int val) throws IllegalArgumentException {
			Status status = byIdMap.get(val);
			if (status == null) {
				throw new IllegalArgumentException("No such status");
			} else {
				return status;
			}
		}

		@Override
		public String toString() {
			return String.valueOf(getId());
		}
	}
}
