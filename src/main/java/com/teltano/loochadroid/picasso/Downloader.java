package com.teltano.loochadroid.picasso;

import android.net.Uri;

import java.io.IOException;

/**
 * Fetches the bytes of an image address, through a disk cache as the NetworkPolicy allows.
 */
public interface Downloader {
	/**
	 * networkPolicy is a mask of NetworkPolicy flags; 0 uses the disk cache normally.
	 */
	DownloadResponse load(Uri uri, int networkPolicy) throws IOException;

	void shutdown();

	/** The answer of the server was an error. */
	class ResponseException extends IOException {
		final int networkPolicy;
		/**
		 * The HTTP status code of the failed answer.
		 */
		final int responseCode;

		public ResponseException(String message, int networkPolicy, int responseCode) {
			super(message);
			this.networkPolicy = networkPolicy;
			this.responseCode = responseCode;
		}
	}
}
