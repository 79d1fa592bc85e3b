package com.teltano.loochadroid.http.download;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.utils.crypto.PasswordHasher;

import java.io.File;

/**
 * The cache of downloaded files: each address has one file in the app's cache folder, named by
 * the digest of the address.
 */
public class DownloadManager {
	private static DownloadManager instance;

	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	/** Where the download of the address is kept. */
	public File getCacheFile(String url) {
		// The file name comes from the address alone, so each address is looked up in one place.
		return new File(LoochaCookie.getCacheDir(), PasswordHasher.hash(url));
	}

	/** The downloaded file of the address, or null while it is not complete. */
	public File getCachedFile(String url) {
		File f = getCacheFile(url);
		// An empty file counts as not downloaded, so a file just created and still empty is never
		// given out.
		return f.exists() && f.length() > 0 ? f : null;
	}
}
