package com.teltano.loochadroid.http.download;

import java.io.File;

/**
 * Told how a download into a file goes (HttpRequests.downloadWithCallback).
 */
public interface DownloadCallback {
	void onProgress(String url, int percent);

	/**
	 * In FileDownloadManager a download ends with exactly one of onComplete and onError.
	 */
	void onComplete(String url, File file);

	void onError(String url, Exception e);
}
