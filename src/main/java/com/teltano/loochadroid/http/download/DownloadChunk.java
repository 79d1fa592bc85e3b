package com.teltano.loochadroid.http.download;

import com.teltano.loochadroid.LoochaCookie;

import java.io.File;
import java.io.Serializable;
import java.util.UUID;

/**
 * A piece of a download kept in its own file: it covers length bytes from start, of which the
 * first downloaded ones are in the file.
 */
public class DownloadChunk implements Serializable {
	private static final long serialVersionUID = 1L;

	private long start;
	/**
	 * Long.MAX_VALUE while the end is unknown; ChunkList shortens it once the next piece or the
	 * total size is known.
	 */
	private long length = Long.MAX_VALUE;
	private long downloaded;
	private String path;

	public DownloadChunk(long start) {
		this.start = start;
		// A random name keeps the files of the pieces apart.
		this.path = LoochaCookie.getCacheDir() + "chunk." + UUID.randomUUID();
	}

	public long getStart() {
		return start;
	}

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public long getDownloaded() {
		return downloaded;
	}

	public void addDownloaded(long bytes) {
		downloaded += bytes;
	}

	public boolean isComplete() {
		// A piece holding more than its length also counts as complete.
		return downloaded >= length;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	File getFile() {
		return new File(path);
	}

	@Override
	public String toString() {
		return "[" + start + "+" + downloaded + "/" + (length == Long.MAX_VALUE ? "?" : String.valueOf(length)) + "]";
	}
}
