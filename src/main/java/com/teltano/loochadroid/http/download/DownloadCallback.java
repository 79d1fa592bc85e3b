package com.teltano.loochadroid.http.download;

import java.io.File;

/**
 * Told how a download into a file goes.
 */
public interface DownloadCallback {
	void onProgress(String url, int percent);

	void onDownloaded(String url, File file);

	void onError(String url, Exception e);

	/** The download is complete. */
	default void onComplete(String url, File file) {
		onDownloaded(url, file);
	}
}
