package com.teltano.loochadroid.ui.widget;

import com.teltano.loochadroid.cachebean.CacheFile;

/**
 * A photo in a drag space: an uploaded photo (server id and address, state 0), a local file being
 * uploaded (state 1), or one whose upload failed (state 2).
 */
public class CacheFileWidget {

	public static final int STATE_DONE = 0;
	public static final int STATE_UPLOADING = 1;
	public static final int STATE_FAILED = 2;

	public String id;
	public String src;
	public String localPath;
	public int state;

	public CacheFileWidget(String id, String src) {
		this.id = id;
		this.src = src;
		this.state = STATE_DONE;
	}

	/** A file; pending while its upload runs, else the uploaded result. */
	public CacheFileWidget(CacheFile file, boolean pending) {
		this.localPath = file.localPath;
		if (pending) {
			this.state = STATE_UPLOADING;
		} else {
			this.state = STATE_DONE;
			// The uploaded id comes from syncFile when present, else serverId; without syncFile
			// there is no address.
			this.id = file.syncFile != null ? file.syncFile.file_id : file.serverId;
			this.src = file.syncFile != null ? file.syncFile.uri : null;
		}
	}
}
