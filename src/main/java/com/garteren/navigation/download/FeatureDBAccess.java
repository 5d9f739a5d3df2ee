/*
 * Stores download bookkeeping in a local SQLite database of four tables (features, their versions,
 * each version's files, and each file's blocks), linked by foreign keys that cascade deletes down
 * that chain. Callers persist rows parent first, since a child row's foreign key needs its parent
 * to exist. The download code then reads status lists, flips status values and sums block and file
 * sizes to report progress. Every public read or write locks one shared mutex and opens and closes
 * the database around its own statement, so no connection stays open between calls.
 */
package com.garteren.navigation.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.download.model.Feature;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.download.model.FileBlock;
import com.garteren.navigation.download.model.FileDesc;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * As a SQLiteOpenHelper the schema is created or upgraded lazily, on the first getReadableDatabase
 * or getWritableDatabase call, not in the constructor.
 */
public class FeatureDBAccess extends SQLiteOpenHelper {
	private static final String TABLE_FEATURE_VERSIONS = "feature_versions";
	private static final String TABLE_FILES = "files";
	private static final String TABLE_BLOCKS = "blocks";
	private static final String TABLE_FEATURES = "features";

	private static final String COL_FEATURE_VERSION_ID = "id";
	private static final String COL_FEATURE_VERSION_FEATURE_ID = "feature_id";
	private static final String COL_FEATURE_VERSION_SIZE = "size";
	private static final String COL_FEATURE_VERSION_STATUS = "status";
	private static final String COL_FEATURE_VERSION_VERSION_NUMBER = "version_number";
	private static final String COL_FEATURE_VERSION_VERSION_NAME = "version_name";
	private static final String COL_FEATURE_VERSION_MAJOR_VERSION_NUMBER = "major_version_number";

	private static final String COL_FEATURE_NAME = "name";
	private static final String COL_FEATURE_ID = "id";
	private static final String COL_FEATURE_DESCRIPTION = "description";
	private static final String COL_FEATURE_TYPE = "type";

	private static final String COL_FILE_ID = "id";
	private static final String COL_FILE_NAME = "name";
	private static final String COL_FILE_SIZE = "size";
	private static final String COL_FILE_HASH = "hash";
	private static final String COL_FILE_FEATURE_VERSION_ID = "feature_version_id";
	private static final String COL_FILE_STATUS = "status";

	private static final String COL_BLOCK_ID = "id";
	private static final String COL_BLOCK_FILE_ID = "file_id";
	private static final String COL_BLOCK_HASH = "hash";
	private static final String COL_BLOCK_STATUS = "status";
	private static final String COL_BLOCK_SIZE = "size";

	/**
	 * Raising this number triggers onUpgrade on existing installs; only a step from 22 to 23 keeps
	 * stored data.
	 */
	private static final int DATABASE_VERSION = 23;
	private static final String DATABASE_NAME = "downloads";

	/**
	 * Blocks are keyed by the pair (block id, file id), so block ids only need to be unique within
	 * a file: block 0 of file 7 and block 0 of file 8 can both exist.
	 */
	private static final String[] CREATE_TABLE_STATEMENTS = {
		// features table
		"CREATE TABLE " + TABLE_FEATURES + "(" +
			COL_FEATURE_ID + " INTEGER PRIMARY KEY, " +
			COL_FEATURE_NAME + " VARCHAR(50), " +
			COL_FEATURE_DESCRIPTION + " VARCHAR(2048), " +
			COL_FEATURE_TYPE + " INTEGER)",

		// feature versions table
		"CREATE TABLE " + TABLE_FEATURE_VERSIONS + "(" +
			COL_FEATURE_VERSION_ID + " INTEGER PRIMARY KEY, " +
			COL_FEATURE_VERSION_FEATURE_ID + " INTEGER REFERENCES " + TABLE_FEATURES + "(" + COL_FEATURE_ID + ")" + " ON DELETE CASCADE, " +
			COL_FEATURE_VERSION_SIZE + " INTEGER, " +
			COL_FEATURE_VERSION_STATUS + " INTEGER DEFAULT 0, " +
			COL_FEATURE_VERSION_VERSION_NUMBER + " INTEGER DEFAULT 0, "+
			COL_FEATURE_VERSION_VERSION_NAME + " VARCHAR(2048), " +
			COL_FEATURE_VERSION_MAJOR_VERSION_NUMBER + " INTEGER DEFAULT 0 " +
			")",

		// files table
		"CREATE TABLE " + TABLE_FILES + "(" +
			COL_FILE_ID + " INTEGER PRIMARY KEY, " +
			COL_FILE_NAME + " VARCHAR(1024), " +
			COL_FILE_SIZE + " INTEGER, " +
			COL_FILE_HASH + " VARCHAR(32), " +
			COL_FILE_FEATURE_VERSION_ID + " INTEGER REFERENCES " + TABLE_FEATURE_VERSIONS + "(" + COL_FEATURE_VERSION_ID + ")" + " ON DELETE CASCADE, " +
			COL_FILE_STATUS + " INTEGER DEFAULT 0" +
			")",

		// blocks table
		"CREATE TABLE " + TABLE_BLOCKS + "(" +
			COL_BLOCK_ID + " INTEGER, " +
			COL_BLOCK_FILE_ID + " INTEGER REFERENCES " + TABLE_FILES + "(" + COL_FILE_ID + ")" + " ON DELETE CASCADE, " +
			COL_BLOCK_HASH + " VARCHAR(32), " +
			COL_BLOCK_STATUS + " INTEGER DEFAULT 0, " +
			COL_BLOCK_SIZE + " INTEGER, " +
			"PRIMARY KEY(" + COL_BLOCK_ID + ", " + COL_BLOCK_FILE_ID +"))", // define a combined primary key
	};

