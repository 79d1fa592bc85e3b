/*
 * Gives a playable Uri for an address without waiting. When DownloadManager has a cached file,
 * that file's Uri is returned; otherwise the address itself is returned while a LoochaExecutor
 * task downloads it into the cache. cancel interrupts that task through the kept Future.
 */
package com.teltano.loochadroid.http.download;

import android.net.Uri;

import com.teltano.loochadroid.http.HttpRequests;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

import java.io.File;
import java.util.concurrent.Future;

/**
 * A media address to play: from the cache when it is there; else from the network while the
 * file is downloaded into the cache for the next time.
 */
public class DownloadTask {
	private Future<?> download;

	public Uri start(final String url) {
		File cached = DownloadManager.getInstance().getCachedFile(url);
		if (cached != null) {
			return Uri.fromFile(cached);
		}
		download = LoochaExecutor.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				File target = DownloadManager.getInstance().getCacheFile(url);
				// A random part name keeps two downloads of one address apart, and only the rename
				// puts a whole file at the cache path.
				File temp = new File(target.getPath() + "." + java.util.UUID.randomUUID() + ".part");
				try {
					HttpRequests.downloadWithCallback(url, temp.getPath(), null);
					temp.renameTo(target);
				} catch (Exception e) {
					LogUtil2.warn("DownloadTask", "not cached: ", url, " ", e);
					temp.delete();
				}
			}
		});
		return Uri.parse(url);
	}

	public void cancel() {
		if (download != null) {
			download.cancel(true);
			download = null;
		}
	}
}
