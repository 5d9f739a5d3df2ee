package com.garteren.navigation.app.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;

import com.garteren.navigation.app.compatibility.AsyncTask;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Class responsible for unpacking the assets.
 * This class has side effects and alters the shared preferences if you run it.
 */
public class AssetExtractor extends AsyncTask<AssetExtractor.AssetCopyInstruction, Integer, IOException> {
  /**
   * A marker with this name is looked for in both destinations. If either is missing, the whole
   * asset folder is extracted again.
   */
  private static final String CHECK_FILE_NAME = "check.txt";
  private List<File> checkFiles = new ArrayList<File>();

  private Activity context;
  private File internalPath;
  private File externalPath;
  private int totalNoFiles;
  private int noFilesCopied;
  private boolean shouldExtractAssetFolder;
  private boolean fullInstall = false;
  private ExtractorCallback callback;

  /**
   * The constructor of the asset extractor
   * @param context The context which is needed for accessing the assets.
   * @param internalPath The internal storage destination where to copy the assets to
   */
  public AssetExtractor(Activity context, File internalPath, File externalPath, ExtractorCallback callback) {
    this.context = context;
    this.externalPath = externalPath;
    this.internalPath = internalPath;
    checkFiles.add(new File(internalPath, CHECK_FILE_NAME));
    checkFiles.add(new File(externalPath, CHECK_FILE_NAME));
    this.callback = callback;
    initShouldExtractAssetFolder();
  }

  /**
   * Extraction is needed when the build number differs from the stored one or a marker is missing.
   * hasBuildNumberChanged() may already have set fullInstall, so this only raises it and never
   * clears it.
   */
  private void initShouldExtractAssetFolder() {
    boolean buildNumberChanged = hasBuildNumberChanged();
    boolean checkFileAbsent = false;

    for (File checkFile : checkFiles) {
      if (!checkFile.exists()) {
        checkFileAbsent = true;
        break;
      }
    }
    shouldExtractAssetFolder = buildNumberChanged || checkFileAbsent;

    if (checkFileAbsent) {
      fullInstall = true;
    }
  }

  /**
   * Copies until end of stream in 1 KB chunks. Closing both streams is left to the caller.
   */
  private static void copyFile(InputStream in, OutputStream out) throws IOException {
    byte[] buffer = new byte[1024];
    int read;

    while ((read = in.read(buffer)) != -1) {
      out.write(buffer, 0, read);
    }
  }

  /**
   * Strips the first matching "extract/..." prefix and keeps only the directory part.
   * "extract/internal/maps/a.map" gives "/maps". "extract/internal/a.txt" gives "", which is the
   * destination itself.
   */
  private static String getRelativeAssetPath(String fullPathFilename) throws FileNotFoundException {
    String path = "";

    if (fullPathFilename.startsWith("extract/internal")) {
      fullPathFilename = fullPathFilename.split("extract/internal")[1];
    } else if (fullPathFilename.startsWith("extract/external")) {
      fullPathFilename = fullPathFilename.split("extract/external")[1];
    } else if (fullPathFilename.startsWith("extract/check")) {
      fullPathFilename = fullPathFilename.split("extract/check")[1];
    }

    if (fullPathFilename.endsWith(File.separator)) {
      path = fullPathFilename;
    } else if (fullPathFilename.contains(File.separator)) {
      path = fullPathFilename.substring(0, fullPathFilename.lastIndexOf(File.separator));
    }

    return path;
  }
  
  public boolean shouldExtractAssetFolder() {
    return shouldExtractAssetFolder;
  }

  private boolean hasBuildNumberChanged() {
    boolean buildNumberChanged = false;
    // check if apk has been upgraded, or newly installed
    String latestBuildNumber = getBuildNumberFromSharedPreferences();
    // An empty stored value means nothing was recorded before, so this counts as a full install.
    if (latestBuildNumber == null || latestBuildNumber.equalsIgnoreCase("")) {
      buildNumberChanged = true;
      fullInstall = true;
    }
    String currentBuildNumber = Kernel.getInstance().getBuildNumber();
    if (!currentBuildNumber.equalsIgnoreCase(latestBuildNumber)) {
      buildNumberChanged = true;
    }

    return buildNumberChanged;
  }

  /**
   * Determines if we have a full install
   * @return true if install/uninstall, false otherwise
   */
  public boolean isFullInstall() {
    return fullInstall;
  }

  /**
   * Get the latest build number from the shared preferences
   * @return The latest build number
   */
  private String getBuildNumberFromSharedPreferences() {
    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
    return settings.getString("system_version", "");
  }

  /**
   * Sets the the build number in the shared preferences
   */
  private void setBuildNumberToSharedPreferences() {
    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor prefsEditor = settings.edit();
    prefsEditor.putString("system_version", Kernel.getInstance().getBuildNumber());
    prefsEditor.commit();
  }