	/**
	 * A string literal is interned, so every instance of this class locks the same object and
	 * their database calls are serialized against each other.
	 */
	private Object mutex = "sqliteMutex";

	/**
	 * Only records the name and version; the database file is opened on first use.
	 */
	public FeatureDBAccess() {
		super(Application.getContext(), DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);

		// Cascading deletes work only while SQLite foreign key enforcement is on, and it is set
		// per connection, so it is applied on every writable open.
		if (!db.isReadOnly()) {
			db.execSQL("PRAGMA foreign_keys=ON;");
			db.setLockingEnabled(true);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs once, when no database file exists yet, creating the tables in the order listed.
		for (String stmt : CREATE_TABLE_STATEMENTS) {
			db.execSQL(stmt);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// A 22 to 23 step only adds the major version column, defaulting to 0 for existing rows,
		// so downloaded data survives.
		if( oldVersion == 22 && newVersion == 23) {
			// Only add new column
			String ADD_COLUMN =
					"ALTER TABLE " + TABLE_FEATURE_VERSIONS
					+ " ADD COLUMN " + COL_FEATURE_VERSION_MAJOR_VERSION_NUMBER + " INTEGER DEFAULT 0 ";

			db.execSQL(ADD_COLUMN);

		}else {
			// Any other version change discards all stored download state and rebuilds an empty
			// schema.
			String[] TABLES = {TABLE_FEATURE_VERSIONS, TABLE_FILES, TABLE_BLOCKS, TABLE_FEATURES};

			for (String tableName : TABLES) {
				String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + tableName;
				db.execSQL(DROP_TABLE_SQL);
			}

			onCreate(db);
		}
	}

	/**
	 * The feature id must already exist in the features table, or the foreign key rejects the row;
	 * insertOrThrow then throws instead of returning -1.
	 */
	private void insert(FeatureVersion featureVersion, int featureId) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COL_FEATURE_VERSION_ID, featureVersion.getFeatureVersionId());
		values.put(COL_FEATURE_VERSION_FEATURE_ID, featureId);
		values.put(COL_FEATURE_VERSION_SIZE, featureVersion.getSize());
		values.put(COL_FEATURE_VERSION_VERSION_NUMBER, featureVersion.getVersionNumber());
		values.put(COL_FEATURE_VERSION_VERSION_NAME, featureVersion.getVersionName());
		values.put(COL_FEATURE_VERSION_MAJOR_VERSION_NUMBER, featureVersion.getMajorVersionNumber());

		// Leaving status out lets the column default of 0 apply.
		if (featureVersion.getStatus() != null)
			values.put(COL_FEATURE_VERSION_STATUS, featureVersion.getStatus().getId());

		// Inserting Row
		db.insertOrThrow(TABLE_FEATURE_VERSIONS, null, values);
		// Closing here means the helper reopens on the next call, which runs onOpen again and so
		// re-enables foreign keys.
		db.close(); // Closing database connection
	}

