package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.teltano.loochadroid.model.FileMetaData;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.JsonUtil;

import java.io.File;

/**
 * A file picked or recorded on the device, with the server file it was uploaded to; a row of
 * "_sync_files" keyed by local path and user.
 */
public class CacheFile implements CacheElement<SyncFile> {

	/**
	 * Kept fixed so serialized copies stay readable across builds.
	 */
	private static final long serialVersionUID = 2816439250186528154L;

	/** Row id in "_sync_files"; -1 until the file was read from there. */
	public long databaseId = -1;
	public String localPath;
	public String fileName;
	/** Server file id, set once the file is uploaded. */
	public String serverId;
	/** 0 while the file is only local, 1 once it is on the server. */
	public int locate = 0;
	public SyncFile syncFile;
	/** The file's place among the files of the message it goes with. */
	public int index;
	/** The message the file belongs to (as the audio of a posted message). */
	public String messageId;

	public CacheFile() {
		syncFile = new SyncFile();
	}

	/**
	 * The type is kept in text form. The name comes from the path, and local_date (milliseconds)
	 * is set only if the file exists.
	 */
	public CacheFile(String localPath, int type) {
		this.localPath = localPath;
		syncFile = new SyncFile();
		syncFile.type = String.valueOf(type);
		syncFile.local_uri = localPath;
		if (!TextUtils.isEmpty(localPath)) {
			File file = new File(localPath);
			fileName = file.getName();
			syncFile.name = fileName;
			if (file.exists()) {
				syncFile.local_date = String.valueOf(file.lastModified());
			}
		}
	}

	/**
	 * A null SyncFile becomes an empty one, and the server name is preferred over the path's name.
	 * A file id means the file is already uploaded.
	 */
	public CacheFile(String localPath, SyncFile syncFile) {
		this.localPath = localPath;
		this.syncFile = syncFile != null ? syncFile : new SyncFile();
		fileName = this.syncFile.name;
		if (TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(localPath)) {
			fileName = new File(localPath).getName();
		}
		if (!TextUtils.isEmpty(this.syncFile.file_id)) {
			serverId = this.syncFile.file_id;
			locate = 1;
		}
	}

	/**
	 * A local file of the given SyncFile type (3 photo, 4 music, 5 video, 6 voice) with its meta
	 * data (size, duration, picture size) kept as JSON in the SyncFile.
	 */
	public static CacheFile createLocalCacheFile(String localPath, int type, FileMetaData metaData) {
		CacheFile cacheFile = new CacheFile(localPath, type);
		if (metaData != null) {
			cacheFile.syncFile.meta_data = JsonUtil.getJsonString(metaData);
		}
		return cacheFile;
	}

	public boolean hasUpload() {
		// Either id counts as uploaded, so a file read back with only _file_id qualifies.
		return !TextUtils.isEmpty(serverId) || (syncFile != null && !TextUtils.isEmpty(syncFile.file_id));
	}

	public int getType() {
		// Gives 0 when there is no SyncFile.
		return syncFile == null ? 0 : ConvertUtil.stringToInt(syncFile.type);
	}

	public String getLocalUrl() {
		return localPath;
	}

	/** The server address once uploaded, else the local path. */
	public String getUri() {
		if (syncFile != null && !TextUtils.isEmpty(syncFile.uri)) {
			return syncFile.uri;
		}
		return localPath;
	}

	/** The thumbnail address once uploaded, else the full address. */
	public String getSubUri() {
		if (syncFile != null && !TextUtils.isEmpty(syncFile.sub_uri)) {
			return syncFile.sub_uri;
		}
		return getUri();
	}

	@Override
	public boolean parserElement(SyncFile file) {
		// A null file changes nothing and reports false.
		if (file == null) {
			return false;
		}
		// The incoming SyncFile replaces the current one. When it has no local_uri, the old one
		// (or, failing that, localPath) is carried over.
		String local = syncFile != null ? syncFile.local_uri : null;
		syncFile = file.copy();
		if (TextUtils.isEmpty(syncFile.local_uri)) {
			syncFile.local_uri = local != null ? local : localPath;
		}
		// A file id marks the file uploaded. A file without one never clears an earlier serverId
		// or locate.
		if (!TextUtils.isEmpty(file.file_id)) {
			serverId = file.file_id;
			locate = 1;
		}
		return true;
	}

