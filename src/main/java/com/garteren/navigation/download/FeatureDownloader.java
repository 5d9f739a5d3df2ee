/*
 * Downloads one feature version block by block, checks it at block, file and feature level, then
 * installs it. download fetches the file list, stores the feature, version and file records in the
 * database, and hands a worker to a shared thread pool. The worker walks the unverified files
 * through downloadFile, downloadBlock and integrateBlock, hash-checking each block after it is
 * written. When all of a file's blocks are verified, finalizeFileDownload checks the whole-file
 * hash. When every file is verified, finalizeFeatureDownload unpacks a single packed archive,
 * marks the version Installed and posts integration to the UI thread, while progress, errors and
 * stops go to the ProgressCallBack.
 */
package com.garteren.navigation.download;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.PowerManager;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.OnMenuClosed;
import com.garteren.navigation.app.util.Utils;
import com.garteren.navigation.download.model.Feature;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.download.model.FileBlock;
import com.garteren.navigation.download.model.FileDesc;
import com.garteren.navigation.download.webInterface.BlockVerificationFailedException;
import com.garteren.navigation.download.webInterface.ConnectionAbortedException;
import com.garteren.navigation.download.webInterface.DownloadException;
import com.garteren.navigation.download.webInterface.FeatureVerificationFailedException;
import com.garteren.navigation.download.webInterface.FetchFileBlock;
import com.garteren.navigation.download.webInterface.FetchFileListTask;
import com.garteren.navigation.download.webInterface.FileVerificationFailedException;
import com.garteren.navigation.download.webInterface.LicenseExpiredDuringDownloadException;
import com.garteren.navigation.download.webInterface.LicenseServiceException;
import com.garteren.navigation.download.webInterface.MaintenanceException;
import com.garteren.navigation.download.webInterface.WebConnectivityException;
import com.garteren.navigation.download.webInterface.WebServiceCallback;
import com.garteren.navigation.download.webInterface.WebServiceTaskException;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.KeyRingItem;
import com.garteren.navigation.segin.exception.DiskFullException;
import com.garteren.navigation.segin.exception.WebServiceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FeatureDownloader implements Interruptible {

	/**
	 * Extra attempts after a failure, counted as consecutive failures: a block, file or feature
	 * check that keeps failing runs 11 times in all before its exception escapes.
	 */
	private static final long MAX_RETRIES = 10;
	private static final boolean LOGGING = false;
	/**
	 * The single archive that a packed version consists of; finalizeFeatureDownload unzips it only
	 * when it is the version's only file.
	 */
	private static final String PACKED_FEATURE_FILENAME = "packedFeatureVersion.zip";

	/**
	 * Static, so every instance shares one pool, built by the first constructor call; later
	 * instances never read the thread count preference.
	 */
	private static ThreadPoolExecutor executor = null;

	private ProgressCallBack callBack;
	private FeatureDBAccess db;

	/**
	 * Set by the worker before any block is fetched, then read by finalizeFeatureDownload to check
	 * each file against the database.
	 */
	private List<FileDesc> files;
	private final FeatureVersion featureVersion;
	private final Feature.FeatureAttributes featureAttributes;
	private File destination = null;
	private DownloadFolder destinationFolder;

	/**
	 * Counters for progress reporting; currentBlocks starts at the number of blocks already
	 * verified and is raised under fileBlockHandlerMutex.
	 */
	private int totalBlocks = 0;
	private int currentBlocks = 0;
	/**
	 * Boxed through the Integer cache, so every instance holds the same Integer object and all
	 * downloaders share this one lock.
	 */
	private final Object fileBlockHandlerMutex = 1;

	/**
	 * Only ever set to true in this class, so a stopped downloader stays stopped; read and written
	 * only through the synchronized accessors.
	 */
	private boolean interruptFlag = false;

	private boolean forceUseWLAN = true;

	private Context context;
	private Handler handler;

	public FeatureDownloader(Context context, FeatureVersion featureVersion,
			DownloadFolder destinationFolder, ProgressCallBack callBack) {
		this.context = context;
		this.featureVersion = featureVersion;
		this.featureAttributes = featureVersion.getFeatureAttributes();

		destination = destinationFolder.getFeatureVersionFolder(featureVersion);
		db = Application.getFeatureDBAccess();
		this.callBack = callBack;
		this.destinationFolder = destinationFolder;

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);

		// Read once per instance; it is passed to the connection check before each file and before
		// each block.
		forceUseWLAN = Application.forceWLANForDownloads();

		// Core and maximum size both come from the same preference, default 5, with at most 200
		// queued tasks; beyond that, execute rejects new work under the pool's default policy.
		if (executor == null) {
			int minThreads = preferences.getInt("download_thread_count", 5);
			int maxThreads = preferences.getInt("download_thread_count", 5);

			executor = new ThreadPoolExecutor(minThreads, maxThreads,
					10, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(200));
		}
		
		// The no-argument Handler binds to the Looper of the constructing thread, so construction
		// must happen on a thread that has one.
		handler = new Handler();
	}

	/**
	 * Maps low-level failures to the exception types the callback receives; the first matching
	 * instanceof wins, so the maintenance and forbidden cases are tested before the general
	 * connectivity branch. Synchronized so the worker thread and the UI-thread runnables report
	 * one at a time.
	 */
	private synchronized void handleException(Exception exception) {
		if (exception instanceof WebConnectivityException.ServiceUnavailableException) {
			WebConnectivityException.ServiceUnavailableException e = (WebConnectivityException.ServiceUnavailableException) exception;
			callBack.onError(new MaintenanceException(e.getCaller(),
					"Could not complete operation because server is currently in maintenance mode.", e));
		} else if (exception instanceof WebConnectivityException.ConnectionForbiddenException) {
			WebConnectivityException.ConnectionForbiddenException e = (WebConnectivityException.ConnectionForbiddenException) exception;
			callBack.onError(new LicenseServiceException.UserNotFoundException(e.getCaller(),
					"The server denied the authentification with the given credentials", e));
		} else if (exception instanceof WebConnectivityException) {
			WebConnectivityException e = (WebConnectivityException) exception;
			callBack.onError(new ConnectionAbortedException(
					"The download has failed", e));
		} else if (exception instanceof DownloadException) {
			callBack.onError((DownloadException) exception);
		} else if (exception instanceof WebServiceException) {
			WebServiceException e = (WebServiceException) exception;
			callBack.onError(new DownloadException("The download has failed", e));
		} else {
			callBack.onError(exception);
		}
	}
	
	/**
	 * Returns at once: FetchFileListTask fetches the list, and all further work runs in its
	 * callback and then on the shared executor.
	 */
	public void download() {
		// Only these three types are delivered as one packed archive; the flag is set before the
		// list fetch, which receives this feature version.
		if((featureAttributes.type == Feature.Type.SpeakerTTS) ||
		   (featureAttributes.type == Feature.Type.POI) ||
		   (featureAttributes.type == Feature.Type.SpeakerOGG)) {
			featureVersion.setPacked(true);				
		} else  {
			featureVersion.setPacked(false);	
		}
		
		FetchFileListTask listFetcher = new FetchFileListTask(context,
				featureVersion, new WebServiceCallback<List<FileDesc>>() {
					@Override
					public void onSuccess(Object caller, final List<FileDesc> files) {
						if (!destination.exists()) {
							destination.mkdirs();
						}

						boolean ok = true;

						try {
							// Feature, version and file records are stored before the worker
							// starts; if any store fails, the error is reported, ok stays false
							// and nothing is submitted.
							db.persistFeature(FeatureDownloader.this.featureAttributes);
							
							db.persistFeatureVersion(FeatureDownloader.this.featureVersion);
							
							for (FileDesc file : files) {
								db.persist(file);
							}
						} catch (Exception e) {
							handleException(e);
							ok = false;
						}

						Runnable command = new Runnable() {
							
							@Override
							public void run() {								
								// The partial wake lock and the high-performance Wi-Fi lock, both
								// tagged with the version id, are held for the whole retry loop
								// and released only after it ends.
								PowerManager pMgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
								PowerManager.WakeLock wakeLock = pMgr.newWakeLock(
						            PowerManager.PARTIAL_WAKE_LOCK, 
						            "PTV_DOWNLOAD_LOCK_" + featureVersion.getFeatureVersionId());
								wakeLock.acquire();
								
								WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
								WifiManager.WifiLock wifiLock = wifiMgr.createWifiLock(
										WifiManager.WIFI_MODE_FULL_HIGH_PERF, 
										"PTV_DOWNLOAD_WIFI_LOCK_" + featureVersion.getFeatureVersionId());
								wifiLock.acquire();
							
								FeatureDownloader.this.files = files;

								featureVersion
										.setStatus(FeatureVersion.DownloadStatus.Downloading);
								// Persisted as Downloading before any block is fetched, so a
								// download cut short is left in that state.
								db.persistFeatureVersion(featureVersion);

								totalBlocks = 0;
								for (FileDesc file : files) {
									totalBlocks += file.getBlockCount();
								}

								// Resuming is driven by the database: only unverified files are
								// fetched, and within them only unverified blocks.
								List<FileDesc> unverifiedFiles = db.getUnverifiedFiles(featureVersion);

								// Example: three files of 4 blocks give totalBlocks 12; with one
								// unverified file that has 1 verified block, totalUnverifiedBlocks
								// is 3 and progress starts at currentBlocks 9.
								int totalUnverifiedBlocks = 0;
								for (FileDesc file : unverifiedFiles) {
									totalUnverifiedBlocks += file.getBlockCount()
											- db.getVerifiedBlockIds(file).size();
								}

								boolean finished = false;
								long featureRetries = 0;

								while (!finished) {
									try {
										// With nothing left to fetch, the feature is finalized
										// directly; that call can still throw
										// FeatureVerificationFailedException and start another
										// pass.
										if (unverifiedFiles.isEmpty()) {
											finalizeFeatureDownload();
										}

										currentBlocks = totalBlocks
												- totalUnverifiedBlocks;
	
										long retries = 0;
	
										// i-- repeats the same file after a whole-file hash
										// failure; retries is reset after each success, so it
										// counts only consecutive failures.
										for (int i = 0; i < unverifiedFiles.size(); i++) {
											FileDesc file = unverifiedFiles.get(i);
	
											try {
												downloadFile(file);
												retries = 0;
											} catch (FileVerificationFailedException e) {
												if (retries < MAX_RETRIES)	{
													retries++;
													i--;
												} else {
													throw e;
												}
											}
										}
	
										finished = true;
									} catch (FeatureVerificationFailedException ex) {
										if (featureRetries >= MAX_RETRIES)	{
											handleException(ex);
											finished = true;
										}
	
										featureRetries++;
									} catch (DownloadException ex) {
										handleException(ex);
										finished = true;
									} catch (DiskFullException e) {
										handleException(e);
										finished = true;
									} catch (InterruptedException e) {
										callBack.onStop();
										finished = true;
									} catch (Exception e) {
										handleException(e);
										finished = true;
									}
								}
								
								wifiLock.release();
								wakeLock.release();										
							}
						};
						
						if (ok) {
							executor.execute(command);
						}
					}

					@Override
					public void onError(WebServiceTaskException exception) {
						// Failures of the list fetch go through the same mapping as failures in
						// the worker.
						handleException(exception);
					}
				});

		listFetcher.execute();
	}

	/**
	 * Reads each file again from the database instead of trusting the list in memory; returns
	 * false at the first file that is not Verified, and true for an empty list.
	 */
	private boolean verifyAgainstDb(List<FileDesc> files) {
		for (FileDesc file : files) {
			boolean verifiedSuccessfully = false;

			FileDesc dbFile = db.getFileDesc(file.getId());

			if (dbFile.getStatus() == FileDesc.Status.Verified) {
				verifiedSuccessfully = true;
			}

			if (!verifiedSuccessfully) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Checks the connection, opens the file under destination by its relative name, creating any
	 * subfolders that name implies, then either finalizes it at once or fetches each missing block
	 * in order.
	 */
	private void downloadFile(FileDesc file) throws InterruptedException, DownloadException, DiskFullException {
		boolean isWLANAllowedByRI = Application.isWLANAllowedByRI();

		if (!Application.connectionIsValid(forceUseWLAN, isWLANAllowedByRI)) {
			throw new ConnectionAbortedException("No valid connection, download aborted");
		}

		File destFile = new File(destination, file.getName());

		if (!destFile.getParentFile().exists()) {
			destFile.getParentFile().mkdirs();
		}

		RandomAccessBlockFile blockFile = null;
		
		try {
			blockFile = new RandomAccessBlockFile(destFile.getAbsolutePath());
		} catch (FileNotFoundException e) {
			throw new DownloadException("Unable to open destination file", e);
		}

		try {
			Set<Integer> verifiedBlocks = db.getVerifiedBlockIds(file);
			
			// All blocks are already verified, as after a resumed download, so only the whole-file
			// hash check is left; it runs under the same lock that integrateBlock uses.
			if(verifiedBlocks.size() == file.getBlockCount()) {
				synchronized (fileBlockHandlerMutex) {
					finalizeFileDownload(file, blockFile);
				}
			} else {
				long retries = 0;
	
				// Blocks are fetched one after another on this worker; i-- retries the same block
				// id after a hash mismatch, and 11 mismatches in a row abort the file.
				for (int i = 0; i < file.getBlockCount(); i++) {
					if (!verifiedBlocks.contains(i)) {						
						try {
							downloadBlock(file, blockFile, i);
							retries = 0;
						} catch (BlockVerificationFailedException e) {
							if (retries < MAX_RETRIES)	{
								retries++;
								i--;
							} else {
								throw e;
							}
						}
					}
				}
			}
		} catch (DownloadException d) {
			throw d;
		} catch (InterruptedException e) {
			throw e;
		}
	}

	/**
	 * Compares the hash of everything written with the expected file hash. On a match the file is
	 * marked Verified, and the feature is finalized from here if the database now reports the
	 * whole version complete. On a mismatch all block records of the file are deleted and the file
	 * is reset to FileInProgress, so the worker's file retry fetches every block again.
	 */
	private void finalizeFileDownload(FileDesc file, RandomAccessBlockFile blockFile) throws DownloadException {
		try {
			String writtenFileHash = blockFile.getHash();
			
			if(writtenFileHash.equals(file.getHash())) {
				file.setStatus(FileDesc.Status.Verified);
				db.persist(file);
				
				try {
					blockFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
								
				if(db.isFeatureVersionDownloadComplete(file.getFeatureVersionId())) {
					finalizeFeatureDownload();
				}										
			} else {
				FeatureDBAccess db = new FeatureDBAccess();
				db.deleteBlocksByFileId(file.getId());
				
				file.setStatus(FileDesc.Status.FileInProgress);
				db.persist(file);
				
				throw new FileVerificationFailedException("Failed to finalize file download of " + file.getName() + ", all blocks verified, but the total file hash does not check out");
			}
		} catch (IOException e) {
			throw new FileVerificationFailedException("Failed to finalize file download of " + file.getName(), e);
		}
	}

	/**
	 * Runs on the worker once every file appears complete; it throws
	 * FeatureVerificationFailedException, which the worker retries, when the database disagrees or
	 * the archive cannot be unpacked.
	 */
	private void finalizeFeatureDownload()
			throws DownloadException {
		
		if (!verifyAgainstDb(this.files)) {
			featureVersion
			.setStatus(FeatureVersion.DownloadStatus.Downloading);
			db.persistFeature(featureAttributes);
			db.persistFeatureVersion(featureVersion);
			throw new FeatureVerificationFailedException(
					"Successfully downloaded all files, but failed to verify the result against the DB");				
		}
		
		boolean isUpdate = false;

		FeatureDBAccess db = new FeatureDBAccess();
		List<FileDesc> files = db.getAllFiles(featureVersion);
				
		// A version made only of the packed archive is extracted into its own folder; the archive
		// is deleted only after extraction succeeds.
		if (files.size() == 1) {	
			String name = files.get(0).getName();
			
			if (name.equals(PACKED_FEATURE_FILENAME)) {
				File fileToUnzip = new File(destination, name);
				File folderToUnzip = destination;
				
				try {
					unzipFile(fileToUnzip, folderToUnzip);	
				} catch (Exception e) {
					e.printStackTrace();
					throw new FeatureVerificationFailedException(
							"Successfully downloaded all files, but failed to unpack feature");
				}
					
				fileToUnzip.delete();
			}						
		}

		List<Feature> localFeatures = db
				.getVerifiedFeatureVersionsById(featureAttributes.id);

		// an already verified version of this feature means this download is an update
		if (localFeatures.size() > 0) {
			isUpdate = true;
		}

		featureVersion.setStatus(FeatureVersion.DownloadStatus.Installed);
		db.persistFeature(featureAttributes);
		db.persistFeatureVersion(featureVersion);

		// onFinished fires before the key ring lookup, so a missing license entry reaches onError
		// after the callback has already heard that the download finished.
		callBack.onFinished();

		// The key ring is queried for this device, today's date and this version; the hash it
		// returns is stored on the version before integration.
		int currentDate = Utils.getCurrentDate();
		KeyRingItem keyRingItem = Kernel.getInstance().getKeyRingManager()
				.getKeyRingItemByFeatureVersionId(
				Utils.getDeviceId(), currentDate,
				featureVersion.getFeatureVersionId());

		if (keyRingItem == null) {
			handleException(new LicenseExpiredDuringDownloadException("Trying to integrate feature but couldn't find it in key database so its likely that it expired"));
		} else {
			featureVersion.setHash(keyRingItem.getHash());

			Runnable runnable;

			// For an update, the previously installed version comes from the first entry of the
			// earlier query and is removed before the new version is integrated.
			if (isUpdate) {
				final Feature itemToDelete = localFeatures.get(0);

				runnable = new Runnable() {
					@Override
					public void run() {
						try {
							showUpdateIntegrationToast();

						
							// If the current activity implements OnMenuClosed, its menu close is
							// triggered before the old version is taken apart.
							Activity activity = Kernel.getInstance().getCurrentActivity();
							
							if (activity instanceof OnMenuClosed) {
								OnMenuClosed menuOwner = (OnMenuClosed)activity;
								menuOwner.onMenuCloseButtonClicked();
							}
							
							FeatureDisintegrator disintegrator = new FeatureDisintegrator(context, destinationFolder);
	
							FeatureVersion featureVersionToDelete = itemToDelete.getInstalledFeatureVersion();
	
							// Failures while removing the old version are only printed, so
							// integration of the new one goes ahead anyway.
							try {
								disintegrator.disintegrate(featureVersionToDelete);
							} catch (Exception e) {
								e.printStackTrace();
							}
	
							try {
								disintegrator.delete(featureVersionToDelete);
								
								FeatureDBAccess db = new FeatureDBAccess();
								db.cascadedDelete(itemToDelete
										.getInstalledFeatureVersion());
							} catch (Exception e) {
								e.printStackTrace();
							}
	
							FeatureIntegrator integrator = new FeatureIntegrator(context, destinationFolder);	
							integrator.integrate(featureVersion, true);						
														
							AutoFeatureUpdater.startWithoutUI();
						} catch (WebServiceException e) {
							handleException(e);
						}
					}
				};
			} else {
				runnable = new Runnable() {
					@Override
					public void run() {
						try {
							showFeatureIntegrationToast();
														
							FeatureIntegrator integrator = new FeatureIntegrator(context, destinationFolder);
							
							integrator.integrate(featureVersion, true);
														
							AutoFeatureUpdater.startWithoutUI();
						} catch (WebServiceException e) {
							handleException(e);
						}
					}
				};
			}
			
			// Integration always runs on the UI thread: directly through the activity when the
			// context is one, otherwise through the handler made in the constructor.
			if(context instanceof Activity) {
				Activity activity = (Activity) context;
				activity.runOnUiThread(runnable);
			} else {
				handler.post(runnable);
			}
		}
	}

	/**
	 * Writes each archive entry into folderToUnzip, creating directories as needed and overwriting
	 * existing files; the target folder must already exist or a DownloadException is thrown.
	 */
	private void unzipFile(File fileToUnzip, File folderToUnzip) throws DownloadException, IOException {
		if (!folderToUnzip.exists()) {
			throw new DownloadException(
					"Unzip folder does not exist: " + folderToUnzip.getAbsolutePath());					
		} else {
		     // One 1 MiB read buffer is reused for every entry.
		     byte[] buffer = new byte[1024*1024];
		     ZipInputStream zis = new ZipInputStream(new FileInputStream(fileToUnzip));		     
		     // The trailing separator makes the prefix check exact: for folder /data/f the prefix
		     // is /data/f/, so an entry resolving to /data/fx/a fails while /data/f/a passes.
		     String canonicalFolder = folderToUnzip.getCanonicalPath() + File.separator;
		     ZipEntry ze = zis.getNextEntry();
		    		        
		     while(ze != null){
		    	 String fileName = ze.getName();

		    	 // reject entries that would end up outside of the unzip folder
		    	 if (!new File(folderToUnzip, fileName).getCanonicalPath().startsWith(canonicalFolder)) {
		    		 zis.close();
		    		 throw new DownloadException("Zip entry outside of unzip folder: " + fileName);
		    	 }
		        
		         if (ze.isDirectory()) {
		        	 File directory = new File(folderToUnzip , fileName);
		        	 directory.mkdirs();
		         } else {		         
		    		File newFile = new File(folderToUnzip , fileName);
		    		
		    		if (!newFile.getParentFile().exists()) {
			    		newFile.getParentFile().mkdirs();
		    		}

		             FileOutputStream fos = new FileOutputStream(newFile);             
		    		
		             int len;
		             // read returns -1 at the end of the current entry, which ends the copy for
		             // that entry only.
		             while ((len = zis.read(buffer)) > 0) {
		        		fos.write(buffer, 0, len);
		             }
		        		
		             fos.close();   
		             zis.closeEntry();
		         }
		    		
		         ze = zis.getNextEntry();
			}

		    zis.close();
		}
	}

	private void showFeatureIntegrationToast() {
		Toast toast = Toast.makeText(
				Application.getContext(),
				Application.getContext().getString(R.string.dlg_download_feature_integration_process),
				Toast.LENGTH_LONG);

		toast.show();
	}

	private void showUpdateIntegrationToast() {			
		Toast toast = Toast
				.makeText(
						Application.getContext(),
						Application
								.getContext()
								.getString(
										R.string.dlg_download_update_integration_process),
						Toast.LENGTH_LONG);

		toast.show();
	}

	/**
	 * Writes one fetched block, checks its hash again from disk, and on success advances progress
	 * and finalizes the file once its last missing block is verified.
	 */
	private void integrateBlock(FileDesc file, FileBlock block, RandomAccessBlockFile blockFile) throws DiskFullException, InterruptedException, DownloadException {
		try {					
			if (isInterrupted()) {
				throw new InterruptedException();
			}

			// Marked Missing before the write, so a write cut short never leaves a Verified record
			// over partial data.
			block.setStatus(FileBlock.Status.Missing);
			db.persist(block);

			// Passing this as the Interruptible gives the write access to the stop flag.
			blockFile.write(block, this);
			
			// verify the written block against its expected hash
			String writtenBlockHash = blockFile.getBlockHash(block);
			
			if(writtenBlockHash.equals(block.getHash())) {						
				// Progress is reported with the count from before this block: with 9 of 12 done it
				// reports 9 and 12, and currentBlocks then becomes 10.
				callBack.onProgress(currentBlocks, totalBlocks);

				block.setStatus(FileBlock.Status.Verified);
				db.persist(block);
				
				// the mutex guards the block counter and the file finalization

				synchronized (fileBlockHandlerMutex) {
					currentBlocks += 1;

					if (db.getVerifiedBlockIds(file).size() == file.getBlockCount()) {
						finalizeFileDownload(file, blockFile);
					}
				}
			} else {
				block.setStatus(FileBlock.Status.Missing);
				db.persist(block);

				throw new BlockVerificationFailedException("Unable to integrate block with ID " + block.getId() + ", hashes don't match");
			}				
		} catch (IOException e) {
			block.setStatus(FileBlock.Status.Missing);
			db.persist(block);

			// An IO failure counts as disk full when free space, filesystem block size times
			// available blocks, is less than this block's size: 4096 times 100 is 409600, below a
			// 1048576-byte block, so DiskFullException is thrown.
			StatFs stat = new StatFs(Kernel.getInstance().getSdCardPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();

			if (blockSize * availableBlocks < block.getSize()) {
				throw new DiskFullException();
			} else {
				throw new DownloadException("Unable to integrate block with ID " + block.getId() + " due to IO error", e);
			}
		}
	}

	/**
	 * Checks the stop flag and the connection before each network request, so a stop or a lost
	 * connection takes effect at the next block.
	 */
	private void downloadBlock(FileDesc file, RandomAccessBlockFile blockFile, int blockId) throws DownloadException, InterruptedException, DiskFullException {
		if (isInterrupted()) {
			throw new InterruptedException();
		}

		boolean isWLANAllowedByRI = Application.isWLANAllowedByRI();

		if (!Application.connectionIsValid(forceUseWLAN, isWLANAllowedByRI)) {
			throw new ConnectionAbortedException( "No valid connection, download aborted");
		}

		FetchFileBlock blockDownload = new FetchFileBlock(context, "https://downloads.example/DownloadServer/rest/", file, blockId, this);
		
		FileBlock block = blockDownload.execute(); 
		
		integrateBlock(file, block, blockFile);
		
		blockDownload.close();
	}

	/**
	 * Requests a stop; the worker sees it at its next block check and reports onStop instead of an
	 * error.
	 */
	public void stop() {
		setInterruptFlag(true);
	}

	@Override
	public synchronized boolean isInterrupted() {
		return interruptFlag;
	}

	private synchronized void setInterruptFlag(boolean interruptFlag) {
		this.interruptFlag = interruptFlag;
	}
}