  @Override
  protected IOException doInBackground(AssetCopyInstruction... params) {
    // Totals are summed over all instructions first so progress spans the whole run. This also
    // triggers any pending source scan. The first IOException stops the remaining copies and
    // becomes the result.
    IOException exception = null;
    totalNoFiles = 0;

    for (AssetCopyInstruction copyInstruction : params) {
      totalNoFiles += copyInstruction.getSourceFiles().size();
    }

    try {
      for (AssetCopyInstruction copyInstruction : params) {
        Log.d("AssetExtractor", "extracting " + copyInstruction.getSource() + " -> "
            + copyInstruction.getDestination().getAbsolutePath());
        List<String> files = copyInstruction.getSourceFiles();
        writeFilesToDir(copyInstruction.getDestination(), files);
      }
    } catch (IOException e) {
      exception = e;
    }

    return exception;
  }

  @Override
  protected void onProgressUpdate(Integer... values) {
    super.onProgressUpdate(values);

    if (callback != null) {
      callback.onUpdate(values[0]);
    }
  }

  @Override
  protected void onPostExecute(IOException result) {
    super.onPostExecute(result);

    // The build number is stored only after a complete run, so a failed extraction is repeated
    // next time.
    if (result == null) {
      setBuildNumberToSharedPreferences();
    }

    if (callback != null) {
      if (result != null) {
        callback.onError(result);
      } else {
        callback.onSuccess(internalPath, externalPath);
      }
    }
  }

  private void writeFilesToDir(File dir, List<String> filePaths) throws IOException {
    AssetManager assets = context.getAssets();

    // The destination must already exist and be writable. Only its subfolders are created here.
    if (!dir.isDirectory() || !dir.canWrite()) {
      throw new IOException("Unable to write to " + dir.getAbsolutePath());
    }
    for (String aPath : filePaths) {
      // This is reported before the copy, so it counts files already finished across all
      // instructions. 5 of 20 gives 25, and the last value stays below 100.
      publishProgress((int) ((float) noFilesCopied / (float) totalNoFiles * 100f));
      File subdir = new File(dir, getRelativeAssetPath(aPath));
      File newFile = new File(subdir, new File(aPath).getName());
      subdir.mkdirs();
      newFile.createNewFile();

      InputStream in = null;
      FileOutputStream out = null;

      try {
        in = assets.open(aPath);
        out = new FileOutputStream(newFile);
        copyFile(in, out);
      } finally {
        if (in != null) {
          in.close();
        }
        // Flushed and synced so the data reaches storage before the stream is closed. Existing
        // files are truncated and overwritten.
        if (out != null) {
          out.flush();
          out.getFD().sync();
          out.close();
        }
      }

      noFilesCopied++;
    }
  }

  /**
   * Sets the callback to use
   *
   * @param callback The callback object
   */
  public void setCallback(ExtractorCallback callback) {
    this.callback = callback;
  }
  
  /**
   * Class responsible for defining an asset extraction
   */
  public class AssetCopyInstruction {
    private File destination;
    private String source;
    private List<String> sourceFiles;

    public AssetCopyInstruction(String source, File destination) {
      this.source = source;
      this.destination = destination;
    }

    public void scanSource() {
      sourceFiles = getFileNames(source);
    }

    public List<String> getSourceFiles() {
      if (sourceFiles == null) {
        scanSource();
      }

      return sourceFiles;
    }

    /**
     * Scans the filenames of of the given path;
     *
     * @param path the path where all files shall be written to the destination
     */
    private List<String> getFileNames(String path) {
      AssetManager assets = context.getAssets();
      List<String> result = new ArrayList<String>();

      try {
        String[] allResources = assets.list(path);
        for (String aResource : allResources) {
          List<String> list;
          String newPath = path + File.separator + aResource;

          // If the resource has a '.', then we will assume it is a file
          // Else, it will be treated as a directory and recursed upon
          if (aResource.contains(".")) {
            list = null;
          } else {
            list = getFileNames(newPath);
          }

          if (list == null) {
            result.add(newPath);
          } else {
            result.addAll(list);
          }
        }
      } catch (IOException e) {
        // this function is also called recursively on files too but results in an exception
        Log.i("AssetExtractor", "Path was not a directory " + path);
        result = null;
      }

      return result;
    }

    public File getDestination() {
      return destination;
    }

    public String getSource() {
      return source;
    }
  }

  /**
   * Interface class definition for a callback to be invoked by the AssetExtractor class
   */
  public interface ExtractorCallback {
    /**
     * Invoked when the progress of extracting the assets increases
     *
     * @param progress An int describing the progress in %
     */
    void onUpdate(int progress);

    /**
     * Invoked when the extraction process has succeeded
     */
    void onSuccess(File internalPath, File externalPath);

    /**
     * Invoked when an error occured during extraction
     *
     * @param exception The returned exception
     */
    void onError(IOException exception);
  }
}
