package com.teltano.loochadroid.http.download;

/**
 * A DownloadListener2 that need only tell what it does with the result and the failure, under
 * either pair of names (onComplete and onError, or onDownloadComplete and onDownloadFailed).
 */
public abstract class DownloadCallback2<T> implements DownloadListener2<T> {

	@Override
	public void onDownloadStart(String url) {
	}

	@Override
	public void onDownloadProgress(String url, int percent) {
	}

	@Override
	public boolean onDownloadComplete(String url, T result) {
		return onComplete(url, result);
	}

	public boolean onComplete(String url, T result) {
		return false;
	}

	@Override
	public void onDownloadError(String url, Exception e) {
		onError(url, e);
	}

	public void onError(String url, Exception e) {
		onDownloadFailed(url, e);
	}

	/** The address it downloads. */
	public String getUrl() {
		return getDownloadUrl();
	}

	public String getDownloadUrl() {
		return null;
	}
}
