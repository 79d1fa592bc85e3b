/*
 * Holds the DownloadChunk pieces of one download, with the total size and a running count of
 * downloaded bytes. sortChunks orders the pieces by start and trims each one so it does not
 * overlap the next. mergeChunks then joins each finished piece with its adjacent one, file to
 * file. Pieces with gaps or unfinished bytes between them stay apart. isFinished needs a single
 * piece and a counted byte total that matches the size.
 */
package com.teltano.loochadroid.http.download;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * The pieces of a download, in the order of their start, and its total size (-1 while unknown).
 * A piece reaches to the start of the next one, or to the end.
 */
public class ChunkList implements Iterable<DownloadChunk>, Serializable {
	private static final long serialVersionUID = 1L;

	private final List<DownloadChunk> chunks = new ArrayList<DownloadChunk>();
	private long totalSize;
	/**
	 * Bytes counted across all pieces through addDownloaded; clear resets the count, and merging
	 * leaves it unchanged.
	 */
	private long downloadedSize;

	public ChunkList(long totalSize) {
		this.totalSize = totalSize;
	}

	@Override
	public Iterator<DownloadChunk> iterator() {
		return chunks.iterator();
	}

	public int size() {
		return chunks.size();
	}

	public DownloadChunk firstChunk() {
		return chunks.isEmpty() ? null : chunks.get(0);
	}

	public void addChunk(DownloadChunk chunk) {
		chunks.add(chunk);
	}

	public void sortChunks() {
		Collections.sort(chunks, new Comparator<DownloadChunk>() {
			@Override
			public int compare(DownloadChunk a, DownloadChunk b) {
				return a.getStart() < b.getStart() ? -1 : (a.getStart() == b.getStart() ? 0 : 1);
			}
		});
		fitLengths();
	}

	/** Each piece ends where the next begins, the last at the total size. */
	private void fitLengths() {
		for (int i = 0; i < chunks.size(); i++) {
			DownloadChunk c = chunks.get(i);
			// The last piece ends at the total size, or is unbounded (Long.MAX_VALUE) while the
			// total is -1.
			long end = i + 1 < chunks.size() ? chunks.get(i + 1).getStart() : (totalSize >= 0 ? totalSize : Long.MAX_VALUE);
			long length = end == Long.MAX_VALUE ? Long.MAX_VALUE : end - c.getStart();
			// Pieces only shrink, and never below their downloaded bytes: start 0, next start 100,
			// length 150 and downloaded 120 give length 120.
			if (length < c.getLength()) {
				c.setLength(Math.max(length, c.getDownloaded()));
			}
		}
	}

	public void clear() {
		for (DownloadChunk c : chunks) {
			// Each piece's file is deleted before the pieces are forgotten.
			c.getFile().delete();
		}
		chunks.clear();
		downloadedSize = 0;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
		// A newly known total trims the last, unbounded piece so it ends there.
		fitLengths();
	}

	public long getDownloadedSize() {
		return downloadedSize;
	}

	public void addDownloaded(long bytes) {
		downloadedSize += bytes;
	}

	/** All downloaded, in one piece. */
	public boolean isFinished() {
		// A single piece is not enough on its own; downloadedSize must also equal a known total.
		return chunks.size() == 1 && totalSize >= 0 && downloadedSize == totalSize;
	}

	/**
	 * Joins each complete piece with the one that follows it, the latter's file appended to the
	 * former's.
	 */
	public void mergeChunks() throws IOException {
		sortChunks();
		int i = 0;
		while (i + 1 < chunks.size()) {
			DownloadChunk a = chunks.get(i);
			DownloadChunk b = chunks.get(i + 1);
			// Merges only a complete piece that ends exactly where the next starts; the same index
			// is checked again afterwards, so a chain of pieces collapses into one.
			if (a.isComplete() && a.getStart() + a.getLength() == b.getStart()) {
				// Only the next piece's downloaded bytes are copied, so any bytes past that count
				// in its file are ignored.
				append(b.getFile(), a.getFile(), b.getDownloaded());
				// The length stays unbounded when the absorbed piece was: [0+100/100] and
				// [100+50/?] become [0+150/?].
				a.setLength(b.getLength() == Long.MAX_VALUE ? Long.MAX_VALUE : a.getLength() + b.getLength());
				a.addDownloaded(b.getDownloaded());
				b.getFile().delete();
				chunks.remove(i + 1);
			} else {
				i++;
			}
		}
	}

	private static void append(File from, File to, long bytes) throws IOException {
		InputStream in = new FileInputStream(from);
		OutputStream out = new FileOutputStream(to, true);
		try {
			byte[] buf = new byte[8192];
			long left = bytes;
			int n;
			// Each read asks for no more than the bytes still owed, so at most the count is
			// appended even if the source is longer; the loop stops early at end of file.
			while (left > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, left))) > 0) {
				out.write(buf, 0, n);
				left -= n;
			}
		} finally {
			in.close();
			out.close();
		}
	}

	@Override
	public String toString() {
		return "ChunkList" + chunks + " total " + totalSize;
	}
}
