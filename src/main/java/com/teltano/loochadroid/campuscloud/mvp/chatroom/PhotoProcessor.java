/*
 * Loads photo lists, single photos and photo details from the server, and caches PhotoInfo rows in
 * "_photo_info" keyed by id, type and gender. fetchPhotoInfos builds its parameters from the list
 * type and stamps that type on every returned item. For list types other than 3, 4 and 5 it queues
 * the page for local caching. fetchPhotoDetail writes the returned visit count to the stored rows
 * on the database thread. fetchPhotoSimpleInfos pages through one user's photos using a cursor
 * kept per user in the PairStore field: index "0" resets it, and any other index continues from
 * the stored value. The server's next index and the same store are then passed to
 * UniverseDataProcessor.saveCollection.
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CachePersonalPhoto;
import com.teltano.loochadroid.cachebean.UniverseDataCollection;
import com.teltano.loochadroid.campuscloud.mvp.model.PhotoService;
import com.teltano.loochadroid.database.BackgroundExecutor;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.ServerResponsePhoto;
import com.teltano.loochadroid.model.server.campus.PhotoDetail;
import com.teltano.loochadroid.model.server.campus.PhotoInfo;
import com.teltano.loochadroid.model.server.campus.PhotoInfos;
import com.teltano.loochadroid.model.server.campus.PhotoSimpleInfo;
import com.teltano.loochadroid.model.server.campus.PhotoSimpleInfos;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.PairStore;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.provider.processor.UniverseDataProcessor;
import com.teltano.loochadroid.utils.PairCache;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoProcessor extends NewBaseProcessor<PhotoInfo>
		implements PhotoService {

    /**
     * Paging cursors for fetchPhotoSimpleInfos, keyed "photosimpleinfo_<userId>". The pair's first
     * element is read as the page index to request. It is shared by all calls on this processor
     * instance.
     */
    private PairStore cache = new PairCache();

    /**
     * Does nothing for an empty count. Otherwise it queues a task with priority -1 that writes
     * _count on the database thread, then notifies observers. The caller does not wait for the
     * write.
     */
    private void updateCount(final long photoID, final String count) {
        if (TextUtils.isEmpty(count))
            return;
        BackgroundExecutor.DatabaseTask task = new BackgroundExecutor.DatabaseTask() {
            @Override
            public boolean execute() throws Exception {
                SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("_count", count);
                // The update matches _id only, so every cached row of this photo gets the count,
                // whatever its type or gender.
                db.update(getTableName(), values, "_id" + "=?",
                        new String[]{String.valueOf(photoID)});
                notifyDataChanged();
                return false;
            }
        };
        task.setPriority(-1);
        runOnDbThread(task);
    }

	/**
	 * Maps a PhotoInfo onto a new ContentValues through CachePersonalPhoto; saveEntityToDb uses
	 * it.
	 */
	protected ContentValues toContentValues(PhotoInfo entity) {
		return new CachePersonalPhoto().fillContentValues(new ContentValues(), entity);
	}

	/**
	 * Requests the detail with display=1. When a response arrives it returns response.photoDetail,
	 * which may be null, and schedules the visit-count write only for a non-null detail.
	 */
	@Override
	public PhotoDetail fetchPhotoDetail(long photoId)
			throws HttpRequestStatusException, HttpException, ConnectException {
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("user_id", LoochaCookie.getLoochaUserId());
		paras.put("photo_id", String.valueOf(photoId));
		List<ParamEntity> params = new ArrayList<ParamEntity>();
		ParamEntity param = new ParamSendEntity();
		param.setParaName("display");
		param.setContenBody("1");
		params.add(param);
		ServerResponsePhoto response = this.queryFromCloud(paras, ApiUrls.PHOTO_DETAIL,
				params, ServerResponsePhoto.class);
        if (response != null) {
            if (response.photoDetail != null)
                updateCount(photoId, response.photoDetail.visitCount);
            return response.photoDetail;
        } else
		    return null;
	}

	/**
	 * Checks required inputs before any request: types 3 and 5 need schoolName and type 4 needs
	 * tagId, and a missing one returns null. Pages hold 24 items and carry v=1. A reply with no
	 * items also returns null.
	 */
	@Override
	public PhotoInfos fetchPhotoInfos(int type, int pGender, String schoolName,
			String tagId, int distance, String x, String y, String index)
			throws HttpRequestStatusException, HttpException, ConnectException {
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("user_id", LoochaCookie.getLoochaUserId());
		List<ParamEntity> params = new ArrayList<ParamEntity>();
		ParamEntity param = new ParamSendEntity();
		param.setParaName("type");
		param.setContenBody(String.valueOf(type));
		params.add(param);
		// Type 3 is handled only here; the block below tests 5, then 4, so each type adds
		// school_name or tag_id at most once.
		if (type == 3) {
			if (TextUtils.isEmpty(schoolName)) {
				return null;
			}
			param = new ParamSendEntity();
			param.setParaName("school_name");
			param.setContenBody(schoolName);
			params.add(param);
		}
		if (type == 5) {
			if (TextUtils.isEmpty(schoolName)) {
				return null;
			}
			param = new ParamSendEntity();
			param.setParaName("school_name");
			param.setContenBody(schoolName);
			params.add(param);
		} else if (type == 4) {
			if (TextUtils.isEmpty(tagId)) {
				return null;
			}
			param = new ParamSendEntity();
			param.setParaName("tag_id");
			param.setContenBody(tagId);
			params.add(param);
		}
		param = new ParamSendEntity();
		param.setParaName("gender");
		param.setContenBody(String.valueOf(pGender));
		params.add(param);
		param = new ParamSendEntity();
		param.setParaName("index");
		param.setContenBody(index);
		params.add(param);

		param = new ParamSendEntity();
		param.setParaName("limit");
		param.setContenBody(String.valueOf(24));
		params.add(param);
		// Coordinates are sent only when both are non-empty; if one is missing, neither is added.
		if (!TextUtils.isEmpty(x) && !TextUtils.isEmpty(y)) {
			param = new ParamSendEntity();
			param.setParaName("x");
			param.setContenBody(y);
			params.add(param);
			param = new ParamSendEntity();
			param.setParaName("y");
			param.setContenBody(x);
			params.add(param);
		}

		param = new ParamSendEntity();
		param.setParaName("distance");
		param.setContenBody(String.valueOf(distance));
		params.add(param);
		param = new ParamSendEntity();
		param.setParaName("v");
		param.setContenBody("1");
		params.add(param);
		ServerResponsePhoto response = this.queryFromCloud(paras, ApiUrls.PHOTO_INFOS,
				params, ServerResponsePhoto.class);
		if (response != null && response.photoInfos != null
				&& !response.photoInfos.getList().isEmpty()) {
			// Each returned item is stamped with the requested type because saveEntityToDb uses
			// the type as part of the row key.
			for (PhotoInfo info : response.photoInfos.getList()) {
				info.type = type;
			}
			// Only types other than 3, 4 and 5 are queued for caching. The selection passed for
			// type 1 and gender 2 reads "_type=1 AND _photo_gender='2'". Here index must parse as
			// an int, or a NumberFormatException is thrown.
			if (type != 3
					&& type != 4
					&& type != 5) {
                queueQueryWithPolicy(response.photoInfos,"",Integer.parseInt(index),null,"_type" + "=" + type + " AND " + "_photo_gender" + "='" + pGender + "'",PhotoService.class);
            }
			return response.photoInfos;
		}
		return null;
	}

	/**
	 * Only "0" is treated specially. Any other index continues from the cached cursor, and with no
	 * cursor for this user the method returns null before any request. At the end, index is also
	 * parsed as an int.
	 */
	@Override
	public PhotoSimpleInfos fetchPhotoSimpleInfos(String userId, String index)
			throws HttpRequestStatusException, HttpException, ConnectException {
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("user_id", LoochaCookie.getLoochaUserId());
		paras.put("other_user_id", userId);
        String referCacheID = "photosimpleinfo_" + userId;
        Pair<String,String> cachePair = cache.getPair(referCacheID);
        String referPageIndex = "0";
        String currentPageIndex;
        PhotoSimpleInfos photoSimpleInfos;
        // index "0" restarts paging; otherwise continue from the cached index
        if ("0".equals(index)){
            currentPageIndex = referPageIndex;
            // Stores "0" under the user's key before the request, so the first page starts a new
            // cursor.
            cache.save(null,referCacheID,referPageIndex,null);
        }
        else {
            currentPageIndex = cachePair != null ? cachePair.first : null;
            if (null == currentPageIndex)
                return null;
        }
		List<ParamEntity> params = new ArrayList<ParamEntity>();
		ParamEntity param = new ParamSendEntity();
		param.setParaName("index");
		param.setContenBody(currentPageIndex);
		params.add(param);
		param = new ParamSendEntity();
		param.setParaName("limit");
		param.setContenBody(String.valueOf(24));
		params.add(param);
		ServerResponsePhoto response = this.queryFromCloud(paras, ApiUrls.PHOTO_SIMPLE_INFOS,
				params, ServerResponsePhoto.class);
		if (response != null && response.photoSimpleInfos != null) {
            photoSimpleInfos = response.photoSimpleInfos;
            UniverseDataCollection<PhotoSimpleInfo> photoSimpleInfoCollection = new UniverseDataCollection<>();
            photoSimpleInfoCollection.userId = userId;
            photoSimpleInfoCollection.type = PhotoSimpleInfo.class.getName();
            photoSimpleInfoCollection.dataList = response.photoSimpleInfos.infos;
            // Saves the page as a collection typed by PhotoSimpleInfo's class name for this user.
            // It passes the server's returned index, the parsed request index and the shared
            // cursor store.
            ProcessorFactory.getProcessor(UniverseDataProcessor.class).saveCollection(photoSimpleInfoCollection,referCacheID,response.photoSimpleInfos.index,null,"false",Integer.parseInt(index),cache);
            return photoSimpleInfos;
		}
		return null;
	}

    /**
     * Updates or inserts the row matching id, type and gender together, so the same photo keeps
     * separate rows for each list type and gender.
     */
    @Override
    public void saveEntityToDb(PhotoInfo photoInfo, SQLiteDatabase database)
            throws Exception {
        DatabaseManager.updateOrInsert(database, getTableName(), toContentValues(photoInfo),
                "_id" + "=? AND " + "_type" + "=? AND " + "_photo_gender" + "=?", new String[]{photoInfo.getId(), String.valueOf(
                        photoInfo.type), photoInfo.pGender});
    }

    @Override
    public boolean notifyDataChanged(){
        AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.PHOTO_INFO_URI, null);
        return true;
    }

    @Override
    public String getTableName(){
        return "_photo_info";
    }

	/**
	 * Returns the server's photoInfo without caching it; a null response gives null.
	 */
	@Override
	public PhotoInfo fetchPhotoInfo(long photoId)
			throws HttpRequestStatusException, HttpException, ConnectException {
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("user_id", LoochaCookie.getLoochaUserId());
		paras.put("photo_id", String.valueOf(photoId));
		ServerResponsePhoto response = this.queryFromCloud(paras,
				ApiUrls.PHOTO_INFO, null, ServerResponsePhoto.class);
		if (response != null) {
			return response.photoInfo;
		} else {
			return null;
		}
	}
}
