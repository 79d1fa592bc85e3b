package com.teltano.loochadroid.service;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.utils.LogUtil2;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns the items of a message (as MessageContent.getContentList gives them) into its contents:
 * a text becomes a text content (type 0), a content stays as it is, a local file (CacheFile) is
 * uploaded first and becomes a file content (type 7) that holds the server's record of the file.
 */
public class CacheFileConverter implements ContentConverter<CacheFile> {

	/**
	 * The order of the items is kept. A null list gives no contents, null items are dropped
	 * silently, and other types are dropped with a log line.
	 */
	public static ArrayList<MContent> convert(List<?> items, boolean visitor) throws HttpRequestStatusException, HttpException, ConnectException {
		ArrayList<MContent> contents = new ArrayList<MContent>();
		if (items == null) {
			return contents;
		}
		for (Object item : items) {
			if (item instanceof MContent) {
				contents.add((MContent) item);
			} else if (item instanceof CacheFile) {
				// Files are uploaded one by one in this loop. A failed upload throws out of
				// convert, and the files uploaded before it keep their record.
				contents.add(toContent((CacheFile) item, visitor));
			} else if (item instanceof String) {
				MContent text = new MContent();
				text.setType(String.valueOf(MContent.TYPE_MESSAGE));
				text.setMessage((String) item);
				contents.add(text);
			} else if (item != null) {
				LogUtil2.warn("CacheFileConverter", "no content for ", item.getClass().getName());
			}
		}
		return contents;
	}

	static MContent toContent(CacheFile file, boolean visitor) throws HttpRequestStatusException, HttpException, ConnectException {
		// A file that hasUpload reports as uploaded is not sent again, and its record is reused.
		SyncFile syncFile = file.hasUpload() ? file.syncFile : AvatarUploader.upload(file, visitor);
		MContent content = new MContent();
		content.setType(String.valueOf(MContent.TYPE_FILE));
		// The content's item is the server's file id.
		content.setItem(syncFile.file_id);
		content.setObject_data(syncFile);
		return content;
	}

	@Override
	public MContent convert(CacheFile item, boolean visitor) throws Exception {
		return toContent(item, visitor);
	}
}
