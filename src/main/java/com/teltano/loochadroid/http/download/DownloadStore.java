/*
 * Stores a download as chunk files listed in a ChunkList, persisting that index with Serialize so
 * a later DownloadStore can resume from it. A single writer appends through seek() and write()
 * into currentChunk. Readers from addChunk() read the same chunk files through RandomAccessFile
 * and block until the bytes they need exist. Every mutable field is guarded by the one
 * ReentrantLock, and each change a reader may wait for ends with condition.signalAll().
 */
package com.teltano.loochadroid.http.download;

import com.teltano.loochadroid.model.Serialize;
import com.teltano.loochadroid.utils.SafeFile;
import com.teltano.loochadroid.utils.LogUtil2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class DownloadStore {
	static final String TAG = DownloadStore.class.getSimpleName();
	/**
	 * 已下载的片段
	 */
	private File persistFile;
	/**
	 * Index of known chunks; seek() sorts it by start, which the lookup loops rely on when they
	 * stop at the first chunk starting past a position.
	 */
	ChunkList chunks;
	/**
	 * 当前下载片段
	 */
	DownloadChunk currentChunk = null;
	/**
	 * 当前文件指针
	 */
	long position = 0;
	final ReentrantLock lock = new ReentrantLock();
	/**
	 * Readers await here; write, seek, adjustLength, persist failure and close all signal it.
	 */
	Condition condition;
	private FileOutputStream output = null;
	/**
	 * Every reader created by addChunk(); a reader leaves the list only through its own close().
	 */
	List<ChunkInputStream> inputStreams;

	public DownloadStore(String persistedFile) {
		inputStreams = new ArrayList<ChunkInputStream>();
		this.persistFile = new File(persistedFile);
		try {
			chunks = loadIndex(persistedFile);
			LogUtil2.info(TAG, Thread.currentThread().getName(), " Open file ", chunks);
		} catch (Exception e) {
			LogUtil2.info(TAG, Thread.currentThread().getName(), " Open file exception ", e.toString());
			// An unreadable or missing index leaves an empty list whose total size is -1, which
			// adjustLength() treats as not yet known.
			chunks = new ChunkList(-1);
		}
		condition = lock.newCondition();
	}

	private ChunkList loadIndex(String filename) throws Exception {
		File file = new File(filename);
		try {
			ChunkList index = (ChunkList) Serialize.toObject(file, ChunkList.class);
			index.mergeChunks();
			return index;
		} catch (Exception e) {
			// A corrupt index is deleted so the next open starts empty instead of failing again.
			file.delete();
			throw e;
		}
	}

	private void releaseReaders(){
		for (ChunkInputStream inputStream : inputStreams) {
			inputStream.releaseFile();
		}
	}

	/**
	 * Returns the absolute offset of the first reader the writer is not serving, or -1 when there
	 * is none. A reader counts as waiting when no chunk covers it, or its chunk is incomplete and
	 * not the write chunk, or it is more than 8192 bytes ahead of the write position. Example:
	 * writing at 100000 and a reader at 110000 gives 110000 > 108192, so 110000 is returned.
	 */
	private long findWaitingPosition() throws IOException {
		for (int index = 0; index < getChunkCount(); index += 1) {
			ChunkInputStream in = inputStreams.get(index);
			in.openChunkFile();
			if (in.chunk == null) {
				LogUtil2.info(TAG, "Waiting input no chunk ", in.position);
				return in.position;
			} else if (!in.chunk.isComplete()) {
				if (currentChunk == null) {
					LogUtil2.log(TAG, "Waiting input no write chunk ", in.position);
					return in.position;
				} else if (in.chunk != currentChunk) {
					LogUtil2.log(TAG, "Waiting input different write chunk ", in.position);
					return in.position;
				} else if (in.position > 8192 + getWritePosition()) {
					LogUtil2.log(TAG, "Waiting input write chunk at ", getWritePosition(), " behind ", in.position);

					return in.position;
				}
				// A reader still being fed by an incomplete write chunk ends the scan early with
				// -1, so readers after it are not checked.
				if (!currentChunk.isComplete()) {
					return -1;
				}
			}
		}
		return -1;
	}

	/**
	 * Absolute file offset of the next byte to write; needs a non-null currentChunk.
	 */
	public long getWritePosition() {
		return currentChunk.getStart() + currentChunk.getDownloaded();
	}

	/**
	 * 移动写入位置，选择或新建当前下载片段。
	 */
	public void seek(long position) throws IOException {
		LogUtil2.info(TAG, Thread.currentThread().getName(), " Seek to ", String.valueOf(position), " ",
				String.valueOf(chunks));
		lock.lock();
		this.position = position;
		try {
			// The lock is reentrant, so this nested lock only raises the hold count; the outer
			// lock is still held.
			lock.lock();
			try {
				if (output != null) {
					try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					output = null;
				}
				currentChunk = null;
			} finally {
				lock.unlock();
			}
			try {
				chunks.mergeChunks();
				// Merging can replace chunk objects, so readers drop their chunk and file and look
				// them up again lazily in openChunkFile().
				releaseReaders();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Keeps the last chunk whose downloaded end plus 8192 lies past the position. Example:
			// a chunk at 0 with 50000 bytes and a seek to 55000 gives 55000 < 58192, so that chunk
			// is reused and writing resumes at byte 50000.
			for (DownloadChunk downloadChunk : chunks) {
				if(position < downloadChunk.getStart()) {
					break;
				}
				if (position < downloadChunk.getStart() + downloadChunk.getDownloaded() + 8192) {
					currentChunk = downloadChunk;
				}
			}
			if (currentChunk == null) {
				currentChunk = new DownloadChunk(position);
				chunks.addChunk(currentChunk);
				chunks.sortChunks();
			}
			SafeFile w = new SafeFile(currentChunk.getPath());
			if (!w.exists()) {
				File parentFile = w.getParentFile();
				if (!parentFile.exists()) {
					parentFile.mkdirs();
				}
				w.createNewFile();
			}
			// Append mode makes new bytes follow what the chunk file already holds, matching
			// getDownloaded().
			output = new FileOutputStream(w, true);
		} finally {
			// Runs even when opening fails, so the index is saved and waiting readers wake before
			// the lock is released.
			persist();
			condition.signalAll();
			if (currentChunk == null) {
				LogUtil2.info(TAG, "no currentchunk");
			} else {
				LogUtil2.info(TAG, "Seek current chunk ", String.valueOf(currentChunk), " ", String.valueOf(chunks));
			}
			lock.unlock();
		}
	}

	public void completeTo(File dest) throws IOException {
		lock.lock();
		try {
			if (output != null) {
				output.flush();
				output.close();
				output = null;
			}
			chunks.mergeChunks();
			// Only one merged chunk covering the full total size can be finalized; anything else
			// throws.
			if (chunks.size() == 1 && chunks.getDownloadedSize() == chunks.getTotalSize()) {
				currentChunk = chunks.firstChunk();
			} else {
				throw new IOException();
			}
			File source = new File(currentChunk.getPath());
			if (!source.renameTo(dest)) {
				throw new IOException("rename failed");
			}
			currentChunk.setPath(dest.getAbsolutePath());
			if (persistFile != null) {
				try {
					persistFile.delete();
				} catch (Exception e) {
				}
				// With persistFile null, later persist() calls write nothing.
				persistFile = null;
			}
			releaseReaders();
			condition.signalAll();
		} finally {
			lock.unlock();
		}
	}


	public void write(byte[] data, int i, int len) throws IOException {
		lock.lock();
		try {
			// Clamps to the space left in the chunk. Example: length 1000, 900 downloaded, len
			// 4096 writes 100 bytes; once the chunk is full, calls write nothing.
			int writeLen = (int) Math.min(len, currentChunk.getLength() - currentChunk.getDownloaded());
			if (writeLen <= 0) {
				return;
			}
			output.write(data, i, writeLen);
			// Flushed before signalling so woken readers find the bytes on disk.
			output.flush();
			currentChunk.addDownloaded(writeLen);
			chunks.addDownloaded(writeLen);
			condition.signalAll();
		} finally {
			lock.unlock();
		}
	}

	public long getCurrentChunkSize() {
		return currentChunk.getLength();
	}


	public void setTotalSize(long length) {
		chunks.setTotalSize(length);
	}

	public void persist() throws IOException {
		lock.lock();
		try {
			if (persistFile != null) {
				LogUtil2.info(TAG, "Perisist ", chunks);

				Serialize.writeTo(persistFile, chunks);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On a write failure the index is discarded and all readers are closed, so blocked
			// readers throw "closed".
			lock.lock();
			try {
				chunks.clear();
				persistFile.delete();
				closeInputStreams();
			} finally {
				condition.signalAll();
				lock.unlock();
			}
		} finally {
			lock.unlock();
		}
	}

	public void adjustLength(long actualContentLength) {
		lock.lock();
		try {
			// Runs only while the total is unknown. Example: a chunk starting at 2000000 with
			// content length 3000000 sets the total to 5000000, and the chunk length is capped at
			// 3000000.
			if (getTotalSize() < 0) {
				chunks.setTotalSize(currentChunk.getStart() + actualContentLength);
				currentChunk.setLength(Math.min(currentChunk.getLength(), actualContentLength));
			}
		} finally {
			condition.signalAll();
			lock.unlock();
		}
	}

	public long getTotalSize() {
		return chunks.getTotalSize();
	}

	/**
	 * Registers a new reader so findWaitingPosition(), releaseReaders() and closeInputStreams()
	 * cover it.
	 */
	public ChunkInputStream addChunk() {
		lock.lock();
		try {
			ChunkInputStream inputStream = new ChunkInputStream();
			inputStreams.add(inputStream);
			return inputStream;
		} finally {
			lock.unlock();
		}
	}

	public class ChunkInputStream extends InputStream {
		/**
		 * Absolute offset in the whole download; chunk and file are opened lazily for it.
		 */
		long position = 0;
		DownloadChunk chunk = null;
		private boolean closed = false;
		private RandomAccessFile file = null;

		@Override
		public boolean markSupported() {
			return false;
		}

		/**
		 * True only when the reader's chunk already holds the byte at position, with the file
		 * pointer moved there. Example: a chunk starting at 1000 with 400 bytes and position 1500
		 * gives exactPos 500 ≥ 400, so false and the reader keeps waiting.
		 */
		private boolean syncFilePointer() throws IOException {
			openChunkFile();
			if (file == null || chunk == null) {
				return false;
			}
			long exactPos = position - chunk.getStart();
			if (chunk.getDownloaded() <= exactPos) {
				return false;
			}
			if (file.getFilePointer() == exactPos) {
				return true;
			} else {
				file.seek(exactPos);
				return file.getFilePointer() == exactPos;
			}
		}

		/**
		 * 关闭打开的文件，读取位置仍保存在内存中。
		 */
		void releaseFile() {
			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				file = null;
			}
			chunk = null;
		}

		/**
		 * 移动读取位置，并重新打开所在片段的文件。
		 */
		public void seek(long newPosition) throws IOException {
			LogUtil2.info(TAG, Thread.currentThread().getName(), " Input seek ", newPosition);
			lock.lock();
			try {
				// Dropping the old chunk forces openChunkFile() to find the chunk for the new
				// position.
				releaseFile();
				this.position = newPosition;
				openChunkFile();
			} finally {
				lock.unlock();
			}

		}

		@Override
		public int available() throws IOException {
			lock.lock();
			try {
				long total;
				for (;;) {
					// Blocks until the total size is known and positive; returns the bytes left to
					// the end, cast to int.
					if ((total = getTotalSize()) > 0) {
						break;
					} else if (closed) {
						throw new IOException("closed");
					}
					try {
						condition.await();
					} catch (InterruptedException e) {
						throw new IOException(e.toString());
					}
				}
				return (int) (total - position);
			} finally {
				lock.unlock();
			}
		}

		void openChunkFile() throws FileNotFoundException {
			// Nothing is opened while the total is unknown (negative) or the position is at or
			// past the end.
			if ((file == null || chunk == null) && position < chunks.getTotalSize()) {
				for (DownloadChunk downloadChunk : chunks) {
					if(position < downloadChunk.getStart()) {
						break;
					}
					// The end bound is inclusive, so a position exactly at a chunk's end still
					// maps to that chunk.
					if (position >= downloadChunk.getStart() && position <= downloadChunk.getStart() + downloadChunk.getLength()) {
						chunk = downloadChunk;
					}
				}
				if (chunk != null) {
					file = new RandomAccessFile(chunk.getPath(), "r");
				}
			}
		}

		@Override
		public void close() throws IOException {
			LogUtil2.info(TAG, "Close inputstream ", position);
			lock.lock();
			try {
				if (!closed) {
					closed = true;
					releaseFile();
				}
			} finally {
				// Runs even on a repeated close, so the reader always leaves the list and waiters
				// wake.
				inputStreams.remove(this);
				condition.signalAll();
				lock.unlock();
			}
		}

		@Override
		public int read() throws IOException {
			byte[] onebyte =new byte[1];
			int read = read(onebyte, 0, onebyte.length);
			if (read < 0) {
				return -1;
			}
			// The mask maps the signed byte to 0..255, keeping -1 free for end of stream.
			return onebyte[0] & 0xFF;
		}

		@Override
		public int read(byte[] b) throws IOException {
			int total = 0;
			while (total < b.length) {
				// Keeps reading until the array is full. If the first call returns 0 or -1, that
				// value is returned.
				int lenRead = read(b, total, b.length - total);
				if (lenRead > 0) {
					total += lenRead;
				} else {
					if (total == 0) {
						total = lenRead;
					}
					break;
				}
			}
			return total;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			lock.lock();
			try {
				// An unknown total (≤ 0) does not count as end of stream; the reader waits for
				// data instead.
				if (getTotalSize() <= 0 || position < getTotalSize()) {
					while (!syncFilePointer()) {
						if (closed) {
							throw new IOException("closed");
						}
						// await releases the lock, letting the writer append and signal.
						condition.await();
					}
					int read = file.read(b, off, len);
					if (read > 0) {
						position += read;
					}
					return read;
				} else {
					return -1;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				return -1;
			} finally {
				lock.unlock();
			}
		}

		@Override
		public void reset() throws IOException {
			seek(0);
		}

		@Override
		public long skip(long byteCount) throws IOException {
			lock.lock();
			try {
				// Negative counts skip nothing. Otherwise the full count is reported even past the
				// end, since seek() does not clamp.
				if (byteCount < 0) {
					return 0;
				}
				seek(position + byteCount);
			} finally {
				lock.unlock();
			}
			return byteCount;
		}
	}

	public boolean isFinished() {
		lock.lock();
		try {
			return chunks.isFinished();
		} finally {
			lock.unlock();
		}
	}

	public boolean isCurrentChunkComplete() {
		lock.lock();
		try {
			return currentChunk.isComplete();
		} finally {
			lock.unlock();
		}
	}

	public long getDownloadedSize() {
		lock.lock();
		try {
			return chunks.getDownloadedSize();
		} finally {
			lock.unlock();
		}
	}

	public void closeInputStreams() throws IOException {
		lock.lock();
		try {
			// close() removes the stream from the list, so iterate over a copy
			for (ChunkInputStream in : new ArrayList<ChunkInputStream>(inputStreams)) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Wakes any thread still blocked on the condition after the readers are closed.
			condition.signalAll();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Counts registered readers, not chunks in the index.
	 */
	public int getChunkCount() {
		return inputStreams.size();
	}

	public void seekToWaiting() throws IOException {
		lock.lock();
		try {
			// With no waiting reader (-1), the writer seeks to offset 0.
			seek(Math.max(findWaitingPosition(), 0));
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Moves the writer to the first waiting reader and returns true, or returns false and leaves
	 * the writer where it is.
	 */
	public boolean seekIfWaiting() throws IOException {
		lock.lock();
		try {
			long position = findWaitingPosition();
			if (position < 0) {
				return false;
			} else {
				LogUtil2.info(TAG, "Seek for waiting is ", currentChunk == null ? "none" : String.valueOf(getWritePosition()), " to ", position);
				seek(position);
				return true;
			}
		} finally {
			lock.unlock();
		}
	}
}