	@Override
	public ContentValues fillContentValues(ContentValues contentValues, SyncFile file) {
		// Fills the given values, or new ones. With a file, this object first takes it over
		// through parserElement, so the call changes this object as well.
		ContentValues values = contentValues == null ? new ContentValues() : contentValues;
		if (file != null) {
			parserElement(file);
		}
		MessageContent.putContentValuesNotNull(values, "_local_path", localPath);
		MessageContent.putContentValuesNotNull(values, "_file_name", fileName);
		MessageContent.putContentValuesNotNull(values, "_server_id", serverId);
		// _locate is always written, 0 included.
		values.put("_locate", locate);
		if (syncFile != null) {
			MessageContent.putContentValuesNotNull(values, "_file_id", syncFile.file_id);
			MessageContent.putContentValuesNotNull(values, "_parent_id", syncFile.parent_id);
			MessageContent.putContentValuesNotNull(values, "_name", syncFile.name);
			MessageContent.putContentValuesNotNull(values, "_type", syncFile.type);
			MessageContent.putContentValuesNotNull(values, "_meta_data", syncFile.meta_data);
			MessageContent.putContentValuesNotNull(values, "_uri", syncFile.uri);
			MessageContent.putContentValuesNotNull(values, "_sub_uri", syncFile.sub_uri);
			MessageContent.putContentValuesNotNull(values, "_time", syncFile.time);
			MessageContent.putContentValuesNotNull(values, "_update_time", syncFile.update_time);
			MessageContent.putContentValuesNotNull(values, "_rotate", syncFile.rotate);
			MessageContent.putContentValuesNotNull(values, "_local_date", syncFile.local_date);
		}
		return values;
	}

	@Override
	public void fromCursor(Cursor cursor) {
		if (cursor == null) {
			return;
		}
		if (syncFile == null) {
			syncFile = new SyncFile();
		}
		// Each column is read only if the cursor has it. Fields missing from the projection keep
		// their current values.
		int index = cursor.getColumnIndex("_id");
		if (index != -1)
			databaseId = cursor.getLong(index);
		index = cursor.getColumnIndex("_local_path");
		if (index != -1)
			localPath = cursor.getString(index);
		index = cursor.getColumnIndex("_file_name");
		if (index != -1)
			fileName = cursor.getString(index);
		index = cursor.getColumnIndex("_server_id");
		if (index != -1)
			serverId = cursor.getString(index);
		index = cursor.getColumnIndex("_locate");
		if (index != -1)
			locate = cursor.getInt(index);
		index = cursor.getColumnIndex("_file_id");
		if (index != -1)
			syncFile.file_id = cursor.getString(index);
		index = cursor.getColumnIndex("_parent_id");
		if (index != -1)
			syncFile.parent_id = cursor.getString(index);
		index = cursor.getColumnIndex("_name");
		if (index != -1)
			syncFile.name = cursor.getString(index);
		index = cursor.getColumnIndex("_type");
		if (index != -1)
			syncFile.type = cursor.getString(index);
		index = cursor.getColumnIndex("_meta_data");
		if (index != -1)
			syncFile.meta_data = cursor.getString(index);
		index = cursor.getColumnIndex("_uri");
		if (index != -1)
			syncFile.uri = cursor.getString(index);
		index = cursor.getColumnIndex("_sub_uri");
		if (index != -1)
			syncFile.sub_uri = cursor.getString(index);
		index = cursor.getColumnIndex("_time");
		if (index != -1)
			syncFile.time = cursor.getString(index);
		index = cursor.getColumnIndex("_update_time");
		if (index != -1)
			syncFile.update_time = cursor.getString(index);
		index = cursor.getColumnIndex("_rotate");
		if (index != -1)
			syncFile.rotate = cursor.getString(index);
		index = cursor.getColumnIndex("_local_date");
		if (index != -1)
			syncFile.local_date = cursor.getString(index);
		// local_uri is not a column of its own. It always follows the local path read here.
		syncFile.local_uri = localPath;
	}

	/** Two cache files are equal when they name the same local file with the same server file. */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CacheFile)) {
			return false;
		}
		CacheFile other = (CacheFile) o;
		// Local path and server id must match before the SyncFiles are compared.
		if (!TextUtils.equals(localPath, other.localPath) || !TextUtils.equals(serverId, other.serverId)) {
			return false;
		}
		if (syncFile == null || other.syncFile == null) {
			return syncFile == other.syncFile;
		}
		return syncFile.equals(other.syncFile);
	}

	@Override
	public int hashCode() {
		// Only localPath is hashed: equal files share it, so equal objects hash alike.
		return localPath == null ? 0 : localPath.hashCode();
	}
}
