/*
 * Gives listeners of cache downloads an empty default for every callback, so a subclass overrides
 * only the calls it needs.
 */
package com.teltano.loochadroid.http.download;

/**
 * A CacheDownloadListener that need only tell what it does with the result or the failure.
 */
public abstract class CacheDownloadAdapter<T> implements CacheDownloadListener<T> {
	@Override
	public void onDownloadStart(String url) {
	}

	@Override
	public void onDownloadProgress(String url, int percent) {
	}

	@Override
	public boolean onDownloadComplete(String url, T result) {
		// False reports that the result file was not taken over.
		return false;
	}

	@Override
	public void onDownloadFailed(String url, Exception e) {
	}
}
