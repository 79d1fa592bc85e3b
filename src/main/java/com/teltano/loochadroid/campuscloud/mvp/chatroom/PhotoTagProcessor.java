/*
 * Fetches the photo tags of one type on a background executor, then replaces the whole local tag
 * table with them in a submitted database task and notifies observers of the tag URI. Selecting or
 * unselecting a tag posts the user, photo and tag ids to one of two endpoints on the caller's
 * thread, and any failure is thrown to the caller. onRefresh empties the table through the same
 * kind of database task.
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import android.database.sqlite.SQLiteDatabase;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CachePhotoTag;
import com.teltano.loochadroid.campuscloud.mvp.model.PhotoTagService;
import com.teltano.loochadroid.database.BackgroundExecutor;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.ServerResponsePhoto;
import com.teltano.loochadroid.model.server.campus.PhotoTag;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements PhotoTagService: the photo tags are fetched into "_photo_tag" in place of those
 * kept, and the marks of the user on a photo are sent to the server.
 */
public class PhotoTagProcessor implements PhotoTagService {

	/**
	 * The one table that saveTags refills and onRefresh empties.
	 */
	private static final String TABLE = "_photo_tag";

	@Override
	public void requestPhotoTags(final int type) {
		// The method returns at once; any failure of the fetch or parse is printed inside run and
		// never reaches the caller.
		LoochaExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("user_id", LoochaCookie.getLoochaUserId());
					List<ParamEntity> list = new ArrayList<ParamEntity>();
					ParamSendEntity param = new ParamSendEntity();
					param.setParaName("type");
					// type travels as text in the entity list, e.g. 2 is sent as "2", while
					// user_id goes in the parameter map.
					param.setContenBody(String.valueOf(type));
					list.add(param);
					ServerResponsePhoto response = NewBaseProcessor.queryFromCloud(params, ApiUrls.PHOTO_TAGS, list, ServerResponsePhoto.class);
					// Without a response or tag block nothing is saved and the old tags remain; a
					// block whose list is empty or null still empties the table.
					if (response != null && response.photoTags != null) {
						saveTags(response.photoTags.getList());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void saveTags(final List<PhotoTag> tags) {
		DatabaseManager.getInstance().submit(new BackgroundExecutor.DatabaseTask() {
			@Override
			public boolean execute() throws Exception {
				SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
				db.beginTransaction();
				try {
					// If an insert throws, the exception leaves the try, endTransaction rolls back
					// this delete too, and notifyChanged is skipped.
					db.delete(TABLE, null, null);
					if (tags != null) {
						for (PhotoTag tag : tags) {
							db.replace(TABLE, null, new CachePhotoTag().fillContentValues(null, tag));
						}
					}
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				notifyChanged();
				return false;
			}
		});
	}

	@Override
	public void selectTag(long photoId, long tagId) throws ConnectException, HttpException, HttpRequestStatusException {
		mark(ApiUrls.PHOTO_TAG_SELECT, photoId, tagId);
	}

	@Override
	public void unselectTag(long photoId, long tagId) throws ConnectException, HttpException, HttpRequestStatusException {
		mark(ApiUrls.PHOTO_TAG_UNSELECT, photoId, tagId);
	}

	/**
	 * Shared by select and unselect, which differ only in endpoint; the server's reply is not
	 * read.
	 */
	private void mark(UrlConstant url, long photoId, long tagId) throws ConnectException, HttpException, HttpRequestStatusException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", LoochaCookie.getLoochaUserId());
		params.put("photo_id", String.valueOf(photoId));
		params.put("tag_id", String.valueOf(tagId));
		NewBaseProcessor.postToCloud(params, url);
	}

	@Override
	public void onRefresh() {
		DatabaseManager.getInstance().submit(new BackgroundExecutor.DatabaseTask() {
			@Override
			public boolean execute() throws Exception {
				// Unlike saveTags, this deletes outside a transaction and then notifies observers
				// of the tag URI.
				DatabaseManager.getInstance().getWritableDatabase().delete(TABLE, null, null);
				notifyChanged();
				return false;
			}
		});
	}

	private void notifyChanged() {
		AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.PHOTO_TAG_URI, null);
	}
}
