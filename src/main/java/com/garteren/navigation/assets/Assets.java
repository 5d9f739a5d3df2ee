/*
 * Walks a subtree of the app's bundled assets and either copies it into a file-system directory or
 * checks that an existing copy there still matches it byte for byte. RecursiveAssetsIterator
 * supplies the entries. Each entry's asset path, minus the root prefix, gives its place under the
 * destination. The static helpers run a list of jobs, each pairing an Assets tree with a
 * destination. They first sum every tree's size so that the caller's callback sees one running
 * count across all jobs. size(), extraction and checking each list the asset tree afresh.
 */
package com.garteren.navigation.assets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class Assets implements Iterable<Entry> {

	/**
	 * This is the asset root. Entry paths begin with it, so its length is cut off to form names
	 * relative to the destination.
	 */
	private final String path;
	private final Context context;

	@Override
	public Iterator<Entry> iterator() {
		return new RecursiveAssetsIterator(context, path);
	}

	public Assets(Context context, String path) {
		// Only the application context is kept, so a long-lived instance does not keep an Activity
		// reachable.
		this.context = context.getApplicationContext();
		this.path = path;
	}

	/**
	 * Counts by walking the whole tree, so every call lists each asset directory again. Directory
	 * entries are counted as well as files.
	 */
	public int size() {
		int size = 0;

		for (Entry entry : this) {
			size++;
		}

		return size;
	}

	public interface CallBack {
		public void onProgress(int progress, int max);
	}

	public static boolean checkDirectories(List<Job> jobs) {
		return checkDirectories(jobs, null);
	}

	/**
	 * Stops at the first job whose destination fails the check and returns false; later jobs are
	 * not checked. Example: jobs with 3 and 5 entries give a total of 8, so the callback receives
	 * 1 of 8 up to 8 of 8. The per-job progress arguments are ignored in favour of the shared
	 * counters.
	 */
	public static boolean checkDirectories(List<Job> jobs, final @Nullable CallBack callback) {
		// AtomicInteger serves here as a mutable counter that the anonymous callback can capture.
		final AtomicInteger totalEntries = new AtomicInteger(0);
		final AtomicInteger currentEntries = new AtomicInteger(0);

		for (Job job : jobs) {
			totalEntries.set(totalEntries.intValue() + job.getAssets().size());
		}

		for (Job job : jobs) {

			boolean checked = job.getAssets().checkDirectory(job.getDestination(), new CallBack() {
				@Override
				public void onProgress(int progress, int max) {
					currentEntries.set(currentEntries.intValue() + 1);
					if (callback != null)
						callback.onProgress(currentEntries.intValue(), totalEntries.intValue());
				}
			});

			if (!checked)
				return false;
		}

		return true;
	}

	public static void extractDirectories(List<Job> jobs) throws IOException  {
		extractDirectories(jobs, null);
	}

	/**
	 * The totals work as in checkDirectories. An IOException from any job propagates at once, and
	 * the remaining jobs are left unextracted.
	 */
	public static void extractDirectories(List<Job> jobs, final @Nullable CallBack callback) throws IOException {
		final AtomicInteger totalEntries = new AtomicInteger(0);
		final AtomicInteger currentEntries = new AtomicInteger(0);

		for (Job job : jobs) {
			totalEntries.set(totalEntries.intValue() + job.getAssets().size());
		}

		for (Job job : jobs) {
			job.getAssets().extractDirectory(job.getDestination(), new Assets.CallBack() {
				@Override
				public void onProgress(int progress, int max) {
					currentEntries.set(currentEntries.intValue() + 1);
					if (callback != null)
						callback.onProgress(currentEntries.intValue(), totalEntries.intValue());
				}
			});
		}
	}

	public void extractDirectory(File destination) throws IOException {
		extractDirectory(destination, null);
	}

	public void extractDirectory(File destination, @Nullable CallBack callBack) throws IOException {
		destination.mkdirs();

		// Entries are collected before copying so their count is known for progress reporting.
		List<Entry> entries = new ArrayList<Entry>();
		for (Entry entry : this) {
			entries.add(entry);
		}

		int i = 0;
		for (Entry entry : entries) {
			// Entry paths have the form path + "/name", so stripping the prefix leaves "/name".
			// File(destination, "/name") then resolves under destination. A directory entry is
			// yielded before its contents, so the folder exists before any file is written into
			// it.
			File f = new File(destination, entry.getPath().substring(path.length()));

			if (entry.isDirectory()) {
				f.mkdirs();
				f.isDirectory();
			} else {
				InputStream input = null;
				FileOutputStream output = null;
				try {
					input = context.getAssets().open(entry.getPath());
					output = new FileOutputStream(f);
					copyFile(input, output);
				} catch (Exception e) {
					Log.e("Assets", e.getMessage());
					// The error is logged and rethrown; the finally block still closes both
					// streams.
					throw e;
				} finally {
					if (input != null) {
						input.close();
					}

					if (output != null) {
						// Flushing and syncing the descriptor before closing puts the bytes on
						// storage before a later checkDirectory reads them.
						output.flush();
						output.getFD().sync();
						output.close();
					}
				}
			}
			i++;
			if (callBack != null) {
				callBack.onProgress(i, entries.size());
			}
		}
	}

	public boolean checkDirectory(File destination) {
		return checkDirectory(destination, null);
	}

	/**
	 * Returns true only if destination exists and every entry exists beneath it, with each file's
	 * content compared against its asset. Directories are checked only for existence. The first
	 * missing entry, mismatch or exception returns false immediately. Progress is reported only
	 * after an entry passes.
	 */
	public boolean checkDirectory(File destination, @Nullable CallBack callBack) {
		if (destination.exists()) {
			List<Entry> entries = new ArrayList<Entry>();
			for (Entry entry : this) {
				entries.add(entry);
			}

			int i = 0;
			for (Entry entry : entries) {
				File f = new File(destination, entry.getPath().substring(path.length()));

				if (f.exists()) {
					if (!entry.isDirectory()) {
						InputStream input = null;
						InputStream fileStream = null;
						try {
							input = context.getAssets().open(entry.getPath());
							fileStream = new FileInputStream(f);
							boolean match = contentIsEqual(input, fileStream);
							if (!match) {
								return false;
							}
						} catch (Exception e) {
							Log.e("Assets", e.getMessage());
							return false;
						} finally {
							// A failure to close also yields false. A return inside finally
							// replaces any result from the try block.
							try {
								if (input != null) {
									input.close();
								}
								if (fileStream != null) {
									fileStream.close();
								}
							} catch (Exception e) {
								Log.e("Assets", e.getMessage());
								return false;
							}

						}

					}
				} else {
					return false;
				}
				i++;
				if (callBack != null) {
					callBack.onProgress(i, entries.size());
				}
			}

			return true;
		}

		return false;
	}

	/**
	 * Reads up to 1024 bytes from a, then reads from b until it has the same count or b ends. It
	 * then compares the counts and the two buffers. Returns true once a reports end of stream.
	 */
	private boolean contentIsEqual(InputStream a, InputStream b) throws IOException {
		byte[] aBuffer = new byte[1024];
		byte[] bBuffer = new byte[1024];

		while (true) {
			int readA = a.read(aBuffer);
			if (readA == -1)
				return true;

			int readB = 0;
			while (readB < readA) {
				int n = b.read(bBuffer, readB, readA - readB);
				if (n == -1)
					break;
				readB += n;
			}
			if ((readA != readB) || !Arrays.equals(aBuffer, bBuffer))
				return false;
		}
	}

	/**
	 * Copies in 1 KB chunks until end of stream; closing the streams is left to the caller.
	 */
	private static void copyFile(InputStream in, OutputStream out)
			throws IOException {
		byte[] buffer = new byte[1024];
		while (true) {
			int read = in.read(buffer);
			if (read == -1) {
				break;
			}

			out.write(buffer, 0, read);
		}
	}
}
