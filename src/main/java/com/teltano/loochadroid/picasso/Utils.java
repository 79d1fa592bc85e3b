package com.teltano.loochadroid.picasso;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.StatFs;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.lang.reflect.Method;

/**
 * The sizes of the image loader's caches, and the reading of its disk cache.
 */
final class Utils {
	private static final int MIN_DISK_CACHE_SIZE = 5 * 1024 * 1024;
	private static final int MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024;

	static File createDefaultCacheDir(Context context) {
		// Under the app's cache directory, which the system may clear when space runs low.
		File cache = new File(context.getApplicationContext().getCacheDir(), "picasso-cache");
		if (!cache.exists()) {
			cache.mkdirs();
		}
		return cache;
	}

	/** 2% of the space of the cache's disk, from 5 to 50 MB. */
	static long calculateDiskCacheSize(File dir) {
		long size = MIN_DISK_CACHE_SIZE;
		try {
			StatFs statFs = new StatFs(dir.getAbsolutePath());
			// Example: a 16 GB disk gives about 328 MB, capped to 50 MB.
			size = statFs.getBlockCountLong() * statFs.getBlockSizeLong() / 50;
		} catch (IllegalArgumentException ignored) {
			// no such disk
		}
		return Math.max(Math.min(size, MAX_DISK_CACHE_SIZE), MIN_DISK_CACHE_SIZE);
	}

	/** A seventh of the memory that the app may use. */
	static int calculateMemoryCacheSize(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// 16 MB assumed when there is no ActivityManager.
		int memoryClass = am == null ? 16 : am.getMemoryClass();
		// Example: a memory class of 64 gives about 9.1 MB.
		return 1024 * 1024 * memoryClass / 7;
	}

	static int getBitmapBytes(Bitmap bitmap) {
		return bitmap.getByteCount();
	}

	/** The cached answer to the request, or null. */
	static Response getResponseFromCache(Cache cache, Request request) {
		if (cache == null) {
			return null;
		}
		try {
			// Cache.get is not public, so it is reached by reflection; any failure reads as a
			// miss.
			Method get = Cache.class.getDeclaredMethod("get", Request.class);
			get.setAccessible(true);
			return (Response) get.invoke(cache, request);
		} catch (Exception e) {
			return null;
		}
	}
}
