package com.teltano.loochadroid.http.download;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.model.server.FileDownload;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The files that the user downloads into the app's file folder, and those running now.
 */
public class FileDownloadManager {
	private static FileDownloadManager instance;
	private final List<FileDownload> downloads = new ArrayList<FileDownload>();

	public static synchronized FileDownloadManager getInstance() {
		if (instance == null) {
			instance = new FileDownloadManager();
		}
		return instance;
	}

	/** Where the file of the address is put: its name, in the app's file folder. */
	public static String getLocalPath(String url) {
		String name = url;
		int q = name.indexOf('?');
		if (q >= 0) {
			name = name.substring(0, q);
		}
		name = name.substring(name.lastIndexOf('/') + 1);
		return LoochaCookie.fileDir + (name.length() == 0 ? String.valueOf(url.hashCode()) : name);
	}

	/** The downloads running now. */
	public synchronized List<FileDownload> getDownloadList() {
		return new ArrayList<FileDownload>(downloads);
	}
}
