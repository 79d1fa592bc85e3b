/*
 * Keeps a local SQLite table of speak messages in step with the server and tells content observers
 * when it changes. Paged fetches send the server a refresh or "before" cursor taken from
 * CacheProcessor's cached range, then hand the result to the inherited queue helpers with the same
 * cache key. Most writes to the table, and to the classify table, are passed to runOnDbThread.
 * Other calls are run right away on the writable database. Rows are told apart by _id, _msg_id,
 * _flag and _fail_job_id, and status 1 is written as -2 wherever a message row is saved.
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import cache.disk.CacheHandle;
import cache.disk.CacheStore;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheSpeakMessage;
import com.teltano.loochadroid.campuscloud.mvp.model.CacheSpeakMessageProcessor;
import com.teltano.loochadroid.campuscloud.mvp.model.ClassifyProcessor;
import com.teltano.loochadroid.campuscloud.mvp.model.MessageService;
import com.teltano.loochadroid.campuscloud.mvp.model.RecommendInfoRepository;
import com.teltano.loochadroid.campuscloud.mvp.model.ThemeDetailService;
import com.teltano.loochadroid.database.BackgroundExecutor;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.model.server.CollectionBase;
import com.teltano.loochadroid.model.server.SchoolmateServerResponse;
import com.teltano.loochadroid.model.server.ServerEntity;
import com.teltano.loochadroid.model.server.SpeakMsgResponse;
import com.teltano.loochadroid.model.server.campus.ClassifyInfo;
import com.teltano.loochadroid.model.server.campus.SayMedia;
import com.teltano.loochadroid.model.server.campus.SpeakMessage;
import com.teltano.loochadroid.model.server.campus.ThemeList;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.CacheProcessor;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each network call builds a user_id map plus a list of named parameters and goes through the
 * inherited queryFromCloud. Each local change ends by firing SPEAK_LIST_URI and/or
 * SPEAK_MESSAGE_URI, except the fail-job, flag and single-id deletes.
 */
public class SpeakMessageProcessor extends NewBaseProcessor implements MessageService{
    /**
     * Sent as the "v" parameter on both classify list requests, so it reaches the server as the
     * string "10".
     */
    private static final String apiVersion = String.valueOf(10);

