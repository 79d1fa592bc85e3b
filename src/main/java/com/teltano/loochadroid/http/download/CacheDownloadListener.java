/*
 * Callbacks CacheDownloader makes for one address: a network download gets start and progress
 * before complete or failed, while a local or cached file gets only complete or failed.
 */
package com.teltano.loochadroid.http.download;

/**
 * Told how a download of CacheDownloader goes: started, its percent, its failure, and its
 * result (true when the listener took the file over).
 */
public interface CacheDownloadListener<T> {
	void onDownloadStart(String url);

	void onDownloadProgress(String url, int percent);

	boolean onDownloadComplete(String url, T result);

	void onDownloadFailed(String url, Exception e);

	/** The address the listener waits for, when it keeps one. */
	default String getDownloadUrl() {
		return null;
	}
}
