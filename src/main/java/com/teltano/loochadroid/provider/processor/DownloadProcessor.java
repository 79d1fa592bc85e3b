/*
 * Records a web file in the _file_download_task table and hands it to FileDownloadManager, and
 * removes such records while pausing their transfer. addDownload checks three things in order
 * before inserting a row and starting the download: storage, an existing local file, and an
 * existing row for the URL. removeTask pauses the transfer first, then deletes by row id. Both
 * notify FILE_DOWNLOAD_URI observers only when they have changed the table.
 */
package com.teltano.loochadroid.provider.processor;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.http.download.FileDownloadManager;
import com.teltano.loochadroid.model.server.FileDownload;
import com.teltano.loochadroid.model.server.FileDownloadTask;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.utils.FileUtils;

import java.io.File;

/**
 * The files the user asked to download from the web pages: their list ("_file_download_task")
 * and their downloads.
 */
public class DownloadProcessor {

	private static final String TABLE = "_file_download_task";

	/**
	 * Result codes of addDownload. Each early return gives exactly one of them, and ADDED comes
	 * only after the row is inserted.
	 */
	public static final int ADDED = 0;
	public static final int DOWNLOADED = 1;
	public static final int IN_LIST = 2;
	public static final int NO_STORAGE = 3;

	/**
	 * Puts the file of the address in the download list and starts its download. Says what
	 * happened: added, already downloaded, already in the list, or no storage to put it in.
	 */
	public int addDownload(String url) {
		if (!FileUtils.hasStorage(true)) {
			return NO_STORAGE;
		}
		if (new File(FileDownloadManager.getLocalPath(url)).exists()) {
			return DOWNLOADED;
		}
		SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
		// Any row with the same _url means the file is already listed, so nothing is inserted
		// twice. The finally closes the cursor on that early return too.
		Cursor cursor = db.query(TABLE, new String[]{"_id"}, "_url=?", new String[]{url}, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				return IN_LIST;
			}
		} finally {
			cursor.close();
		}
		// The task object is built only to derive the stored file name from the URL.
		FileDownloadTask task = new FileDownloadTask();
		task.downloadFileUrl = url;
		ContentValues values = new ContentValues();
		values.put("_url", url);
		values.put("_file_name", task.getFileName());
		values.put("_time", System.currentTimeMillis());
		values.put("_download_user_id", LoochaCookie.getLoochaUserId());
		db.insert(TABLE, null, values);
		// The download starts only after the row exists, and observers are notified after both
		// steps.
		FileDownloadManager.getInstance().download(new FileDownload(url), null);
		notifyChanged();
		return ADDED;
	}

	/** Takes a file out of the list, stopping its download; returns the rows removed. */
	public int removeTask(FileDownloadTask task) {
		if (task == null) {
			return 0;
		}
		// The transfer is paused even when no row matches the id, in which case 0 rows come back.
		FileDownloadManager.getInstance().pause(task.downloadFileUrl);
		int rows = DatabaseManager.getInstance().getWritableDatabase().delete(TABLE, "_id=?", new String[]{task.getId()});
		notifyChanged();
		return rows;
	}

	private void notifyChanged() {
		AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.FILE_DOWNLOAD_URI, null);
	}
}