	/**
	 * Throws if a feature with this id already exists; persistFeature checks for that first.
	 */
	private void insert(Feature.FeatureAttributes featureAttributes) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COL_FEATURE_ID, featureAttributes.id);
		values.put(COL_FEATURE_DESCRIPTION, featureAttributes.description);
		values.put(COL_FEATURE_NAME, featureAttributes.name);
		values.put(COL_FEATURE_TYPE, featureAttributes.type.getId());

		// Inserting Row
		db.insertOrThrow(TABLE_FEATURES, null, values);
		db.close(); // Closing database connection
	}

	/**
	 * The file's feature version id must already be stored, or the foreign key rejects the insert.
	 */
	private void insert(FileDesc file) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COL_FILE_ID, file.getId());
		values.put(COL_FILE_NAME, file.getName());
		values.put(COL_FILE_SIZE, file.getSize());
		values.put(COL_FILE_HASH, file.getHash());
		values.put(COL_FILE_FEATURE_VERSION_ID, file.getFeatureVersionId());

		if (file.getStatus() != null)
			values.put(COL_FILE_STATUS, file.getStatus().getId());

		// Inserting Row
		db.insertOrThrow(TABLE_FILES, null, values);
		db.close(); // Closing database connection
	}

	/**
	 * The file id must already be stored; a repeated (block id, file id) pair makes insertOrThrow
	 * throw.
	 */
	private void insert(FileBlock block) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COL_BLOCK_ID, block.getId());
		values.put(COL_BLOCK_FILE_ID, block.getFileId());
		values.put(COL_BLOCK_HASH, block.getHash());
		values.put(COL_BLOCK_SIZE, block.getSize());

		if (block.getStatus() != null)
			values.put(COL_BLOCK_STATUS, block.getStatus().getId());

		// Inserting Row
		db.insertOrThrow(TABLE_BLOCKS, null, values);
		db.close(); // Closing database connection
	}

	/**
	 * Rewrites every column of the row matched by the version id, including its feature id; when
	 * status is null the stored status is kept.
	 */
	private void update(FeatureVersion featureVersion, int featureId) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COL_FEATURE_VERSION_ID, featureVersion.getFeatureVersionId());
		values.put(COL_FEATURE_VERSION_FEATURE_ID, featureId);
		values.put(COL_FEATURE_VERSION_SIZE, featureVersion.getSize());
		values.put(COL_FEATURE_VERSION_VERSION_NUMBER, featureVersion.getVersionNumber());
		values.put(COL_FEATURE_VERSION_VERSION_NAME, featureVersion.getVersionName());
		values.put(COL_FEATURE_VERSION_MAJOR_VERSION_NUMBER, featureVersion.getMajorVersionNumber());

		if (featureVersion.getStatus() != null)
			values.put(COL_FEATURE_VERSION_STATUS, featureVersion.getStatus().getId());

		// Updating Row
		db.update(TABLE_FEATURE_VERSIONS, values, COL_FEATURE_VERSION_ID + " = ?",
			new String[]{String.valueOf(featureVersion.getFeatureVersionId())});
		db.close(); // Closing database connection
	}

	/**
	 * Matches on the feature id and writes the same id back, so only name, description and type
	 * change.
	 */
	private void update(Feature.FeatureAttributes featureAttributes) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COL_FEATURE_ID, featureAttributes.id);
		values.put(COL_FEATURE_DESCRIPTION, featureAttributes.description);
		values.put(COL_FEATURE_NAME, featureAttributes.name);
		values.put(COL_FEATURE_TYPE, featureAttributes.type.getId());

		// Updating Row
		db.update(TABLE_FEATURES, values, COL_FEATURE_ID + " = ?",
			new String[]{String.valueOf(featureAttributes.id)});
		db.close(); // Closing database connection
	}

	/**
	 * The id is the match key and is not written, so a file cannot be renumbered through this
	 * path.
	 */
	private void update(FileDesc file) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COL_FILE_NAME, file.getName());
		values.put(COL_FILE_SIZE, file.getSize());
		values.put(COL_FILE_HASH, file.getHash());
		values.put(COL_FILE_FEATURE_VERSION_ID, file.getFeatureVersionId());

		if (file.getStatus() != null)
			values.put(COL_FILE_STATUS, file.getStatus().getId());

		// Updating Row
		db.update(TABLE_FILES, values, COL_FILE_ID + " = ?",
			new String[]{String.valueOf(file.getId())});
		db.close(); // Closing database connection
	}

	/**
	 * Matched on both key columns, because a block id alone is not unique across files.
	 */
	private void update(FileBlock block) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COL_BLOCK_FILE_ID, block.getFileId());
		values.put(COL_BLOCK_HASH, block.getHash());
		values.put(COL_BLOCK_SIZE, block.getSize());

		if (block.getStatus() != null)
			values.put(COL_BLOCK_STATUS, block.getStatus().getId());

		// Updating Row
		db.update(TABLE_BLOCKS, values, COL_BLOCK_ID + " = ? AND " + COL_BLOCK_FILE_ID + " = ?",
			new String[]{String.valueOf(block.getId()), String.valueOf(block.getFileId())});
		db.close(); // Closing database connection
	}

	/**
	 * Persists the feature in the database. Updates it if the feature is already existing.
	 */
	public void persistFeature(Feature.FeatureAttributes featureAttributes) {
		// getFeature locks the same mutex again; Java monitors are reentrant, so this nested lock
		// does not deadlock and the check and write happen as one step.
		synchronized (mutex) {
			Feature itemFromDB = getFeature(featureAttributes.id);

			if (itemFromDB == null) {
				insert(featureAttributes);
			} else {
				update(featureAttributes);
			}
		}
	}

	/**
	 * Persists the feature version in the database. Updates it if the feature version is already existing.
	 */
	public void persistFeatureVersion(FeatureVersion featureVersion) {
		synchronized (mutex) {
			// The lookup joins versions to features, so a version whose feature row is absent
			// counts as new and an insert is attempted; persist the feature first.
			Feature itemFromDB = getFeatureWithFeatureVersion(featureVersion.getFeatureVersionId());

			if (itemFromDB == null) {
				insert(featureVersion, featureVersion.getFeatureAttributes().id);
			} else {
				update(featureVersion, featureVersion.getFeatureAttributes().id);
			}
		}
	}

	/**
	 * Persists the file in the database. Updates it if the file is already existing.
	 */
	public void persist(FileDesc fileDesc) {
		synchronized (mutex) {
			// Existence check and write run under one lock, so two callers cannot both decide to
			// insert the same id.
			FileDesc itemFromDB = getFileDesc(fileDesc.getId());

			if (itemFromDB == null) {
				insert(fileDesc);
			} else {
				update(fileDesc);
			}
		}
	}

	/**
	 * Persists the block in the database. Updates it if the block is already existing.
	 */
	public void persist(FileBlock fileBlock) {
		synchronized (mutex) {
			// Looked up by the pair of block id and file id, matching the table's combined key.
			FileBlock itemFromDB = getFileBlock(fileBlock.getId(), fileBlock.getFileId());

			if (itemFromDB == null) {
				insert(fileBlock);
			} else {
				update(fileBlock);
			}
		}
	}

	/** delete the feature from the database. Also removes all fileversions, files, and blocks */
	public int delete(Feature feature) {
		return delete(feature.getFeatureId());
	}
	/** delete the feature from the database. Also removes all fileversions, files, and blocks */
	public int delete(int featureId) {
		synchronized (mutex) {
			SQLiteDatabase db = this.getWritableDatabase();
			// With foreign keys on, removing the feature row cascades to its versions, then their
			// files, then their blocks; the return value counts only feature rows, 0 or 1.
			int ret = db.delete(TABLE_FEATURES, COL_FEATURE_ID + "=?", new String[]{String.valueOf(featureId)});
			db.close();
			return ret;
		}
	}

	/** delete the feature version from the database. Also removes all files and blocks */
	public int delete(FeatureVersion featureVersion) {
		synchronized (mutex) {
			SQLiteDatabase db = this.getWritableDatabase();
			// Returns 0 when no version has that id; its files and blocks go through the cascade.
			int ret = db.delete(TABLE_FEATURE_VERSIONS, COL_FEATURE_VERSION_ID + "=?", new String[]{String.valueOf(featureVersion.getFeatureVersionId())});
			db.close();
			return ret;
		}
	}

	/**
	 * Removes the version's blocks and files explicitly before the version row itself, so cleanup
	 * does not depend on cascades. The lock is held throughout, and each nested call takes it
	 * again reentrantly. The result is only the version row count: a version with 3 files still
	 * returns 1.
	 */
	public int cascadedDelete(FeatureVersion featureVersion) {
		synchronized (mutex) {
			List<FileDesc> files = getFiles(COL_FILE_FEATURE_VERSION_ID + " = ?", new String[]{String.valueOf(featureVersion.getFeatureVersionId())});

			for (FileDesc file : files) {
				deleteBlocksByFileId(file.getId());
				delete(file);
			}

			return delete(featureVersion);
		}
	}

	/** delete blocks with the given fileId */
	public int deleteBlocksByFileId(int fileId) {
		synchronized (mutex) {
			SQLiteDatabase db = this.getWritableDatabase();
			int ret = db.delete(TABLE_BLOCKS, COL_BLOCK_FILE_ID + "=?", new String[]{String.valueOf(fileId)});
			db.close();
			return ret;
		}
	}

	/** delete the file from the database. */
	public int delete(FileDesc fileDesc) {
		synchronized (mutex) {
			SQLiteDatabase db = this.getWritableDatabase();
			int ret = db.delete(TABLE_FILES, COL_FILE_ID + "=?", new String[]{String.valueOf(fileDesc.getId())});
			db.close();
			return ret;
		}
	}

	/** delete the block from the database. */
	public int delete(FileBlock fileBlock) {
		synchronized (mutex) {
			SQLiteDatabase db = this.getWritableDatabase();
			int ret = db.delete(TABLE_BLOCKS, COL_BLOCK_ID + "=? AND " + COL_BLOCK_FILE_ID + "=?",
				new String[]{String.valueOf(fileBlock.getId()), String.valueOf(fileBlock.getFileId())});
			db.close();
			return ret;
		}
	}

	/**
	 * The version id is the primary key, so the join gives at most one row; zero rows, also when
	 * the feature row is missing, yields null.
	 */
	public Feature getFeatureWithFeatureVersion(int featureVersionId) {
		List<Feature> features = getFeaturesWithFeatureVersions(TABLE_FEATURE_VERSIONS + '.' + COL_FEATURE_VERSION_ID + " = ?",	new String[]{featureVersionId + ""});

		if (features.size() == 1)
			return features.get(0);
		else
			return null;
	}

	/**
	 * Builds the feature without any versions attached; null means no row has that id.
	 */
	public Feature getFeature(int featureId) {
		synchronized (mutex) {
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.query(TABLE_FEATURES, new String[]{COL_FEATURE_ID, COL_FEATURE_NAME,
				COL_FEATURE_DESCRIPTION, COL_FEATURE_TYPE}, COL_FEATURE_ID + " = ?",
				new String[]{String.valueOf(featureId)}, null, null, null);

			if (!cursor.moveToFirst()) {
				cursor.close();
				return null;
			} else {
				Feature feature = new Feature(
					cursor.getInt(0),
					cursor.getString(1),
					cursor.getString(2),
					Feature.Type.fromInt(cursor.getInt(3)),
					false);

				cursor.close();
				db.close();

				return feature;
			}
		}
	}

	/**
	 * Throws only if several rows share the id, which the primary key on id does not allow.
	 */
	public FileDesc getFileDesc(int fileId) {
		synchronized (mutex) {
			List<FileDesc> files = getFiles(COL_FILE_ID + "=?", new String[]{String.valueOf(fileId)});

			if (files.size() == 1) {
				return files.get(0);
			} else if (files.size() == 0) {
				return null;
			} else {
				throw new RuntimeException("Unable to get filedesc: file id is not unique");
			}
		}
	}

	/**
	 * Returns null when the pair is not stored; the status column is mapped back through
	 * FileBlock.Status.fromInt.
	 */
	public FileBlock getFileBlock(int blockId, int fileId) {
		synchronized (mutex) {
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.query(TABLE_BLOCKS, new String[]{COL_BLOCK_ID, COL_BLOCK_FILE_ID,
					COL_BLOCK_HASH, COL_BLOCK_STATUS, COL_BLOCK_SIZE}, COL_BLOCK_ID + "=? AND " +
					COL_BLOCK_FILE_ID + "=?",
				new String[]{String.valueOf(blockId), String.valueOf(fileId)}, null, null, null);

			if (!cursor.moveToFirst()) {
				cursor.close();
				return null;
			} else {
				FileBlock block = new FileBlock(
					cursor.getInt(0),
					cursor.getInt(1),
					cursor.getString(2),
					FileBlock.Status.fromInt(cursor.getInt(3)),
					cursor.getInt(4));

				cursor.close();

				db.close();

				return block;
			}
		}
	}

	/**
	 * Shared reader for all file queries; the selection and its arguments come straight from the
	 * caller, and an empty match gives an empty list rather than null.
	 */
	private List<FileDesc> getFiles(String selection, String[] selectionArgs) {
		synchronized (mutex) {
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.query(TABLE_FILES, new String[]{COL_FILE_ID, COL_FILE_NAME,
				COL_FILE_SIZE, COL_FILE_HASH, COL_FILE_FEATURE_VERSION_ID, COL_FILE_STATUS},
				selection, selectionArgs, null, null, null);

			// loop through all rows and add to list
			List<FileDesc> fileDescList = new ArrayList<FileDesc>();
			FileDesc file;

			while (cursor.moveToNext()) {
				file = new FileDesc(
					cursor.getInt(0),
					cursor.getString(1),
					cursor.getInt(2),
					cursor.getString(3),
					cursor.getInt(4),
					FileDesc.Status.fromInt(cursor.getInt(5)));

				fileDescList.add(file);
			}

			cursor.close();
			db.close();

			return fileDescList;
		}
	}

	/**
	 * returns one feature per feature version matching the given where clause and args
	 */
	private List<Feature> getFeaturesWithFeatureVersions(String selection, String[] selectionArgs) {
		synchronized (mutex) {
			SQLiteDatabase db = this.getReadableDatabase();

			// Listing both tables and appending the key equality makes an inner join, so versions
			// without a feature row and features without any version are left out.
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			// The caller's selection is ANDed with this join condition.
			qb.setTables(TABLE_FEATURE_VERSIONS + "," + TABLE_FEATURES);
			qb.appendWhere(TABLE_FEATURE_VERSIONS + '.' + COL_FEATURE_VERSION_FEATURE_ID + '='
					+ TABLE_FEATURES + '.' + COL_FEATURE_ID);

			Cursor cursor = qb.query(db, new String[]{
				TABLE_FEATURE_VERSIONS + '.' + COL_FEATURE_VERSION_ID,
				TABLE_FEATURE_VERSIONS + '.' + COL_FEATURE_VERSION_SIZE,
				TABLE_FEATURE_VERSIONS + '.' + COL_FEATURE_VERSION_STATUS,
				TABLE_FEATURE_VERSIONS + '.' + COL_FEATURE_VERSION_VERSION_NUMBER,
				TABLE_FEATURE_VERSIONS + '.' + COL_FEATURE_VERSION_VERSION_NAME,
				TABLE_FEATURE_VERSIONS + '.' + COL_FEATURE_VERSION_MAJOR_VERSION_NUMBER,
				TABLE_FEATURES + '.' + COL_FEATURE_ID,
				TABLE_FEATURES + '.' + COL_FEATURE_NAME,
				TABLE_FEATURES + '.' + COL_FEATURE_DESCRIPTION,
				TABLE_FEATURES + '.' + COL_FEATURE_TYPE}, selection,
				selectionArgs, null, null, null);

			// loop through all rows and add to list
			List<Feature> featureList = new ArrayList<Feature>();

			FeatureVersion featureVersion;
			Feature feature;

			// Each joined row makes a new Feature holding just that one version, so a feature with
			// versions 10 and 11 comes back as two separate Feature objects.
			while (cursor.moveToNext()) {
				featureVersion = new FeatureVersion(
					cursor.getInt(0),
					cursor.getInt(1),
					FeatureVersion.DownloadStatus.fromInt(cursor.getInt(2)),
					cursor.getInt(3),
					cursor.getString(4),
					cursor.getInt(5));

				feature = new Feature(
					cursor.getInt(6),
					cursor.getString(7),
					cursor.getString(8),
					Feature.Type.fromInt(cursor.getInt(9)),
					false);

				feature.addFeatureVersion(featureVersion);

				// Adding to list
				featureList.add(feature);
			}

			cursor.close();
			db.close();

			return featureList;
		}
	}

	/**
	 * Versions whose status matches Installed, each paired with its feature.
	 */
	public List<Feature> getVerifiedFeatureVersions() {
		return getFeaturesWithFeatureVersions(COL_FEATURE_VERSION_STATUS + " = ?",
			new String[]{FeatureVersion.DownloadStatus.Installed.toString()});
	}

	/**
	 * Same as above but limited to one feature id, so several installed versions of that feature
	 * yield several entries.
	 */
	public List<Feature> getVerifiedFeatureVersionsById(int id) {
		return getFeaturesWithFeatureVersions(COL_FEATURE_VERSION_STATUS + " = ? AND "
			+ COL_FEATURE_VERSION_FEATURE_ID + " = ? ",
			new String[]{FeatureVersion.DownloadStatus.Installed.toString(), Integer.toString(id)});
	}

	/**
	 * The always-true selection returns every joined row: one entry per stored version.
	 */
	public List<Feature> getFeatures() {
		return getFeaturesWithFeatureVersions("1=1", new String[0]);
	}

	/**
	 * The type id is an int and is written into the SQL text; only the status goes through a bound
	 * argument.
	 */
	public List<Feature> getVerifiedFeatureVersionsByType(Feature.Type type) {
		return getFeaturesWithFeatureVersions(TABLE_FEATURE_VERSIONS + '.' + COL_FEATURE_VERSION_STATUS + " = ? AND "
				+ TABLE_FEATURES + '.' + COL_FEATURE_TYPE + " = " + type.getId(),
			new String[]{FeatureVersion.DownloadStatus.Installed.toString()});
	}

	/**
	 * No placeholders are used, so a null argument array is passed; status is ignored here.
	 */
	public List<Feature> getAnyFeatureByType(Feature.Type type) {
		return getFeaturesWithFeatureVersions(TABLE_FEATURES + '.' + COL_FEATURE_TYPE + " = " + type.getId(),
			null);
	}

	/**
	 * Every version whose status is anything but Installed, including queued and disconnected
	 * ones.
	 */
	public List<Feature> getUnverifiedFeatureVersions() {
		return getFeaturesWithFeatureVersions(COL_FEATURE_VERSION_STATUS + " != ?",
			new String[]{FeatureVersion.DownloadStatus.Installed.toString()});
	}

	public List<Feature> getDisconnectedFeatureVersions() {
		return getFeaturesWithFeatureVersions(COL_FEATURE_VERSION_STATUS + " = ?",
			new String[]{FeatureVersion.DownloadStatus.Disconnected.toString()});
	}

	public List<Feature> getQueuedFeatureVersions() {
		return getFeaturesWithFeatureVersions(COL_FEATURE_VERSION_STATUS + " = ?",
			new String[]{FeatureVersion.DownloadStatus.Queued.toString()});
	}

	/**
	 * Reads only the version table, so versions are found even without a matching feature row; the
	 * order is whatever SQLite returns.
	 */
	public List<Integer> getAllFeatureVersionIds(FeatureVersion.DownloadStatus status) {
		synchronized (mutex) {
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.query(TABLE_FEATURE_VERSIONS, new String[]{COL_FEATURE_VERSION_ID},
				COL_FEATURE_VERSION_STATUS + "= ?", new String[]{status.toString()}, null, null, null);

			// loop through all rows and add to list
			List<Integer> ids = new ArrayList<Integer>();

			while (cursor.moveToNext()) {
				ids.add(cursor.getInt(0));
			}

			cursor.close();
			db.close();

			return ids;
		}
	}

	/**
	 * Shortcut for the ids of versions currently in the Downloading status.
	 */
	public List<Integer> getAllDownloadingFeatureVersionIds() {
		return getAllFeatureVersionIds(FeatureVersion.DownloadStatus.Downloading);
	}

	public List<FileDesc> getUnverifiedFiles(FeatureVersion featureVersion) {
		return getUnverifiedFiles(featureVersion.getFeatureVersionId());
	}

	public List<FileDesc> getAllFiles(FeatureVersion featureVersion) {
		return getAllFiles(featureVersion.getFeatureVersionId());
	}

	public List<FileDesc> getUnverifiedFiles(int featureVersionId) {
		return getFiles(COL_FILE_FEATURE_VERSION_ID + " = ? AND " + COL_FILE_STATUS + " != ?",
			new String[]{String.valueOf(featureVersionId), FileDesc.Status.Verified.toString()});
	}

	public List<FileDesc> getAllFiles(int featureVersionId) {
		return getFiles(COL_FILE_FEATURE_VERSION_ID + " = ?",
			new String[]{String.valueOf(featureVersionId)});
	}

	/**
	 * Collects the ids of this file's blocks whose status is Verified; a Set, since block ids are
	 * unique within one file.
	 */
	public Set<Integer> getVerifiedBlockIds(FileDesc fileDesc) {
		synchronized (mutex) {
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.query(TABLE_BLOCKS, new String[]{COL_BLOCK_ID},
				COL_BLOCK_FILE_ID + "=? AND " + COL_BLOCK_STATUS + "=" + FileBlock.Status.Verified,
				new String[]{String.valueOf(fileDesc.getId())}, null, null, null);

			// loop through all rows and add to list
			Set<Integer> ids = new HashSet<Integer>();

			while (cursor.moveToNext()) {
				ids.add(cursor.getInt(0));
			}

			cursor.close();
			db.close();

			return ids;
		}
	}

	/**
	 * Both Downloading and Queued versions become Disconnected, in two separate updates under one
	 * lock.
	 */
	public int resetAllDownloadingFeaturesToDisconnected() {
		synchronized (mutex) {
			SQLiteDatabase db = this.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put(COL_FEATURE_VERSION_STATUS, FeatureVersion.DownloadStatus.Disconnected.getId());

			// Only this first count is returned: with 2 downloading and 3 queued versions the
			// result is 2, though 5 rows changed.
			int statusUpdates = db.update(TABLE_FEATURE_VERSIONS, values, COL_FEATURE_VERSION_STATUS + " = ?",
				new String[]{String.valueOf(FeatureVersion.DownloadStatus.Downloading.getId())});

			db.update(TABLE_FEATURE_VERSIONS, values, COL_FEATURE_VERSION_STATUS + " = ?",
				new String[]{String.valueOf(FeatureVersion.DownloadStatus.Queued.getId())});

			db.close();

			return statusUpdates;
		}
	}

	/**
	 * Adds up the sizes of every stored block, whatever its status, across all files of one
	 * version: blocks of 4096, 4096 and 1000 bytes give 9192.
	 */
	public long getBlockProgress(int featureVersionId) {
		synchronized (mutex) {
			SQLiteDatabase db = this.getReadableDatabase();

			// With GROUP BY, a version that has no blocks yields no row at all, and the method
			// then returns 0.
			String sql = "SELECT SUM(B." + COL_BLOCK_SIZE + ") " +
					"FROM " + TABLE_BLOCKS + " AS B, " + TABLE_FILES + " AS F " +
					"WHERE F." + COL_FILE_FEATURE_VERSION_ID + "=? AND F." + COL_FILE_ID + "= B." + COL_BLOCK_FILE_ID + " " +
					"GROUP BY F." + COL_FILE_FEATURE_VERSION_ID;
			String[] selectionArgs = new String[]{String.valueOf(featureVersionId)};

			Cursor cursor = db.rawQuery(sql, selectionArgs);

			if (!cursor.moveToFirst()) {
				cursor.close();
				return 0;
			} else {
				long ret = cursor.getLong(0);
				cursor.close();

				db.close();

				return ret;
			}
		}
	}

	/**
	 * Public entry that takes the lock; the unlocked variant exists so getTotalSizeToDownload can
	 * combine it with another sum under one lock.
	 */
	public long getTotalBlockProgress() {
		synchronized (mutex) {
			return getTotalBlockProgressUnMutexed();
		}
	}

	/**
	 * Callers must already hold the mutex; it sums block sizes over all versions.
	 */
	private long getTotalBlockProgressUnMutexed() {
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "SELECT SUM(B." + COL_BLOCK_SIZE + ") " +
				"FROM " + TABLE_BLOCKS + " AS B ";

		Cursor cursor = db.rawQuery(sql, new String[]{});

		if (!cursor.moveToFirst()) {
			cursor.close();
			return 0;
		} else {
			long ret = cursor.getLong(0);
			cursor.close();

			db.close();

			return ret;
		}
	}

	public long getTotalSize() {
		synchronized (mutex) {
			return getTotalSizeUnMutexed();
		}
	}

	/**
	 * Callers must already hold the mutex; it sums the declared sizes of all stored files.
	 */
	private long getTotalSizeUnMutexed() {
		SQLiteDatabase db = this.getReadableDatabase();

		String sql = "SELECT SUM(" + COL_FILE_SIZE + ") " + "FROM " + TABLE_FILES;

		Cursor cursor = db.rawQuery(sql, new String[]{});

		if (cursor.moveToFirst() == false) {
			cursor.close();
			return 0;
		} else {
			long ret = cursor.getLong(0);
			cursor.close();

			db.close();

			return ret;
		}
	}

	/**
	 * Both sums are read under one lock so no write lands between them: files of 10000 and 5000
	 * bytes with 6000 bytes of blocks leave 9000.
	 */
	public long getTotalSizeToDownload() {
		synchronized (mutex) {
			return getTotalSizeUnMutexed() - getTotalBlockProgressUnMutexed();
		}
	}

	/**
	 * A version with no stored files also counts as complete, since the list is then empty.
	 */
	public boolean isFeatureVersionDownloadComplete(int featureVersionId) {
		// complete when no unverified files remain
		return getUnverifiedFiles(featureVersionId).size() == 0;
	}

	/** set the status of a feature version. */
	public void setStatusOfFeatureVersion(int featureVersionId, FeatureVersion.DownloadStatus status) {
		// Writes the status id; an unknown version id changes no row and raises no error.
		synchronized (mutex) {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(COL_FEATURE_VERSION_STATUS, status.getId());

			db.update(TABLE_FEATURE_VERSIONS, values, COL_FEATURE_VERSION_ID + " = ?",
				new String[]{String.valueOf(featureVersionId)});

			db.close();
		}
	}
}
