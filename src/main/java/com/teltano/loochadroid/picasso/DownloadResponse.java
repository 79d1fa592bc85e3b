package com.teltano.loochadroid.picasso;

import java.io.InputStream;

/**
 * The bytes of a downloaded image, and whether they came from the disk cache.
 */
public class DownloadResponse {
	/**
	 * The reader closes the stream; RequestCreator does so after decoding.
	 */
	final InputStream stream;
	final boolean cached;
	final long contentLength;

	public DownloadResponse(InputStream stream, boolean cached, long contentLength) {
		this.stream = stream;
		this.cached = cached;
		this.contentLength = contentLength;
	}
}
