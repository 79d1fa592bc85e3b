/*
 * Tracks one file download and its progress, keyed by its URL and Serializable so it can be stored
 * or passed along. The URL constructor sets idle status, zeroed counters and a local path that
 * FileDownloadManager derives from the URL. equals and hashCode both depend only on url, so the
 * object can serve as a set or map key.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.http.download.DownloadCallback;
import com.teltano.loochadroid.http.download.FileDownloadManager;
import com.teltano.loochadroid.utils.HashUtil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FileDownload implements Serializable {
	public static final long serialVersionUID = -3180977552979216059L;
	public static final int NONE = -1;
	public static final long ID_DEFAULT = -1;

	public static enum Status {
		IDLE, WAITING, LOADING, PAUSE, FAILED, FINISH,
	}

	public static final int FAIL_NO_SPACE_LEFT = 1;

	public long id;
	public String url;
	public Status status;
	public long size;
	public long current;
	public long rate;
	public DownloadCallback downObj;
	public String localPath;
	public int failReason;

	public FileDownload() {
	}

	public FileDownload(String url) {
		this.id = ID_DEFAULT;
		this.url = url;
		this.status = Status.IDLE;
		this.size = 0;
		this.current = 0;
		this.rate = 0;
		this.localPath = FileDownloadManager.getLocalPath(url);
	}

	@Override
	public boolean equals(Object o) {
		// An object whose url is null never equals anything, not even itself.
		return o != null && o instanceof FileDownload && ((FileDownload) o).url != null && ((FileDownload) o).url.equals(this.url);
	}

	@Override
	public int hashCode() {
		return HashUtil.hash(23, url);
	}

	/**
	 * Matches statusStr against the enum names case-sensitively, e.g. "PAUSE" sets PAUSE; an
	 * unknown or null string leaves status unchanged.
	 */
	public void setStatus(String statusStr) {
		for (Status status : Status.values()) {
			if (status.toString().equals(statusStr)) {
				this.status = status;
				break;
			}
		}
	}

}
