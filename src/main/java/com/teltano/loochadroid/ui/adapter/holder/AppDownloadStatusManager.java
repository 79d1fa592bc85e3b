package com.teltano.loochadroid.ui.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.ProgressBar;

import com.teltano.loochadroid.util.CampusActivityManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The state of the app downloads a list shows, kept by download url so that it outlives the rows:
 * a row scrolled away and back finds its download still running; and the few view updates the
 * rows share. A finished download is forgotten and, when asked, its apk is handed to the
 * installer.
 */
public class AppDownloadStatusManager {

	/** Where a url's download stands. */
	public enum DownloadStatus {
		STATUS_NONE,
		STATUS_DOWNLOADING,
		STATUS_COMPLETE
	}

	private static AppDownloadStatusManager instance;

	private final Map<String, Integer> progress = new HashMap<String, Integer>();
	private final Map<String, File> completed = new HashMap<String, File>();

	public static synchronized AppDownloadStatusManager getInstance() {
		// Synchronized, so threads share a single instance.
		if (instance == null) {
			instance = new AppDownloadStatusManager();
		}
		return instance;
	}

	/** Downloading while a progress is recorded; complete once a file came; none otherwise. */
	public synchronized DownloadStatus getDownloadStatus(String url) {
		if (url == null) {
			return DownloadStatus.STATUS_NONE;
		}
		// A url is never in both maps: a new progress removes the file, and completion removes the
		// progress.
		if (progress.containsKey(url)) {
			return DownloadStatus.STATUS_DOWNLOADING;
		}
		if (completed.containsKey(url)) {
			return DownloadStatus.STATUS_COMPLETE;
		}
		return DownloadStatus.STATUS_NONE;
	}

	/** Records the percent done of the url's download, which marks it downloading. */
	public synchronized void setDownloadProgress(String url, int percent) {
		if (url == null) {
			return;
		}
		completed.remove(url);
		// Clamped to 0..100: -5 records 0, 130 records 100.
		progress.put(url, Math.max(0, Math.min(100, percent)));
	}

	/** The recorded percent of the url's download, or 0 when none runs. */
	public synchronized int getDownloadProgress(String url) {
		Integer value = url == null ? null : progress.get(url);
		return value == null ? 0 : value;
	}

	/** Forgets the url's download, as after a failure: the row offers install again. */
	public synchronized void clearDownloadState(String url) {
		if (url == null) {
			return;
		}
		progress.remove(url);
		completed.remove(url);
	}

	/**
	 * Marks the url's download complete with its file, and when install is asked and the file
	 * exists starts the package installer on it.
	 */
	public void handleCompletedDownload(Context context, String url, File file, boolean install) {
		// Only the map updates hold the lock; the installer starts outside it.
		synchronized (this) {
			if (url != null) {
				progress.remove(url);
				// A null file drops the progress without marking completion, so the status becomes
				// none.
				if (file != null) {
					completed.put(url, file);
				}
			}
		}
		if (install && context != null && file != null && file.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The context need not be an Activity, so the installer gets a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			CampusActivityManager.startActivityWithCheck(context, intent);
		}
	}

	/** The file a completed download of the url gave, or null. */
	public synchronized File getCompletedFile(String url) {
		return url == null ? null : completed.get(url);
	}

	/**
	 * The view helpers below ignore a null view.
	 */
	public void setButtonText(Button button, String text) {
		if (button != null) {
			button.setText(text);
		}
	}

	public void setProgressVisibility(ProgressBar progressBar, int visibility) {
		if (progressBar != null) {
			progressBar.setVisibility(visibility);
		}
	}

	public void setProgressValue(ProgressBar progressBar, int value) {
		if (progressBar != null) {
			progressBar.setProgress(value);
		}
	}
}
