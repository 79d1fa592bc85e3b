/*
 * Keeps one shared list of the user's file downloads and runs each one on LoochaExecutor. download
 * adds or revives an entry and queues fetch, which streams the HTTP body into a ".part" file,
 * reports percent to the entry's callback and renames the file to the local path. pause only sets
 * the status, which fetch checks between chunks. List and status changes hold the instance lock,
 * while fetch itself runs outside it.
 */
package com.teltano.loochadroid.http.download;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.http.HttpRequests;
import com.teltano.loochadroid.model.server.FileDownload;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The files that the user downloads into the app's file folder: those running, paused, failed
 * or finished since the app started.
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

	/** The downloads, running or not. */
	public synchronized List<FileDownload> getDownloadList() {
		return new ArrayList<FileDownload>(downloads);
	}

	/**
	 * Downloads the file in the background into its local path, telling the callback its percent
	 * and its end; it stays in the download list. A download of the same address that runs
	 * already only gets the new callback; a paused, failed or finished one starts again.
	 */
	public synchronized void download(final FileDownload download, DownloadCallback callback) {
		download.downObj = callback;
		// indexOf goes by FileDownload.equals; a waiting or loading match keeps its run and only
		// takes the new callback.
		int index = downloads.indexOf(download);
		if (index >= 0) {
			FileDownload running = downloads.get(index);
			if (running.status == FileDownload.Status.WAITING || running.status == FileDownload.Status.LOADING) {
				running.downObj = callback;
				return;
			}
			downloads.remove(index);
		}
		downloads.add(download);
		// WAITING is set before the task is queued, so a repeat call made before fetch starts
		// finds the entry running.
		download.status = FileDownload.Status.WAITING;
		LoochaExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				fetch(download);
			}
		});
	}

	/** Stops the download of the address; what it got so far is dropped. */
	public synchronized void pause(String url) {
		for (FileDownload download : downloads) {
			if (url != null && url.equals(download.url)) {
				download.status = FileDownload.Status.PAUSE;
			}
		}
	}

	private synchronized boolean isPaused(FileDownload download) {
		return download.status == FileDownload.Status.PAUSE;
	}

	private void fetch(FileDownload download) {
		File target = new File(download.localPath);
		File temp = new File(download.localPath + ".part");
		try {
			HttpResponse response = HttpRequests.openDownload(download.url, 0);
			int code = response.getStatusLine().getStatusCode();
			if (code < 200 || code >= 300) {
				throw new IOException("Download err " + code);
			}
			HttpEntity entity = response.getEntity();
			download.size = entity.getContentLength();
			download.current = 0;
			synchronized (this) {
				// A pause that came while the request was opening is kept, so the first chunk
				// check stops the download.
				if (download.status != FileDownload.Status.PAUSE) {
					download.status = FileDownload.Status.LOADING;
				}
			}
			temp.getParentFile().mkdirs();
			InputStream in = entity.getContent();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[8192];
				long start = System.currentTimeMillis();
				int last = -1;
				int n;
				while ((n = in.read(buffer)) > 0) {
					// A pause ends here with no callback and the status left at PAUSE; the finally
					// block still closes both streams.
					if (isPaused(download)) {
						temp.delete();
						return;
					}
					out.write(buffer, 0, n);
					download.current += n;
					// Bytes per second since the body began; max(1, ...) keeps the divisor above
					// zero within the first millisecond.
					download.rate = download.current * 1000 / Math.max(1, System.currentTimeMillis() - start);
					// An unknown length (size 0 or less) keeps the percent at 0; size 200000 with
					// 8192 bytes read gives 4. The callback fires only when the whole percent
					// changes.
					int percent = download.size > 0 ? (int) (download.current * 100 / download.size) : 0;
					if (percent != last && download.downObj != null) {
						last = percent;
						download.downObj.onProgress(download.url, percent);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (!temp.renameTo(target)) {
				throw new IOException("cannot keep " + target);
			}
			synchronized (this) {
				download.status = FileDownload.Status.FINISH;
			}
			if (download.downObj != null) {
				download.downObj.onComplete(download.url, target);
			}
		} catch (Exception e) {
			temp.delete();
			synchronized (this) {
				download.status = FileDownload.Status.FAILED;
			}
			if (download.downObj != null) {
				download.downObj.onError(download.url, e);
			}
		}
	}
}