    /**
     * Schedules the pruning once for every new instance. 604800000 ms is 7 × 24 × 3600 × 1000, so
     * the cutoff is the current time minus seven days, and only rows with _flag 0 are pruned.
     */
    public SpeakMessageProcessor(){
        //删除缓存超过一周的数据
        runOnDbThread(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
                // The _recommend_info delete must come first. Its subquery picks ids from the
                // speak table, and those rows are gone once the second delete has run.
                db.delete("_recommend_info",
                        "_id in ( select _id from "+getTableName()+" where _fetch_time <? and _flag =0)",
                        new String[] { System.currentTimeMillis() - 604800000L + "" });
                db.delete(getTableName(),
                        "_fetch_time <? and _flag =0",
                        new String[] { System.currentTimeMillis() - 604800000L + "" });
            }
        });
    }

    /**
     * Used below on statistic counts, so a count of 0 is handled the same as a missing one.
     */
    private boolean isEmptyId(Long id) {
        if(id == null || id == 0){
            return true;
        }
        return false;
    }

    /**
     * Only rows with _flag 0 match, so a row with the same _id under another flag is kept. Returns
     * the number of rows deleted.
     */
    @Override
    public int deleteById(String id, SQLiteDatabase db) throws Exception {
        return db.delete(getTableName(), "_id=? and _flag = 0", new String[] { id });
    }

    /**
     * fetchType "0" means a refresh, and any other value loads the next older page. Returns the
     * classify's master value, or null when there is nothing more to load or the response has no
     * classify info.
     */
    @Override
    public Integer fetchClassifySpeaks(String fetchType, String id) throws HttpRequestStatusException, HttpException, ConnectException {
        Map<String, String> result = new HashMap<String, String>();
        String userId = LoochaCookie.getLoochaUserId();
        result.put("user_id", userId);
        result.put("classifyId", id);
        // The key joins the id with the literal "false", so id "7" gives "_classify_info_7false".
        // The same key is read here and passed on to queueQueryWithCache.
        final String cacheKey = "_classify_info_" + id + "false";
        final CacheProcessor cacheProcessor = CacheProcessor.getInstance();
        Pair<String,String> pair=cacheProcessor.getCachedRange(cacheKey);
        String after;
        String before;
        // A refresh always starts again from after="1" with no before cursor. The cached range is
        // then not used at all.
        if(TextUtils.equals(fetchType,"0")){//刷新
            before=null;
            after="1";
        }else{
            // A page load uses the second half of the cached range as the before cursor. An empty
            // value or the text "true" ends paging with null before any request is made.
            before = pair.second;
            if (TextUtils.isEmpty(before) || TextUtils.equals(before,"true")) {
                return null;
            }
            after=null;
        }
        List<ParamEntity> paramList = new ArrayList<ParamEntity>();
        if (!TextUtils.isEmpty(after)){
            ParamSendEntity paramEntity = new ParamSendEntity();
            paramEntity.setParaName("after");
            paramEntity.setContenBody(after);
            paramList.add(paramEntity);
        }
        if (!TextUtils.isEmpty(before)) {
            ParamSendEntity paramEntity = new ParamSendEntity();
            paramEntity.setParaName("before");
            paramEntity.setContenBody(before);
            paramList.add(paramEntity);
        }
        ParamEntity paramEntityV = new ParamSendEntity();
        paramEntityV.setParaName("v");
        paramEntityV.setContenBody(apiVersion);
        paramList.add(paramEntityV);
        ParamEntity modeEntity = new ParamSendEntity();
        modeEntity.setParaName("mode");
        modeEntity.setContenBody("1");
        paramList.add(modeEntity);
        SpeakMsgResponse response = queryFromCloud(result, ApiUrls.SPEAK_CLASSIFY_LIST, paramList, SpeakMsgResponse.class);
        if (response == null || response.classifyInfo == null) {
            return null;
        }
        final ClassifyInfo classifyInfo = response.classifyInfo;
        // The classify record is saved and announced through runOnDbThread, and its errors are
        // only printed. The speak list below is processed whether or not this save works.
        runOnDbThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ProcessorFactory.get(ClassifyProcessor.class).saveEntityToDb(classifyInfo.classify,
                            DatabaseManager.getInstance().getWritableDatabase());
                    ProcessorFactory.get(ClassifyProcessor.class).notifyDataChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        if (classifyInfo.speaks != null) {
            for (SpeakMessage item : classifyInfo.speaks) {
                // Each speak gets the classify id and flag 2. Its template is forced to 2 unless
                // it is 4. These are the values that the where clause built below filters on.
                item.setClassifyId(ConvertUtil.stringToLong(classifyInfo.classify.getId()));
                item.flag = 2;
                if (item.template != 4)
                    item.template = 2;

            }
            CollectionBase<SpeakMessage> collection = new CollectionBase<SpeakMessage>() {
                @Override
                public String getAfter() {
                    return classifyInfo.after == null ? "" : String.valueOf(classifyInfo.after);
                }

                @Override
                public String getAll() {
                    return String.valueOf(classifyInfo.all);
                }

                @Override
                public String getBefore() {
                    // Falls back to "all" when the server sends no before value. For example,
                    // before null and all 120 gives "120", and both null gives "".
                    return classifyInfo.before == null ? (classifyInfo.all == null ? "" : String.valueOf(classifyInfo.all)) : String.valueOf(classifyInfo.before);
                }

                @Override
                public List<SpeakMessage> getList() {
                    return classifyInfo.speaks;
                }
            };
            // Removes rows with a negative _id, status 0 and a template other than 4. Negative ids
            // are the local ids that getMinLocalId hands out.
            deleteWhere("_id < ? and _status = ? and _template <> ?", new String[]{"0",
                    String.valueOf(0),
                    String.valueOf(4)});

            // Selects this classify's rows with status 0 and flag 2, matching the values set on
            // each item above. The last argument tells the helper whether this was a refresh.
            StringBuilder sb = new StringBuilder();
            sb.append("_small_classify_id");
            sb.append(" = ").append(ConvertUtil.stringToLong(classifyInfo.classify.getId()));
            sb.append(" AND ").append("_status").append(" = ").append(0);
            sb.append(" AND ").append("_flag").append(" = 2");
            queueQueryWithCache(collection, cacheKey, ConvertUtil.stringToInt(fetchType), cacheProcessor, sb.toString(), MessageService.class, TextUtils.equals(fetchType, "0"));
        }
        // classifyInfo can't be null here, since the method returned earlier in that case. Only a
        // missing classify gives null at this point.
        if (classifyInfo != null && classifyInfo.classify != null) {
            return classifyInfo.classify.master;
        }
        return null;
    }

    @Override
    public void updateCacheMessage(final CacheSpeakMessage message) {
        if(message == null || TextUtils.isEmpty(message.id)) {
            return;
        }
        runOnDbThread(new BackgroundExecutor.DatabaseTask() {
            @Override
            public boolean execute() throws Exception {
                SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
                // The check runs inside the task, so it changes the shared message object that
                // saveCacheMessage is also given.
                if (message.status != null && message.status == 1){
                    message.status = -2;
                }
                ContentValues values = message.fillContentValues(null, null);
                db.update(getTableName(), values, "_id=? AND _flag=2", new String[] { message.id });
                return false;
            }
        });
        ProcessorFactory.get(CacheSpeakMessageProcessor.class).saveCacheMessage(message);
        notifyDataChanged();
    }

    @Override
    public void updateCacheMessage(CacheSpeakMessage message,SQLiteDatabase db) throws Exception{
        if (message.status == 1){
            message.status = -2;
        }
        ContentValues values = message.fillContentValues(null, null);
        DatabaseManager.update(db,getTableName(), values, "_id=? and _flag =" + message.flag, new String[] { message.id });
        return;
    }

    @Override
    public void saveEntityToDb(ServerEntity entity, SQLiteDatabase db) throws Exception {
        SpeakMessage message = (SpeakMessage) entity;
        saveSpeakMessage(message,db);
    }

    @Override
    public void updateStatus(SpeakMessage message) {
        SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
        ContentValues values = new ContentValues();
        // Status 1 is stored as -2, and any other value, including null, is stored as it is.
        values.put("_status", message.status == 1 ? -2 : message.status);
        // A null fail_job_id is skipped, so the stored one is kept.
        if (message.fail_job_id != null) {
            values.put("_fail_job_id", message.fail_job_id);
        }
        DatabaseManager.update(db, getTableName(), values, "_msg_id =? " , new String[] {
                String.valueOf(message.getId()) });
        return;
    }

    @Override
    public void updateMessage(SpeakMessage originSpeak,SQLiteDatabase db) throws Exception{
        CacheSpeakMessage message = new CacheSpeakMessage();
        ContentValues values = message.fillContentValues(null, originSpeak);
        if (originSpeak.status != null && originSpeak.status == 1){
            values.put("_status", -2);
        }
        DatabaseManager.update(db,getTableName(), values, "_id=? and _flag =" + originSpeak.flag, new String[] { String.valueOf(originSpeak.genId) });
        return;
    }

    @Override
    public void deleteByFailJobId(Long fail_job_id) {
        SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
        db.delete(getTableName(), "_fail_job_id=?", new String[] { String.valueOf(fail_job_id) });
        return;
    }

    @Override
    public void resetByFailJobId(Long fail_job_id, String messageId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("_status", 0);
        values.put("_msg_id", messageId);
        DatabaseManager.update(db, getTableName(), values, "_fail_job_id =? ", new String[] {
                String.valueOf(fail_job_id) });
        return;
    }

    /**
     * 从服务器拉取消息的统计数据，更新本地缓存中的计数
     */
    @Override
    public void refreshStatistics(String fetchType) throws HttpRequestStatusException, HttpException, ConnectException {
        Map<String, String> hashMap = new HashMap<String, String>();
        String userId = LoochaCookie.getLoochaUserId();
        hashMap.put("user_id", userId);
        List<ParamEntity> paramList = new ArrayList<ParamEntity>();
        ParamSendEntity paramEntity = new ParamSendEntity();
        paramEntity.setParaName("range");
        paramEntity.setContenBody(fetchType);
        paramList.add(paramEntity);
        SchoolmateServerResponse response = queryFromCloud(hashMap, ApiUrls.SPEAK_STATISTICS, paramList, SchoolmateServerResponse.class);
        if(response == null || response.classifyInfo == null){
            return;
        }
        List<SpeakMessage> list = response.classifyInfo.speaks;
        SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
        // An empty list returns before any update and before the statistics URI is notified.
        if(list == null || list.size() <= 0 ) {
            return;
        }
        for(SpeakMessage item : list){
            if(item.statis != null){
                ContentValues values = new ContentValues();
                // _id is written back with its own value, so only the count columns really change.
                values.put("_id", item.genId);
                // Each count is written only when it is non-null and non-zero. A count of 0 from
                // the server leaves the stored value as it was.
                if(!isEmptyId(item.statis.likeCount)){
                    values.put("_like_count", item.statis.likeCount);
                }
                if(!isEmptyId(item.statis.commendCount)){
                    values.put("_comment_count", item.statis.commendCount);
                }
                if(!isEmptyId(item.statis.sendCount)){
                    values.put("_send_count", item.statis.sendCount);
                }
                if(!isEmptyId(item.statis.testCount)){
                    values.put("_test_count", item.statis.testCount);
                }
                db.update(getTableName(), values, "_id =?  AND _flag =0 ", new String[] { item.genId + "" });
            }
        }
        AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.SPEAK_STATISTICS_URI, null);
    }

    @Override
    public void notifyChanges(boolean listChange, boolean detailChange) {
        if(detailChange){
            AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.SPEAK_LIST_URI, null);
            AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.SPEAK_MESSAGE_URI, null);
        } else if(listChange){
            AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.SPEAK_LIST_URI, null);
        } else {
            AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.SPEAK_MESSAGE_URI, null);
        }
    }

    @Override
    public boolean notifyDataChanged() {
        AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.SPEAK_LIST_URI, null);
        AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.SPEAK_MESSAGE_URI, null);
        return false;
    }

    @Override
    public String getTableName() {
        return "_speak_message";
    }

    /**
     * 返回比表中最小的负数 id 还小 1 的值，没有负数 id 时返回 -1
     */
    @Override
    public int getMinLocalId() {
        int result = -1;
        SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
        Cursor c = db.query(getTableName(), new String[] { "_id" }, null, null, null, null, "_id", String.valueOf(1));
        if (c != null) {
            if (c.moveToFirst()) {
                int localId = c.getInt(0);
                if (localId < 0) {
                    result = localId-1;
                }
            }
            c.close();
        }
        return result;
    }

    @Override
    public int fetchTopicThemes(String fetchType, String id) throws HttpRequestStatusException, HttpException, ConnectException {

        Map<String, String> result = new HashMap<String, String>();
        String userId = LoochaCookie.getLoochaUserId();
        result.put("user_id", userId);
        result.put("classifyId", id);
        final int type=ConvertUtil.stringToInt(fetchType);
        int master = 0;
        final String cacheKey = "_classify_info_topic_" + id;
        final CacheProcessor cacheProcessor = CacheProcessor.getInstance();
        Pair<String, String> pair = cacheProcessor.getCachedRange(cacheKey);
        String after;
        String before;
        // Unlike the classify speak fetch, a refresh here goes on from the cached first cursor and
        // uses "1" only when none is stored.
        if (TextUtils.equals(fetchType, "0")) {
            before = null;
            if (TextUtils.isEmpty(pair.first)) {
                after = "1";
            } else {
                after = pair.first;
            }
        } else {
            before = pair.second;
            if (TextUtils.isEmpty(before)) {
                return master;
            }
            if (TextUtils.equals(before,"true")) {
                return master;
            }
            after = null;
        }
        List<ParamEntity> paramList = new ArrayList<ParamEntity>();
        ParamSendEntity paramEntity;
        // The after parameter is added every time, including page loads where after is null.
        paramEntity = new ParamSendEntity();
        paramEntity.setParaName("after");
        paramEntity.setContenBody(after);
        paramList.add(paramEntity);
        if (!TextUtils.isEmpty(before)) {
            paramEntity = new ParamSendEntity();
            paramEntity.setParaName("before");
            paramEntity.setContenBody(before);
            paramList.add(paramEntity);
        }
        ParamEntity paramEntityV = new ParamSendEntity();
        paramEntityV.setParaName("v");
        paramEntityV.setContenBody(apiVersion);
        paramList.add(paramEntityV);
        ParamEntity modeEntity = new ParamSendEntity();
        modeEntity.setParaName("mode");
        modeEntity.setContenBody("1");
        paramList.add(modeEntity);
        SpeakMsgResponse response = queryFromCloud(result, ApiUrls.SPEAK_CLASSIFY_LIST, paramList, SpeakMsgResponse.class);
        if (null == response || response.classifyInfo == null) {
            return master;
        }
        final ClassifyInfo classifyInfo = response.classifyInfo;
        runOnDbThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ProcessorFactory.get(ClassifyProcessor.class).saveEntityToDb(classifyInfo.classify,
                            DatabaseManager.getInstance().getWritableDatabase());
                    ProcessorFactory.get(ClassifyProcessor.class).notifyDataChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        if(classifyInfo.themes!= null){
            ThemeList baseCollectionList = new ThemeList();
            baseCollectionList.themes = classifyInfo.themes;
            // before falls back to all, and is left unset when both are null.
            if (classifyInfo.before != null) {
                baseCollectionList.setBefore(String.valueOf(classifyInfo.before));
            } else if (classifyInfo.all != null) {
                baseCollectionList.setBefore(String.valueOf(classifyInfo.all));
            }
            baseCollectionList.setAfter(String.valueOf(classifyInfo.after));
            baseCollectionList.setAll(String.valueOf(classifyInfo.all));
            baseCollectionList.type = 0;

            StringBuilder sb = new StringBuilder();
            // The id is joined into the clause as it is. Matching themes must have _type 0, the
            // same as the type set on the list.
            sb.append("_tag_id").append("=").append(id);
            sb.append(" AND ").append("_type").append("=").append(0);
            ProcessorFactory.get(ThemeDetailService.class).queueQueryWithPolicy(baseCollectionList, cacheKey, type, cacheProcessor, sb.toString(), ThemeDetailService.class);
        }
        return 0;
    }

    /**
     * Status 1 is rewritten to -2 after filling. The insert-or-update key is the id and flag read
     * from the CacheSpeakMessage instance, not from the message argument.
     */
    public void saveSpeakMessage(final SpeakMessage message, SQLiteDatabase db) throws Exception {
        CacheSpeakMessage cache = new CacheSpeakMessage();
        ContentValues cv = cache.fillContentValues(null, message);
        if(message.status!=null&&message.status == 1){
            cv.put("_status", -2);
        }
        DatabaseManager.insertOrUpdate(db, getTableName(), cv, "_id=? and _flag =" + cache.flag, new String[] { cache.id });
    }

    @Override
    public SayMedia fetchMediaDetail(String speakId, String fetchType) throws HttpRequestStatusException, HttpException, ConnectException {
        Map<String, String> hashMap = new HashMap<String, String>();
        String userId = LoochaCookie.getLoochaUserId();
        hashMap.put("user_id", userId);
        hashMap.put("message_id", speakId);
        List<ParamEntity> paramList = new ArrayList<ParamEntity>();
        ParamSendEntity paramEntity = new ParamSendEntity();
        paramEntity.setParaName("type");
        paramEntity.setContenBody(fetchType);
        paramList.add(paramEntity);
        String cacheKey = "queryImageDetail_" + speakId + "_"+fetchType;
        CacheHandle cacheHandle = CacheStore.open(AppContext.getInstance());
        Object cached = CacheStore.get(cacheHandle, cacheKey);
        // A cached SayMedia is returned without a request, and the handle is closed first.
        if (cached != null && cached instanceof SayMedia) {
            SayMedia cachedMedia = (SayMedia) cached;
            CacheStore.close(cacheHandle);
            return cachedMedia;
        }
        SchoolmateServerResponse response;
        try{
            // Each of the three declared exceptions closes the handle and is then rethrown
            // unchanged.
            response = queryFromCloud(hashMap, ApiUrls.SPEAK_MEDIA_DETAIL, paramList, SchoolmateServerResponse.class);
        }catch (HttpRequestStatusException e) {
            CacheStore.close(cacheHandle);
            throw e;
        }catch (HttpException e) {
            CacheStore.close(cacheHandle);
            throw e;
        }catch (ConnectException e) {
            CacheStore.close(cacheHandle);
            throw e;
        }
        SayMedia cachedMedia;
        if (response == null || response.media == null) {
            cachedMedia=null;
        }else{
            cachedMedia=response.media;
            // Only media with at least one photo is cached. Media with no photos, or no media at
            // all, is fetched again on every call.
            if(cachedMedia.photos != null && cachedMedia.photos.size() > 0){
                CacheStore.put(cacheHandle, cacheKey, cachedMedia);
            }
        }
        CacheStore.close(cacheHandle);
        return cachedMedia;
    }

    @Override
    public void deleteByMsgId(final String msgID) {
        runOnDbThread(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
                int line = db.delete(getTableName(), "_msg_id =? ", new String[]{msgID});
                if (line > 0) {
                    notifyDataChanged();
                }
                return;
            }
        });
    }

    @Override
    public boolean existsInCache(String msgId) {
        boolean exists = false;
        SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
        Cursor cur = db.query(getTableName(), new String[] { "_msg_id" }, "_msg_id=?", new String[] { msgId }, null, null, null);
        if (cur != null) {
            try {
                exists = cur.moveToFirst();
            } finally {
                if (cur != null)
                    cur.close();
            }
        }
        return exists;
    }

    @Override
    public void reportSpeak(String spreakId) {
        try{
            String cloudId = LoochaCookie.getLoochaUserId();
            Map<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("user_id", cloudId);
            List<ParamEntity> paramList = new ArrayList<ParamEntity>();
            ParamSendEntity param = new ParamSendEntity();
            param.setParaName("messageId");
            param.setContenBody(spreakId);
            paramList.add(param);
            queryFromCloud(hashMap, UrlConstant.SPEAK_REPORT, paramList, BaseServerResponse.class);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void deleteByMsgIdAndType(final String msgID, final String type) {
        runOnDbThread(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
                db.delete(getTableName(), "_msg_id =? and _type =? and _flag <> 1 ", new String[]{msgID,type});
                notifyDataChanged();
                ProcessorFactory.get(RecommendInfoRepository.class).onRefresh();
            }
        });
    }

    @Override
    public void deleteByFlag(final String flag) {
        runOnDbThread(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
                db.delete(getTableName(), "_flag =? ", new String[]{flag});
            }
        });
    }
}
