/*
 * Caches two paged per-school message lists, answers and secondary, from the server into the
 * shared _meme_secondary table and notifies MEME_SECONDARY_URI observers. Each loader keeps its
 * own entry in pairCache, keyed by table prefix and school id, holding the next page index and an
 * end-of-list flag. Both loaders stamp schoolId on each message and pass queueQueryWithCache a
 * selection string that scopes the cached rows to that school and to the list's _mtype values.
 * Rows are removed by message id on the DB thread, or by fail job id on the caller's thread.
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheSpeakMessage;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.SpeakMsgResponse;
import com.teltano.loochadroid.model.server.campus.SpeakMessage;
import com.teltano.loochadroid.campuscloud.mvp.model.SpaceMessageDao;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.campuscloud.mvp.model.AdvertService;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.PairCache;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SpeakMessageCache extends NewBaseProcessor<SpeakMessage> implements SpaceMessageDao<SpeakMessage> {
    /**
     * Holds, per unique key, the pair (next index, all flag) from the last page loaded. The
     * loaders use it to continue paging and to stop once the server has reported the end.
     */
    PairCache pairCache = new PairCache();

    /**
     * Returns an id below every existing _id. The query sorts _id ascending with limit 1. For
     * example, a smallest id of -3 gives -4, while a smallest id of 5, or an empty table, gives
     * -1.
     */
    @Override
    public int getMinId() {
        int result = -1;
        SQLiteDatabase database = DatabaseManager.getInstance().getReadableDatabase();
        Cursor cursor = database.query(getTableName(), new String[]{"_id"}, null, null, null, null, "_id", "" + 1);
        if (null != cursor) {
            try {
                boolean hasData = cursor.moveToFirst();
                if (hasData) {
                    int id = cursor.getInt(0);
                    if (id < 0) {
                        result = id - 1;
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public String getTableName() {
        return "_meme_secondary";
    }

    @Override
    public String loadAnswers(String index, String schoolId) throws HttpRequestStatusException, HttpException, ConnectException {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", LoochaCookie.getLoochaUserId());
        params.put("schoolId", schoolId);
        String uniqueKey = "_meme_answer_" + schoolId;
        Pair<String, String> cache = pairCache.getPair(uniqueKey);
        // Paging works like this. Index "0" always requests "0". Otherwise the saved next index is
        // used, unless the saved all flag is true. For example, index "3" with a cache of
        // ("25","false") requests "25", but with ("25","true") it returns null without any network
        // call.
        String requestIndex = null != cache ? cache.first : null;
        if (!TextUtils.isEmpty(requestIndex) && !TextUtils.equals(index, "0")) {
            if (null != cache && ConvertUtil.stringToBoolean(cache.second)) {
                return null;
            }
        } else {
            requestIndex = "0";
        }

        List<ParamEntity> entityList = new ArrayList<ParamEntity>();
        ParamSendEntity paramSendEntity = new ParamSendEntity();
        paramSendEntity.setParaName("index");
        paramSendEntity.setContenBody(requestIndex);
        entityList.add(paramSendEntity);
        SpeakMsgResponse chatroomResponse = queryFromCloud(params, ApiUrls.URL_MEME_ANSWER, entityList, SpeakMsgResponse.class);
        if (null != chatroomResponse && null != chatroomResponse.mmSchoolHome) {

            if (null != chatroomResponse.mmSchoolHome.getList()) {
                Iterator<SpeakMessage> iterator = chatroomResponse.mmSchoolHome.getList().iterator();
                while (iterator.hasNext()) {
                    SpeakMessage message = iterator.next();
                    // Stamps the school on every item so cached rows carry the _school_group_id
                    // that the selection below filters on.
                    message.schoolId = ConvertUtil.stringToLong(schoolId);
                }
            }
            StringBuilder selection = new StringBuilder();
            // Limits the cache rows handled by queueQueryWithCache to this school's status-0
            // messages with either of the two answer _mtype values. The secondary list uses a
            // different filter on the same table.
            selection.append("_school_group_id").append("==").append(schoolId);
            selection.append(" AND ").append("_status").append(" == ").append(0);
            selection.append(" AND (");
            selection.append("_mtype").append(" == ").append(String.valueOf(40001609));
            selection.append(" OR ").append("_mtype").append(" == ").append(String.valueOf(40001610));
            selection.append(")");
            // The last argument is true only for the first page (index "0").
            queueQueryWithCache(chatroomResponse.mmSchoolHome, uniqueKey, ConvertUtil.stringToInt(index), null, selection.toString(), SpaceMessageDao.class, TextUtils.equals(index, "0") ? true : false);
            // Saved after the cache write so the next non-zero index continues from the server's
            // index. Once the server's all flag is saved as true, later pages stop.
            pairCache.putPair(uniqueKey, chatroomResponse.mmSchoolHome.getIndex(), chatroomResponse.mmSchoolHome.getAll());
            // Returns the image string from the server's page. The result is null when the
            // response or mmSchoolHome is missing, and in that case pairCache is left unchanged.
            return chatroomResponse.mmSchoolHome.image;
        }
        return null;
    }

    /**
     * Same paging as loadAnswers but against the secondary endpoint. It uses its own pairCache key
     * and sends the school as school_id.
     */
    @Override
    public String loadSecondary(String index, String schoolId) throws HttpRequestStatusException, HttpException, ConnectException {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", LoochaCookie.getLoochaUserId());
        params.put("school_id", schoolId);
        String uniqueKey = "_meme_secondary_" + schoolId;
        Pair<String, String> cache = pairCache.getPair(uniqueKey);
        String requestIndex = null != cache ? cache.first : null;
        if (!TextUtils.isEmpty(requestIndex) && !TextUtils.equals(index, "0")) {
            if (null != cache && ConvertUtil.stringToBoolean(cache.second)) {
                return null;
            }
        } else {
            requestIndex = "0";
        }
        List<ParamEntity> entityList = new ArrayList<ParamEntity>();
        ParamEntity paramSendEntity = new ParamSendEntity();
        paramSendEntity.setParaName("index");
        paramSendEntity.setContenBody(requestIndex);
        entityList.add(paramSendEntity);
        SpeakMsgResponse chatroomResponse = queryFromCloud(params, ApiUrls.URL_MEME_SECONDARY, entityList, SpeakMsgResponse.class);
        if (null != chatroomResponse && null != chatroomResponse.mmSchoolHome) {

            if (null != chatroomResponse.mmSchoolHome.getList()) {
                Iterator<SpeakMessage> iterator = chatroomResponse.mmSchoolHome.getList().iterator();
                while (iterator.hasNext()) {
                    SpeakMessage message = iterator.next();
                    message.schoolId = ConvertUtil.stringToLong(schoolId);
                }
            }
            StringBuilder selection = new StringBuilder();
            // Keeps this school's status-0 rows except those with _mtype 40001609.
            selection.append("_school_group_id").append("==").append(schoolId);
            selection.append(" AND ").append("_mtype").append(" != ").append(40001609);
            selection.append(" AND ").append("_status").append(" == ").append(0);
            queueQueryWithCache(chatroomResponse.mmSchoolHome, uniqueKey, ConvertUtil.stringToInt(index), null, selection.toString(), SpaceMessageDao.class, TextUtils.equals(index, "0") ? true : false);
            pairCache.putPair(uniqueKey, chatroomResponse.mmSchoolHome.getIndex(), chatroomResponse.mmSchoolHome.getAll());
            return chatroomResponse.mmSchoolHome.image;
        }
        return null;
    }

    @Override
    public void deleteById(final String msgId) {
        // Deletes on the DB thread and notifies only when at least one row matched msgId.
        runOnDbThread(new Runnable() {
            @Override
            public void run() {
                DatabaseManager mDatabaseManager = DatabaseManager.getInstance();
                SQLiteDatabase writableDatabase = mDatabaseManager.getWritableDatabase();
                int result = writableDatabase.delete(getTableName(), "_msg_id =? ", new String[]{msgId});
                if (result > 0) {
                    notifyDataChanged();
                }
            }
        });
    }

    @Override
    public boolean notifyDataChanged() {
        AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.MEME_SECONDARY_URI, null);
        // The return value is always false. Observers of MEME_SECONDARY_URI refresh on the change
        // event.
        return false;
    }

    @Override
    public void saveEntityToDb(SpeakMessage data, SQLiteDatabase database) throws Exception {
        CacheSpeakMessage msg = new CacheSpeakMessage();
        // fillContentValues builds the row from a fresh CacheSpeakMessage, and
        // DatabaseManager.insert writes it with the caller's database handle.
        ContentValues values = msg.fillContentValues(null, data);
        DatabaseManager.insert(database, getTableName(), values);
    }

    @Override
    public void deleteByFailJobId(Long failJobId) {
        // Unlike deleteById, this runs synchronously on the calling thread with a bound parameter,
        // and notifies only when a row was deleted.
        DatabaseManager mDatabaseManager = DatabaseManager.getInstance();
        SQLiteDatabase writableDatabase = mDatabaseManager.getWritableDatabase();
        int result = writableDatabase.delete(getTableName(), "_fail_job_id" + "=?", new String[]{String.valueOf(failJobId)});
        if (result > 0) {
            notifyDataChanged();
        }
    }

    /** Refreshes the school's meme adverts along with its memes. */
    @Override
    public void syncAdverts(String schoolGroupId) throws ConnectException, HttpException, HttpRequestStatusException {
        ProcessorFactory.getProcessor(AdvertService.class).syncAdvertInfos();
    }
}
