package com.teltano.loochadroid.service;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.FileSendEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.ServerResponse;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Uploads a local file to the upload server, as the user or as the anonymous visitor, and gives
 * the server's record of it (its file id and addresses).
 */
public class AvatarUploader {

	/**
	 * @param type the kind of upload the server is told (1 an avatar or a picture, 2 a picture to
	 *             check, 3 an anonymous avatar)
	 * @return the file id the server gave
	 */
	public static long upload(boolean visitor, String path, int type, UrlConstant url)
			throws HttpRequestStatusException, HttpException, ConnectException {
		// The server gives the file id as a string, and it is turned into a long here.
		return ConvertUtil.stringToLong(post(visitor, path, type, url).file_id);
	}

	/**
	 * Uploads the cached file (of its own SyncFile type) and keeps the server's record in it.
	 */
	public static SyncFile upload(CacheFile file, boolean visitor) throws HttpRequestStatusException, HttpException, ConnectException {
		// The upload type is the file's own, and the address is always UPLOAD_FILE.
		SyncFile syncFile = post(visitor, file.localPath, file.getType(), UrlConstant.UPLOAD_FILE);
		// The record keeps the local path, so callers can read it again (sendChat fills a missing
		// localPath from it).
		syncFile.local_uri = file.localPath;
		// The server's record may come without meta data, and then the earlier record's meta data
		// is kept.
		if (syncFile.meta_data == null && file.syncFile != null) {
			syncFile.meta_data = file.syncFile.meta_data;
		}
		// The file is changed only after the post returned a record, so a failed upload leaves its
		// earlier record in place.
		file.syncFile = syncFile;
		file.serverId = syncFile.file_id;
		file.locate = 1;
		return syncFile;
	}

	static SyncFile post(boolean visitor, String path, int type, UrlConstant url)
			throws HttpRequestStatusException, HttpException, ConnectException {
		HashMap<String, String> headers = new HashMap<String, String>();
		// The visitor uploads under its anonymous id, and the user under the user id.
		headers.put("user_id", visitor ? LoochaCookie.getVisitorAnonymousId() : LoochaCookie.getLoochaUserId());
		List<ParamEntity> params = new ArrayList<ParamEntity>();
		FileSendEntity file = new FileSendEntity();
		file.setParaName("file");
		file.setContenBody(path);
		params.add(file);
		ParamSendEntity typeParam = new ParamSendEntity();
		typeParam.setParaName("type");
		typeParam.setContenBody(String.valueOf(type));
		params.add(typeParam);
		ServerResponse response = NewBaseProcessor.postToCloud(headers, url, params, ServerResponse.class);
		if (response == null || response.syncfile == null) {
			// A missing record counts as status "-1", which MessageSender's callbacks receive as
			// -1, the same code as no connection.
			throw new HttpRequestStatusException(String.valueOf(-1));
		}
		return response.syncfile;
	}
}
