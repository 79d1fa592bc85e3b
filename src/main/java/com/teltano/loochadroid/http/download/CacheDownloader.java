/*
 * Resolves an address to a file for a listener. A local path or an already cached file is reported
 * at once on the caller's thread. Otherwise the file is fetched on a background executor into a
 * temporary file, renamed into the cache, and reported from that thread.
 */
package com.teltano.loochadroid.http.download;

import com.teltano.loochadroid.http.HttpRequests;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

import java.io.File;

/**
 * Downloads files into the cache (DownloadManager) in the background and tells the listener; a
 * file in the cache already is given at once. A local path is its own file.
 */
public class CacheDownloader {
	private static final String TAG = "CacheDownloader";
	private static CacheDownloader instance;

	/**
	 * Lazily creates one shared instance; synchronized so concurrent first calls cannot make two.
	 */
	public static synchronized CacheDownloader getInstance() {
		if (instance == null) {
			instance = new CacheDownloader();
		}
		return instance;
	}

	public void download(final String url, final CacheDownloadListener<File> listener) {
		if (url == null) {
			listener.onDownloadFailed(null, new IllegalArgumentException("no address"));
			return;
		}
		File local = url.startsWith("/") ? new File(url) : (url.startsWith("file://") ? new File(url.substring(7)) : null);
		if (local != null) {
			if (local.exists()) {
				listener.onDownloadComplete(url, local);
			} else {
				listener.onDownloadFailed(url, new java.io.FileNotFoundException(url));
			}
			return;
		}
		final File cached = DownloadManager.getInstance().getCachedFile(url);
		if (cached != null) {
			listener.onDownloadComplete(url, cached);
			return;
		}
		// Start is told on the caller's thread, before the work is queued.
		listener.onDownloadStart(url);
		LoochaExecutor.getNormal().execute(new Runnable() {
			@Override
			public void run() {
				File target = DownloadManager.getInstance().getCacheFile(url);
				// A random part name keeps two downloads of one url from writing the same temp
				// file.
				File temp = new File(target.getPath() + "." + java.util.UUID.randomUUID() + ".part");
				try {
					HttpRequests.downloadWithCallback(url, temp.getPath(), new DownloadCallback() {
						@Override
						public void onProgress(String u, int percent) {
							listener.onDownloadProgress(url, percent);
						}

						@Override
						public void onComplete(String u, File file) {
						}

						@Override
						public void onError(String u, Exception e) {
						}
					});
					// Renaming only after the whole body is written keeps partial data out of the
					// cache path.
					if (!temp.renameTo(target)) {
						throw new java.io.IOException("cannot keep " + target);
					}
					listener.onDownloadComplete(url, target);
				} catch (Exception e) {
					LogUtil2.warn(TAG, "download failed: ", url, " ", e);
					// Removes any partial temp file before the failure is reported.
					temp.delete();
					listener.onDownloadFailed(url, e);
				}
			}
		});
	}
}
