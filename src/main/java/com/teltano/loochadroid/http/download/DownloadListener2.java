package com.teltano.loochadroid.http.download;

/**
 * Told how a download of DownloadManager3 goes: started, its percent, its failure, and its
 * result (true when the listener took the file over).
 */
public interface DownloadListener2<T> {
	void onDownloadStart(String url);

	void onDownloadProgress(String url, int percent);

	boolean onDownloadComplete(String url, T result);

	default void onDownloadError(String url, Exception e) {
		onDownloadFailed(url, e);
	}

	default void onDownloadFailed(String url, Exception e) {
	}
}
