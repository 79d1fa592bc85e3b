package com.teltano.loochadroid.http.download;

/**
 * A DownloadCallback2 that names its result onFileReady and its failure onFileFailed.
 */
public abstract class FileDownloadCallback<T> extends DownloadCallback2<T> {

	@Override
	public boolean onComplete(String url, T result) {
		return onFileReady(url, result);
	}

	public boolean onFileReady(String path, T result) {
		return false;
	}

	@Override
	public void onDownloadFailed(String url, Exception e) {
		onFileFailed(url, e);
	}

	public void onFileFailed(String path, Exception e) {
	}

	@Override
	public String getDownloadUrl() {
		return getFileKey();
	}

	public String getFileKey() {
		return null;
	}
}
