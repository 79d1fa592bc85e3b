/*
 * Fetches the current user's subscribed classifies from the server one page at a time, caches them
 * in the _my_small_classify table, and reads them back joined with their two preview messages. It
 * also keeps a per-classify count map in memory, guarded by lock, and restores and saves it as
 * JSON in preferences. loadClassifies compares each server count against that map to set hasNew,
 * then saves the map. updateCount and hasNewer read and write the same map, and markRead clears
 * the stored _has_new flag on the DB thread.
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheMyClassifyInfo;
import com.teltano.loochadroid.campuscloud.mvp.model.ClassifyContract;
import com.teltano.loochadroid.campuscloud.mvp.model.MessageService;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.SchoolmateServerResponse;
import com.teltano.loochadroid.model.server.campus.ClassifyInfo;
import com.teltano.loochadroid.model.server.campus.SubscribeInfos;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.CacheProcessor;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.JsonUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StringUtil;

import java.io.Serializable;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("Convert2Diamond")
public class ClassifyCache extends NewBaseProcessor<ClassifyInfo> implements ClassifyContract {
    /**
     * Serializable holder for the count map. Keys are classify ids and values are counts kept as
     * decimal strings, which is the shape persisted under the MyClassifyCountMap preference.
     */
    public static class CountMap implements Serializable
    {
        public HashMap<String,String> counts = new HashMap<String,String>();
    }
    /**
     * Guards every read and write of countMap, and the JSON write in persistCounts, because
     * network loads and callers of updateCount/hasNewer can run on different threads.
     */
    private final Object lock = new Object();
    private final ClassifyCache.CountMap countMap;

    /**
     * Restores the count map saved by persistCounts. An empty preference leaves the map empty. A
     * parse failure is only printed, so the cache still starts with an empty map and every
     * classify then counts as new on the next load.
     */
    public ClassifyCache() {
        countMap = new ClassifyCache.CountMap();
        synchronized (lock) {
            String json = PreferenceUtil.getString(AppContext.getInstance(), "MyClassifyCountMap");
            if(!TextUtils.isEmpty(json)){
                try{
                    ClassifyCache.CountMap tmp = JsonUtil.toObject(json, ClassifyCache.CountMap.class);
                    if(tmp != null)countMap.counts.putAll(tmp.counts);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public Cursor queryJoined(){
        // Both subqueries put a WHERE condition on the joined _speak_message columns, so a
        // classify row appears only when its message id matches a message with _flag 1. The sm1
        // half carries columns suffixed 1 for _sm_id1, and sm2 carries columns suffixed 2 for
        // _sm_id2.
        StringBuilder sql = new StringBuilder();
        sql.append("select sm1.*, sm2.* from (");
        sql.append("select m1.*");
        sql.append(", ").append("s1.").append("_photo_1_url").append(" as ").append("_sm_img1");
        sql.append(", ").append("s1.").append("_message").append(" as ").append("_sm_text1");
        sql.append(", ").append("s1.").append("_title").append(" as ").append("_sm_title1");
        sql.append(", ").append("s1.").append("_time").append(" as ").append("_sm_time1");
        sql.append(", ").append("s1.").append("_media_type").append(" as ").append("_sm_media_type1");
        sql.append(", ").append("s1.").append("_user_id").append(" as ").append("_sm_user_id1");
        sql.append(", ").append("s1.").append("_view_count").append(" as ").append("_sm_view_count1");
        sql.append(", ").append("s1.").append("_like_count").append(" as ").append("_sm_like_count1");
        sql.append(", ").append("s1.").append("_comment_count").append(" as ").append("_sm_commend_count1");
        sql.append(", ").append("s1.").append("_send_count").append(" as ").append("_sm_send_count1");
        sql.append(", ").append("s1.").append("_test_count").append(" as ").append("_sm_test_count1");
        sql.append(", ").append("s1.").append("_mtype").append(" as ").append("_sm_mtype1");
        sql.append(", ").append("s1.").append("_photo_1_w").append(" as ").append("_sm_img_w1");
        sql.append(", ").append("s1.").append("_photo_1_h").append(" as ").append("_sm_img_h1");
        sql.append(", ").append("s1.").append("_msg_id").append(" as ").append("_sm_msgid1");
        sql.append(", ").append("s1.").append("_space_owener_id").append(" as ").append("_sm_ownerid1");
        sql.append(", ").append("s1.").append("_redirect").append(" as ").append("_sm_redirect1");
        sql.append(" from ").append("_my_small_classify").append(" m1 left join ").append("_speak_message").append(" s1");
        sql.append(" where ").append("s1.").append("_id").append(" = ").append("m1.").append("_sm_id1");
        sql.append(" and ").append("s1.").append("_flag").append(" = ").append(1);
        sql.append(") sm1");
        sql.append(" left join (");
        sql.append("select m2.").append("_id").append(" as keyId ");
        sql.append(", ").append("s2.").append("_photo_1_url").append(" as ").append("_sm_img2");
        sql.append(", ").append("s2.").append("_message").append(" as ").append("_sm_text2");
        sql.append(", ").append("s2.").append("_title").append(" as ").append("_sm_title2");
        sql.append(", ").append("s2.").append("_time").append(" as ").append("_sm_time2");
        sql.append(", ").append("s2.").append("_media_type").append(" as ").append("_sm_media_type2");
        sql.append(", ").append("s2.").append("_user_id").append(" as ").append("_sm_user_id2");
        sql.append(", ").append("s2.").append("_view_count").append(" as ").append("_sm_view_count2");
        sql.append(", ").append("s2.").append("_like_count").append(" as ").append("_sm_like_count2");
        sql.append(", ").append("s2.").append("_comment_count").append(" as ").append("_sm_commend_count2");
        sql.append(", ").append("s2.").append("_send_count").append(" as ").append("_sm_send_count2");
        sql.append(", ").append("s2.").append("_test_count").append(" as ").append("_sm_test_count2");
        sql.append(", ").append("s2.").append("_mtype").append(" as ").append("_sm_mtype2");
        sql.append(", ").append("s2.").append("_photo_1_w").append(" as ").append("_sm_img_w2");
        sql.append(", ").append("s2.").append("_photo_1_h").append(" as ").append("_sm_img_h2");
        sql.append(", ").append("s2.").append("_msg_id").append(" as ").append("_sm_msgid2");
        sql.append(", ").append("s2.").append("_space_owener_id").append(" as ").append("_sm_ownerid2");
        sql.append(", ").append("s2.").append("_redirect").append(" as ").append("_sm_redirect2");
        sql.append(" from ").append("_my_small_classify").append(" m2 left join ").append("_speak_message").append(" s2");
        sql.append(" where ").append("s2.").append("_id").append(" = ").append("m2.").append("_sm_id2");
        sql.append(" and ").append("s2.").append("_flag").append(" = ").append(1);
        sql.append(") sm2");
        // Pairs the two halves on the classify _id, which sm2 exposes as keyId. Again this is a
        // WHERE condition, so a classify row is kept only if both preview messages resolved.
        sql.append(" where ").append("sm1.").append("_id").append(" = ").append("sm2.keyId");
        sql.append(" order by ").append("sm2.keyId asc");

        // The caller owns the returned cursor and must close it.
        SQLiteDatabase database = DatabaseManager.getInstance().getReadableDatabase();
        return database.rawQuery(sql.toString(), null);
    }

    @Override
    public Pair<List<ClassifyInfo>, Boolean> loadClassifies(final String index) throws ConnectException, HttpException, HttpRequestStatusException {
        // Only the first page (index "0") is requested with index 0. Any other index asks for the
        // next index saved in CacheProcessor's pair for this table. For example, index "2" with a
        // saved second value of "17" sends "17", and start stays 2 for the cache write.
        int start = ConvertUtil.stringToInt(index);
        String requestIndex = index;
        if(!String.valueOf(0).equals(index)){
            Pair<String, String> indexPaire = CacheProcessor.getInstance().getIndexPair("_my_small_classify");
            if(TextUtils.isEmpty(indexPaire.second)){
                requestIndex = "0";
            }else{
                requestIndex = indexPaire.second;
            }
        }
        // Falls back to "0" when the saved index is empty or the literal text "null".
        requestIndex = (TextUtils.isEmpty(requestIndex) || "null".equals(requestIndex))? "0":requestIndex;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", LoochaCookie.getLoochaUserId());
        List<ParamEntity> entityList = new ArrayList<ParamEntity>();
        ParamEntity paramSendEntity = new ParamSendEntity();
        paramSendEntity.setParaName("index");
        paramSendEntity.setContenBody(requestIndex);
        entityList.add(paramSendEntity);
        SchoolmateServerResponse response = queryFromCloud(params, ApiUrls.URL_MY_SMALL_CLASSIFY, entityList, SchoolmateServerResponse.class);
        if (response != null && response.subscribeInfos != null) {
            SubscribeInfos infos = response.subscribeInfos;
            synchronized (lock) {
                for (ClassifyInfo info : infos.getList()) {
                    if (info.classify != null && info.classify.mCount != null) {
                        // Stores the server count minus one. For example, mCount "5" is saved as
                        // "4". The item is marked new when no count was stored before, or when the
                        // stored count was lower, such as "3" against 4.
                        long count = ConvertUtil.returnLong(info.classify.mCount) - 1;
                        String oldCount = countMap.counts.put(info.classify.getId(), String.valueOf(count));
                        if (oldCount == null || ConvertUtil.stringToLong(oldCount, -1) < count)
                            info.hasNew = true;
                    }
                }
                // Called inside the lock so the JSON written to preferences matches the map just
                // updated.
                persistCounts();
            }
            // When the server sends no next index, it defaults to the request index plus one. For
            // example, a request index of "17" gives 18.
            if(infos.index == null)infos.index = ConvertUtil.stringToInt(requestIndex) + 1;
            if(!infos.isRecommend()){
                // Normal subscriptions go through queueQueryWithCache with the row filter 1=1. The
                // last argument is true only for the first page.
                queueQueryWithCache(infos,"_my_small_classify",start,CacheProcessor.getInstance(),"1=1",ClassifyContract.class, start == 0);
            }else {
                // For a recommended list, the cached rows are not replaced by these items. The
                // table is emptied and only the paging pair is saved, so queryJoined returns
                // nothing until a non-recommended load refills it.
                final String after = infos.getAfter();
                final String before = infos.getBefore();
                final String all = infos.getAll();
                runOnDbThread(new Runnable() {
                    @Override
                    public void run() {
                        DatabaseManager mDatabaseManager = DatabaseManager.getInstance();

                        SQLiteDatabase database = mDatabaseManager.getWritableDatabase();
                        //清空缓存
                        database.delete(getTableName(), null, null);
                        //缓存资讯
                        if (null != CacheProcessor.getInstance() && (!StringUtil.isEmpty(after, before) || String.valueOf(true).equals(all))) {
                            CacheProcessor.getInstance().saveIndexPair(database, "_my_small_classify", after, before);
                        }
                        notifyDataChanged();
                    }
                });
            }
            // Returns the page's items, each with hasNew possibly set, and whether the server
            // called them recommendations. A null response or missing subscribeInfos yields an
            // empty list and false, with no cache or count change.
            return new Pair<List<ClassifyInfo>, Boolean>(infos.getList(), response.subscribeInfos.isRecommend());
        }
        return new Pair<List<ClassifyInfo>, Boolean>(new ArrayList<ClassifyInfo>(), false);

    }

    @Override
    public void saveEntityToDb(ClassifyInfo info, SQLiteDatabase database) throws Exception {
        List<?> speaks = info.speaks;
        // Classifies with fewer than two speaks are not cached, because queryJoined needs both
        // preview message ids to resolve.
        if (info == null || speaks == null || speaks.size() < 2) {
            return;
        }
        CacheMyClassifyInfo cacheMyClassifyInfo = new CacheMyClassifyInfo();
        // fillContentValues also fills cacheSpeakMessage1 and cacheSpeakMessage2, which are then
        // written through the MessageService processor on the same database, so the join in
        // queryJoined can find them.
        ContentValues itemValue = cacheMyClassifyInfo.fillContentValues(null,info);
        DatabaseManager.insert(database, getTableName(), itemValue);
        ProcessorFactory.getProcessor(MessageService.class).updateCacheMessage(cacheMyClassifyInfo.cacheSpeakMessage1,database);
        ProcessorFactory.getProcessor(MessageService.class).updateCacheMessage(cacheMyClassifyInfo.cacheSpeakMessage2,database);
    }

    @Override
    public boolean hasNewer(String id, Long count) {
        synchronized (lock) {
            // Compares the stored count with the given one. For example, a stored "4" against a
            // count of 5 returns true.
            if(ConvertUtil.stringToLong(countMap.counts.get(id)) < ConvertUtil.returnLong(count))return true;
        }
        return false;
    }

    @Override
    public boolean notifyDataChanged() {
        // Observers of MY_SMALL_CLASSIFY_URI re-query after this. The return value is always
        // false.
        AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.MY_SMALL_CLASSIFY_URI, null);
        return false;
    }

    @Override
    public String getTableName() {
        return "_my_small_classify";
    }

    @Override
    public void markRead(final String id) {
        // Runs on the DB thread and binds id as a parameter. It clears only the stored _has_new
        // column and leaves the count map alone.
        runOnDbThread(new Runnable() {
            @Override
            public void run() {
                DatabaseManager mDatabaseManager = DatabaseManager.getInstance();
                SQLiteDatabase database = mDatabaseManager.getWritableDatabase();

                StringBuilder sql = new StringBuilder();
                sql.append("update ").append(getTableName()).append(" set ");
                sql.append("_has_new").append(" = ").append(0);
                sql.append(" where ").append("_id").append(" = ?");

                database.execSQL(sql.toString(), new Object[]{id});
                notifyDataChanged();
            }
        });
    }

    @Override
    public void updateCount(String id, Long count) {
        synchronized (lock) {
            // Changes only the in-memory map. Within this class, the map reaches preferences only
            // when loadClassifies next calls persistCounts.
            countMap.counts.put(id, String.valueOf(ConvertUtil.returnLong(count)));
        }
    }

    /**
     * Callers must hold lock. The only call site is inside the synchronized block of
     * loadClassifies.
     */
    private void persistCounts() {
        String json = JsonUtil.getJsonString(countMap);
        PreferenceUtil.putString(AppContext.getInstance(), "MyClassifyCountMap", json);
    }

}
