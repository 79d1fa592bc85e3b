package com.teltano.loochadroid.receiver;

import android.os.Environment;
import android.os.StatFs;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.utils.LogUtil2;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Frees the space that the app's cache of downloaded files takes: the oldest files go first.
 */
public class CacheCleaner {
	/**
	 * Oldest modification time first. The array is empty when the cache directory is missing or
	 * cannot be listed, because listFiles then gives null.
	 */
	private static final String TAG = "CacheCleaner";
	/** The cache is kept at most this many files after a video has played. */
	private static final int VIDEO_CACHE_FILES = 1000;

	private static File[] oldestFirst() {
		File[] files = new File(LoochaCookie.getCacheDir()).listFiles();
		if (files == null) {
			return new File[0];
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// Only the sign of the long difference is returned. Casting the difference to int
				// would overflow for files far apart in time.
				long d = a.lastModified() - b.lastModified();
				return d < 0 ? -1 : (d == 0 ? 0 : 1);
			}
		});
		return files;
	}

	private static long freeBytes() {
		try {
			return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
		} catch (Exception e) {
			// A failure reads as no free space, so freeSpace then deletes every file and returns
			// false.
			return 0;
		}
	}

	/** Deletes the count oldest files of the cache. */
	public static synchronized void clearFiles(int count) {
		File[] files = oldestFirst();
		// A count beyond the number of files deletes them all. A delete that fails still counts in
		// the log line.
		for (int i = 0; i < count && i < files.length; i++) {
			files[i].delete();
		}
		LogUtil2.log(TAG, "cleared ", Math.min(count, files.length), " files");
	}

	public static void clearCache() {
		clearFiles(Integer.MAX_VALUE);
	}

	/** Deletes the oldest files until that many bytes are free; whether they are. */
	public static synchronized boolean freeSpace(long bytes) {
		if (freeBytes() >= bytes) {
			return true;
		}
		for (File f : oldestFirst()) {
			f.delete();
			if (freeBytes() >= bytes) {
				return true;
			}
		}
		return false;
	}

	/** A write into the cache failed, most likely for want of space. */
	public static void onWriteError() {
		clearCache();
	}

	public static void onVideoStopped() {
		// Example: 1200 files leave 1000, and the 200 oldest go.
		int extra = oldestFirst().length - VIDEO_CACHE_FILES;
		if (extra > 0) {
			clearFiles(extra);
		}
	}
}
