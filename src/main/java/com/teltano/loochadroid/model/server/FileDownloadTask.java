/*
 * Describes a downloadable file by URL, name and image, with an optional FileDownload for
 * progress. Instances come from JSON or are rebuilt from a database row by readFromCursor, and
 * getFileName derives a display name from the URL.
 */
package com.teltano.loochadroid.model.server;

import android.database.Cursor;
import android.text.TextUtils;

import com.teltano.loochadroid.utils.StringUtil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FileDownloadTask extends BaseServerEntity {

	public String downloadFileUrl;
	public String fileName;
	public String image;

	public FileDownload fileDownload;

	/**
	 * Two tasks match when they are the same object or their URLs are equal; TextUtils.equals also
	 * treats two null URLs as equal.
	 */
	public boolean equalsTo(FileDownloadTask target) {
		if (target != null) {
			if (this == target) {
				return true;
			}
			if (TextUtils.equals(downloadFileUrl, target.downloadFileUrl)) {
				return true;
			}
		}
		return false;
	}

	public String getFileName() {
		// With no URL, the fileName field is returned instead.
		if (!StringUtil.isEmpty(downloadFileUrl)) {
			int start = 0;
			if (downloadFileUrl.contains("/")) {
				start = downloadFileUrl.lastIndexOf("/") + 1;
			}
			int end = downloadFileUrl.length();
			// If a question mark comes before the last slash, start is taken from the last
			// slash before the question mark.
			if (downloadFileUrl.contains("?")) {
				end = downloadFileUrl.indexOf("?");
			}
			if (start > end) {
				start = downloadFileUrl.lastIndexOf("/", end) + 1;
			}
			CharSequence nameChars = downloadFileUrl.subSequence(start, end);
			if (nameChars == null) {
				return downloadFileUrl;
			} else {
				return nameChars.toString();
			}
		} else {
			return this.fileName;
		}
	}

	/**
	 * Expects the columns _id, _file_name, _image and _url in the cursor's current row.
	 */
	public void readFromCursor(Cursor cursor) {
		setId(cursor.getString(cursor.getColumnIndex("_id")));
		fileName = cursor.getString(cursor.getColumnIndex("_file_name"));
		image = cursor.getString(cursor.getColumnIndex("_image"));
		downloadFileUrl = cursor.getString(cursor.getColumnIndex("_url"));
	}

}
