/*
 * Keeps one row per file and user in the local "_sync_files" table, using the shared writable
 * database. saveFile looks up an existing row by local path and user before deciding whether to
 * write. updateFile and deleteFile aim at a row by its database id and fall back to matching by
 * path and user.
 */
package com.teltano.loochadroid.provider.processor.friend;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.provider.processor.SyncFileHandler;

public class SyncFileProcessor implements SyncFileHandler {

	@Override
	public void saveFile(CacheFile file, String userId) {
		SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
		// Files with no local path are never stored, because the path is the lookup key.
		if (TextUtils.isEmpty(file.localPath)) {
			return;
		}
		String selection = "_local_path=? AND _user_id=?";
		String[] selectionArgs = new String[] { file.localPath, userId };
		Cursor cursor = db.query("_sync_files", null,
				selection, selectionArgs, null, null, null);
		try {
			// With no matching row, the path-and-user selection is kept for the upsert below. A
			// row that differs and is not uploaded is instead targeted by its _id.
			if (cursor != null && cursor.moveToFirst()) {
				CacheFile dbFile = new CacheFile();
				dbFile.fromCursor(cursor);
				if (dbFile.hasUpload()) {
					// 如果已经上传，保留上传元素，其它信息保持本地
					file.parserElement(dbFile.syncFile);
					return;
				} else if (!dbFile.equals(file)) {
					// 如果不相等就修改
					selection = "_id=?";
					selectionArgs = new String[] { String
							.valueOf(dbFile.databaseId) };
				} else {
					return;
				}
			}
			// Reached only for a new file or a changed row that is not yet uploaded. The user id
			// is set explicitly on the values before the upsert.
			ContentValues values = file.fillContentValues(null, null);
			values.put("_user_id", userId);
			DatabaseManager.upsert(db, "_sync_files", values,
					selection, selectionArgs);
		} finally {
			// Closing in finally also covers the early returns inside the try.
			if (cursor != null)
				cursor.close();
		}
	}

	@Override
	public void updateFile(CacheFile file, String userId) throws Exception {
		SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
		ContentValues values = file.fillContentValues(null, null);
		values.put("_user_id", userId);
		String selection = "_id=?";
		String[] selectionArgs = new String[] { String
				.valueOf(file.databaseId) };
		// A databaseId of -1 marks a file with no known row, so the row is matched by local path
		// and user instead.
		if (file.databaseId == -1) {
			selection = "_local_path=? AND _user_id=?";
			selectionArgs = new String[] { file.localPath, userId };
		}
		DatabaseManager.upsert(db, "_sync_files", values, selection,
				selectionArgs);

	}

	@Override
	public int deleteFile(CacheFile cacheFile) {
		SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
		// This first delete needs both the row id and the server id to match.
		String selection = "_id=? AND _server_id=?";
		String[] selectionArgs = new String[] { String
				.valueOf(cacheFile.databaseId), cacheFile.serverId };
		int row = db.delete("_sync_files", selection, selectionArgs);
		// If id and server id match no row, deletion falls back to the local path, among the rows
		// of the signed-in user only.
		if (row == 0) {
			selection = "_local_path=? AND _user_id=?";
			selectionArgs = new String[] { cacheFile.localPath, LoochaCookie.getLoochaUserId() };
			row = db.delete("_sync_files", selection, selectionArgs);
		}
		return row;
	}
}
