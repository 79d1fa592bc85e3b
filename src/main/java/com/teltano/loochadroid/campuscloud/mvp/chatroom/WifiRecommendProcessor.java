/*
 * Fetches batches of recommended chat messages from the WIFI_RECOMMEND_INFOS endpoint and keeps
 * them in two SQLite tables: _wifi_recommend_info holds every saved row, and
 * _wifi_recommend_info_show holds the rows copied out for display, announced on
 * URI_WIFI_RECOMMEND_INFO. Paging state (topic id, max/min window, latest max, headline, position
 * counter, before/after index) travels as RecommendState JSON in the cache entry
 * _wifi_schoolmate_recommed_infos. loadRecommendInfos reads that state and may answer a page from
 * local rows through syncRecommendWindow. Otherwise it builds request params, stamps each returned
 * message with an _index and position through RecommendCollection, and hands the batch to
 * queueQueryWithPolicy. onCollectionLoaded, given a collection whose getAfter is that state JSON,
 * copies rows up to the batch's index into the show table; the SQL helpers other than
 * queryPosition lock on this instance, and Java locks are reentrant, so their nested calls do not
 * block.
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.mvp.model.MessageService;
import com.teltano.loochadroid.campuscloud.mvp.model.WifiRecommendService;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.CollectionBase;
import com.teltano.loochadroid.model.server.QueryCollection;
import com.teltano.loochadroid.model.server.SchoolmateServerResponse;
import com.teltano.loochadroid.model.server.campus.RecommendInfos;
import com.teltano.loochadroid.model.server.campus.SpeakMessage;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.CacheProcessor;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.JsonUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

import org.codehaus.jackson.annotate.JsonAutoDetect;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WifiRecommendProcessor extends NewBaseProcessor<SpeakMessage> implements WifiRecommendService<SpeakMessage> {
    /**
     * Size of the last batch returned by loadRecommendInfos.
     */
    private int recommendCount;
    /**
     * Set only by the backward branch of loadRecommendInfos (the next stored _index above phpMin,
     * or null), but read again by any later call whose batch comes back empty.
     */
    private String previousIndex;

    /**
     * A cloudType of 0 loads newer items (flag 2, max taken from latestMax, counter reset); any
     * other value pages backward (flag 1) from headLineIndex. Returns 1 when the page was served
     * locally, the batch size after a reply, or null when the reply has no recommendInfos.
     */
    @Override
    public Integer loadRecommendInfos(String type, Long max, Long min, String phpMax, String phpMin, Long headLineIndex) throws ConnectException, HttpException, HttpRequestStatusException {
        int cloudType = ConvertUtil.stringToInt(type);

        // Without a cached state every getter of the fresh RecommendState yields "0", so topicId,
        // min and latestMax all start at 0.
        RecommendState recommendState = null;
        String state = CacheProcessor.getInstance().getCache("_wifi_schoolmate_recommed_infos").first;
        if (state != null) {
            recommendState = JsonUtil.getObject(state, RecommendState.class);
        }

        if (recommendState == null) {
            recommendState = new RecommendState();
        }

        Long position = null;
        if (0 != cloudType) {
            // 0 means rows for this window were already copied into the show table, so no request
            // is sent; null means no local answer, and any other value becomes the request's min.
            position = syncRecommendWindow(String.valueOf(headLineIndex), ConvertUtil.stringToDouble(phpMin));
            if (position != null && 0L == position) {
                return 1;
            }
        }
        // The requested min is never allowed below the min the server last reported, e.g. min 5
        // with a stored min of 12 is raised to 12.
        Long baseIndex = Long.valueOf(recommendState.getMin());
        if (min < baseIndex) {
            min = baseIndex;
        }
        //定义请求参数
        List<ParamEntity> params = new ArrayList<ParamEntity>();
        ParamEntity paramEntity = null;
        paramEntity = new ParamSendEntity();
        paramEntity.setParaName("topicId");
        paramEntity.setContenBody(recommendState.getTopicId());
        params.add(paramEntity);

        // headLineId is sent only once a headline with a genId has been stored in the state.
        if (recommendState.getHeadline() != null && recommendState.getHeadline().genId != null) {
            paramEntity = new ParamSendEntity();
            paramEntity.setParaName("headLineId");
            paramEntity.setContenBody(String.valueOf(recommendState.getHeadline().genId));
            params.add(paramEntity);
        }

        if (0 != cloudType) {
            // syncRecommendWindow gave no local answer, so the request starts at the caller's
            // headline index.
            if (position == null) {
                position = headLineIndex;
            }
        } else {
            // Forward loads ignore the caller's max and use the highest max seen so far, then
            // follow the _max -> _min chain down from min.
            max = Long.valueOf(recommendState.getLatestMax());
            position = lookupMinForMax(min);
        }
        // The parameter named min carries position, not the clamped min, which is only used as the
        // chain start in the forward case.
        paramEntity = new ParamSendEntity();
        paramEntity.setParaName("min");
        paramEntity.setContenBody(String.valueOf(position));
        params.add(paramEntity);

        paramEntity = new ParamSendEntity();
        paramEntity.setParaName("max");
        paramEntity.setContenBody(String.valueOf(max));
        params.add(paramEntity);

        // Ascending order counts from the oldest index for forward loads, descending for backward
        // ones; see queryPosition.
        int adPosition = queryPosition(0 == cloudType);
        paramEntity = new ParamSendEntity();
        paramEntity.setParaName("position");
        paramEntity.setContenBody(String.valueOf(adPosition));
        params.add(paramEntity);

        paramEntity = new ParamSendEntity();
        paramEntity.setParaName("flag");
        paramEntity.setContenBody(String.valueOf(0 == cloudType ? 2 : 1));
        params.add(paramEntity);

        LogUtil2.log("ProcessorWifiSchoolmateRecommendInfoImpl", new Object[]{"max:" + max + ";min:" + position + ";adPosition:" + adPosition});

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("user_id", LoochaCookie.getLoochaUserId());
        // The user id header comes from the cookie store; the JSON reply is parsed into
        // SchoolmateServerResponse.
        SchoolmateServerResponse serverResponse = queryFromCloud(headers, ApiUrls.WIFI_RECOMMEND_INFOS, params, SchoolmateServerResponse.class);
        if (serverResponse != null && serverResponse.recommendInfos != null) {
            // Forward loads number positions from 0 again; backward loads keep counting on from
            // the cached position.
            if (0 == cloudType) {
                recommendState.resetPositions();
            }
            RecommendInfos infos = serverResponse.recommendInfos;
            // The forward flag is saved into the state JSON and later picks which index
            // onCollectionLoaded copies up to.
            recommendState.forward = (0 == cloudType);
            double thisIndex;
            if (recommendState.forward) {
                // With no phpMax from the caller, the lowest stored _index is used, or null when
                // the table is empty.
                if (phpMax == null) {
                    phpMax = queryFirstIndex();
                }

                // With a nonzero max the batch goes just below phpMax, e.g. phpMax 3.0 gives index
                // 2.0; with max 0 it takes phpMax itself.
                if (max != 0) {
                    thisIndex = ConvertUtil.stringToDouble(phpMax)-1;
                } else {
                    thisIndex = ConvertUtil.stringToDouble(phpMax);
                }
            } else {
                // Finds the smallest stored _index above phpMin so the batch can sit between the
                // two existing batches.
                previousIndex = queryNextIndex(phpMin);

                if (previousIndex != null) {
                    // Midpoint keeps the new batch ordered between neighbours without renumbering,
                    // e.g. phpMin 4.0 and next 5.0 give 4.5.
                    thisIndex = (ConvertUtil.stringToDouble(phpMin) + ConvertUtil.stringToDouble(previousIndex)) / 2;
                } else {
                    // No batch above phpMin, so the new one goes one step higher, e.g. 4.0 gives
                    // 5.0.
                    thisIndex = ConvertUtil.stringToDouble(phpMin) + 1;
                }

            }
            LogUtil2.log("zd", new Object[]{"currentIndex:" + thisIndex});
            // Every message built by RecommendCollection copies this value as its _index, so a
            // whole batch shares one index.
            recommendState.setAfter(String.valueOf(thisIndex));
            recommendState.setBefore(phpMax);
            // The constructor also writes the reply's max, min, latestMax, topic id and headline
            // into recommendState.
            RecommendCollection recommendCollection = new RecommendCollection(infos, recommendState);
            SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
            // An empty batch is not saved, so the cache is rewritten here with the state JSON, its
            // after replaced by previousIndex.
            if (recommendCollection.getList() == null || recommendCollection.getList().isEmpty()) {
                recommendState.setAfter(previousIndex);
                CacheProcessor.getInstance().updateCache(db, "_wifi_schoolmate_recommed_infos", recommendCollection.getAfter(), recommendCollection.getBefore());
            }
            // cloudType is passed through as the policy; the cache key and CacheProcessor link the
            // batch to the same state entry.
            queueQueryWithPolicy(recommendCollection, "_wifi_schoolmate_recommed_infos", cloudType, CacheProcessor.getInstance(), null, WifiRecommendService.class);
            recommendCount = recommendCollection.getList().size();
            return recommendCount;
        }
        return null;
    }

    /**
     * Reads the headline straight from the cached state JSON; null when there is no cache or it
     * does not parse.
     */
    @Override
    public SpeakMessage getCurrentHeadline() {
        String state = CacheProcessor.getInstance().getCache("_wifi_schoolmate_recommed_infos").first;
        if (state != null) {
            RecommendState recommendState = JsonUtil.getObject(state, RecommendState.class);
            if (recommendState != null) {
                return recommendState.getHeadline();
            }
        }
        return null;
    }

    /**
     * Always returns false after notifying observers of the recommendation URI.
     */
    public boolean notifyDataChanged() {
        AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.URI_WIFI_RECOMMEND_INFO, null);
        return false;
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    /**
     * Runs under this instance's lock so the show-table rewrite does not interleave with the other
     * synchronized helpers.
     */
    @Override
    public void onCollectionLoaded(QueryCollection<SpeakMessage> collection) {
        synchronized (this) {
            // getAfter of a RecommendCollection is the serialized RecommendState, so the batch's
            // direction and indexes come back here.
            RecommendState recommendState = JsonUtil.getObject(collection.getAfter(), RecommendState.class);
            SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();

            Cursor cursor = null;
            try {
                String after = recommendState.after;
                String phpLastIndex;
                // Forward batches are copied up to before (which getBefore turns into "0" when
                // empty); backward ones up to after, which may be null.
                if (recommendState.forward) {
                    phpLastIndex = recommendState.getBefore();
                } else {
                    phpLastIndex = after;
                }
                // Returning here still runs the finally block, so observers are notified even when
                // nothing is copied.
                if (phpLastIndex == null) {
                    return;
                }
                cursor = db.rawQuery("select _id from _wifi_recommend_info t where t._index <=?", new String[]{phpLastIndex});
                if (cursor != null) {
                    int count = cursor.getCount();
                    if (count > 0) {
                        // The show table is emptied first only when more than two stored rows
                        // match; with one or two, the rows are inserted on top of what is already
                        // shown.
                        if (2 < count) {
                            db = DatabaseManager.getInstance().beginTransaction();
                            try {
                                db.delete(getShowTableName(), "1=1", null);
                                DatabaseManager.getInstance().setTransactionSuccessful(db);
                            } finally {
                                DatabaseManager.getInstance().endTransaction(db);
                            }
                        }
                        // Copies every stored row at or below phpLastIndex, e.g. with index 4.5
                        // the batches at 2.0 and 4.5 are shown and 5.0 is not.
                        db.execSQL("insert into _wifi_recommend_info_show(_id,_position,_index,_max,_min) select _id,_position,_index,_max,_min from _wifi_recommend_info t where t._index <=?", new Object[]{phpLastIndex});
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                notifyDataChanged();
            }
        }
    }

    /**
     * Returns the lowest _index in _wifi_recommend_info as a double string, e.g. "2.0", or null
     * when the table is empty.
     */
    private String queryFirstIndex() {
        synchronized (this) {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            Cursor cursor = null;
            String index = null;
            try {
                cursor = db.query(false, getTableName(), new String[]{"_index"}, null, null, null, null, "_index", String.valueOf(1));
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    int keyColumn = cursor.getColumnIndex("_index");
                    if (keyColumn != -1) {
                        index = String.valueOf(cursor.getDouble(keyColumn));
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return index;
        }
    }

    /**
     * Replaces the show table with every stored row whose _index is at or below index; the delete
     * runs in a transaction, the insert after it.
     */
    private void refillShowTable(String index) {
        synchronized (this) {
            SQLiteDatabase db = null;
            try {
                db = DatabaseManager.getInstance().getWritableDatabase();
                // beginTransaction returns the database handle that the transaction calls below
                // must be given.
                db = DatabaseManager.getInstance().beginTransaction();
                try {
                    db.delete(getShowTableName(), "1=1", null);
                    DatabaseManager.getInstance().setTransactionSuccessful(db);
                } finally {
                    DatabaseManager.getInstance().endTransaction(db);
                }
                // index is spliced into the SQL text, so it must be a numeric string such as one
                // from queryNextIndex.
                db.execSQL("insert into _wifi_recommend_info_show(_id,_position,_index,_max,_min) " + "select _id,_position,_index,_max,_min " + "from _wifi_recommend_info t where t._index <=" + index);
            } finally {
                notifyDataChanged();
            }
        }
    }

    /**
     * Returns the smallest stored _index strictly greater than rawIndex as a double string; null
     * for an empty rawIndex or when no larger index exists.
     */
    private String queryNextIndex(String rawIndex) {
        String index = null;
        synchronized (this) {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            if (!TextUtils.isEmpty(rawIndex)) {
                Cursor cursor = null;
                try {
                    cursor = db.query(false, this.getTableName(), new String[]{"_index"}, "_index >? ", new String[]{rawIndex}, null, null, "_index ", String.valueOf(1));
                    if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                        int keyColumn = cursor.getColumnIndex("_index");
                        if (keyColumn != -1) {
                            index = String.valueOf(cursor.getDouble(keyColumn));
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            return index;
        }
    }

    /**
     * Tries to serve a backward page from stored rows: returns 0 when the show table was filled
     * locally, a chain min to request from, or null when lastMax is "0" or no stored row has that
     * _max.
     */
    private Long syncRecommendWindow(String lastMax, double lastIndex) {
        synchronized (this) {
            if (TextUtils.equals(lastMax, String.valueOf(0))) {
                return null;
            }

            SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
            Cursor cursor = null;
            double originalIndexId = 0;
            try {
                // Only the first row with this _max is read; all rows of one batch carry the same
                // _max, _min and _index.
                cursor = db.rawQuery("select _id ,_index,_min from _wifi_recommend_info t where t._max=" + lastMax + " limit 1", null);
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    int indexColumn = cursor.getColumnIndex("_index");
                    if (indexColumn != -1) {
                        originalIndexId = cursor.getDouble(indexColumn);
                    }
                    // The batch is at or below the caller's index, so it is already shown; the
                    // page goes on to the next batch above lastIndex.
                    if (originalIndexId <= lastIndex) {
                        String index = queryNextIndex(String.valueOf(lastIndex));
                        if (index != null) {
                            refillShowTable(index);
                            // A stored batch above lastIndex was shown, so the caller skips the
                            // network.
                            return 0L;
                        }
                        int keyColumn = cursor.getColumnIndex("_min");
                        Long min = null;
                        if (keyColumn != -1) {
                            // No batch above lastIndex: the request starts from the end of this
                            // batch's _max -> _min chain.
                            min = lookupMinForMax(cursor.getLong(keyColumn));
                        }
                        return min;
                    }
                    // The batch sits above lastIndex but is not yet shown, so its rows are
                    // appended to the show table directly.
                    db.execSQL("insert into _wifi_recommend_info_show(_id,_position,_index,_max,_min) select _id,_position,_index,_max,_min from _wifi_recommend_info t where t._max=" + lastMax);
                    notifyDataChanged();
                    final String finalLastMax = lastMax;
                    // Statistics for that window are refreshed on the executor without holding
                    // this lock; failures are only printed.
                    LoochaExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ProcessorFactory.getProcessor(MessageService.class).refreshStatistics(finalLastMax);
                            } catch (HttpRequestStatusException e) {
                                e.printStackTrace();
                            } catch (HttpException e) {
                                e.printStackTrace();
                            } catch (ConnectException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    return 0L;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return null;
        }
    }

    /**
     * 沿 _max -> _min 链查找，直到查不到记录或回到起始值
     */
    private Long lookupMinForMax(Long max) {
        // Example: rows (_max 30, _min 20) and (_max 20, _min 10) turn 30 into 10, because no row
        // has _max 10; a start with no row comes back unchanged.
        synchronized (this) {
            Cursor cursor = null;
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            String sql;
            Long index = max;
            int keyColumn;
            try {
                while (true) {
                    sql = "select _min from _wifi_recommend_info t where t._max=" + index + " limit 1";
                    cursor = db.rawQuery(sql, null);
                    // A missing row ends the walk, and the last _min reached is returned.
                    if (cursor == null || cursor.getCount() <= 0 || !cursor.moveToFirst()) {
                        break;
                    }
                    Long previous = index;
                    keyColumn = cursor.getColumnIndex("_min");
                    if (keyColumn != -1) {
                        // If the _min column is absent, index stays equal to previous and the
                        // check below ends the walk.
                        index = cursor.getLong(keyColumn);
                    }
                    // Stops when the chain loops back to the starting value or stays on the same
                    // value, so a cycle does not spin forever.
                    if (index != null && (index.equals(max) || index.equals(previous))) {
                        break;
                    }
                    cursor.close();
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return index;
        }
    }

    /**
     * 统计展示表中第一个负 _id 之前（含）的条数，不小于总数时返回 0
     */
    private int queryPosition(boolean back) {
        // Example: ids 5, 7, -3, 9 in that order give 3; if the only negative id is last, or there
        // is none, the count reaches the total and 0 is returned.
        int result = 0;
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
        try {
            if (back) {
                // Ascending order is used for forward loads, where back is true; backward loads
                // count from the highest index down.
                cursor = db.rawQuery("select _id from _wifi_recommend_info_show order by _index  ", null);
            } else {
                cursor = db.rawQuery("select _id from _wifi_recommend_info_show  order by _index desc", null);
            }

            if (cursor != null) {
                int position = 0;
                if (cursor.moveToFirst()) {
                    do {
                        int keyColumn = cursor.getColumnIndex("_id");
                        if (keyColumn != -1) {
                            // The id is read as a string and converted, so a non-numeric id is
                            // handled by ConvertUtil.
                            if (ConvertUtil.stringToLong(cursor.getString(keyColumn)) < 0) {
                                position++;
                                break;
                            }
                            position++;
                        }
                    } while (cursor.moveToNext());
                    // An empty table leaves moveToFirst false and the result 0.
                    int totalCount = cursor.getCount();
                    result = position;
                    if (position >= totalCount) {
                        result = 0;
                    }
                }
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }

    /**
     * Writes the paging columns for one message, then has the message processor store the message
     * itself.
     */
    @Override
    public void saveEntityToDb(SpeakMessage speakMessage, SQLiteDatabase db) throws Exception {
        // Flag 3 marks messages from this feed, which clearCache removes through
        // deleteByFlag("3"); it must be set before the message is saved.
        speakMessage.flag = 3;
        ContentValues values = new ContentValues();
        values.put("_id", speakMessage.genId);
        values.put("_position", speakMessage.position);
        values.put("_index", speakMessage.index);
        values.put("_max", speakMessage.max);
        values.put("_min", speakMessage.min);
        DatabaseManager.insert(db, getTableName(), values);
        speakMessage.fetchTime = System.currentTimeMillis();
        ProcessorFactory.getProcessor(MessageService.class).saveEntityToDb(speakMessage, db);
    }

    @Override
    public String getTableName() {
        return "_wifi_recommend_info";
    }

    /**
     * Runs on the database thread and removes the cached state, both tables and every message with
     * flag 3, so the next load starts from default state.
     */
    @Override
    public void clearCache() {
        runOnDbThread(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
                CacheProcessor.getInstance().deleteCache(db, "_wifi_schoolmate_recommed_infos");
                db.delete(getTableName(), null, null);
                db.delete(getShowTableName(), null, null);
                ProcessorFactory.getProcessor(MessageService.class).deleteByFlag(String.valueOf(3));
            }
        });
    }

    public String getShowTableName() {
        return "_wifi_recommend_info_show";
    }

    /**
     * Turns one server reply into the list of messages to save, stamping each with a position, the
     * shared after index and the reply's max and min, while updating the state it was given.
     */
    public static class RecommendCollection extends CollectionBase<SpeakMessage> {
        private final List<SpeakMessage> items = new ArrayList<SpeakMessage>();
        private RecommendState state;

        public RecommendCollection(RecommendInfos infos, RecommendState state) {
            this.state = state;
            // The window is stored only when both bounds are nonzero; latestMax only ever grows,
            // e.g. "40" with a reply max of 50 becomes "50".
            if (0L != infos.max && 0L != infos.min) {
                this.state.setMax(infos.max);
                this.state.setMin(infos.min);
                if (Long.valueOf(state.getLatestMax()) < infos.max) {
                    this.state.setLatestMax(infos.max);
                }
            }
            // The topic, when present, takes the first position in the batch and its id is sent as
            // topicId on the next request.
            if (infos.topic != null) {
                SpeakMessage speakMessage = infos.topic;
                speakMessage.position = state.nextPosition();
                speakMessage.index = state.getAfterIndex();
                speakMessage.max = infos.max;
                speakMessage.min = infos.min;
                this.state.setTopicId(String.valueOf(speakMessage.genId));
                items.add(speakMessage);
            }

            // The headline is kept only in the state, not added to the saved list.
            if (infos.headline != null) {
                this.state.setHeadline(infos.headline);
            }

            if (infos.speaks != null) {
                // Speaks are shuffled before numbering, so their positions follow a random order
                // on each load.
                Collections.shuffle(infos.speaks);
                for (int i = 0; i < infos.speaks.size(); i++) {
                    SpeakMessage speakMessage = infos.speaks.get(i);
                    speakMessage.position = state.nextPosition();
                    speakMessage.index = state.getAfterIndex();
                    speakMessage.max = infos.max;
                    speakMessage.min = infos.min;
                    items.add(speakMessage);
                }
            }
        }

        /**
         * Returns the state JSON, which onCollectionLoaded parses back into a RecommendState.
         */
        @Override
        public String getAfter() {
            return state.toString();
        }

        @Override
        public String getAll() {
            return String.valueOf(false);
        }

        @Override
        public List<SpeakMessage> getList() {
            return items;
        }
    }

    // written by toString and read back by JsonUtil.getObject: its private fields (forward, after) go with it
    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
    public static class RecommendState {
        /**
         * Each numeric value is kept as a string; getters return "0" when it is empty.
         */
        private String topicId;
        private String min;
        private String max;
        private String before;
        /**
         * The _index given to messages of the current batch.
         */
        private String after;
        /**
         * Highest max reported so far, used as the request max for forward loads.
         */
        private String latestMax;
        private ArrayList<Integer> positions = new ArrayList<Integer>();
        /**
         * Next position to hand out; it is saved with the JSON, so it continues across backward
         * loads.
         */
        private int position;
        /**
         * True for forward loads; picks before or after as the copy limit in onCollectionLoaded.
         */
        private boolean forward;
        private SpeakMessage headline;

        /**
         * 重置位置计数并清空位置列表
         */
        public void resetPositions() {
            position = 0;
            positions.clear();
        }

        public void setHeadline(SpeakMessage headline) {
            this.headline = headline;
        }

        public void setMin(Long min) {
            if (min != null)
                this.min = min.toString();
        }

        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }

        public String getTopicId() {
            if (TextUtils.isEmpty(topicId)) {
                return "0";
            }
            return topicId;
        }

        public void setLatestMax(Long latestMax) {
            if (latestMax != null)
                this.latestMax = latestMax.toString();
        }

        public void setAfter(String after) {
            this.after = after;
        }

        public String getMin() {
            if (TextUtils.isEmpty(min)) {
                return "0";
            }
            return min;
        }

        public void setMax(Long max) {
            if (max != null)
                this.max = max.toString();
        }

        public void setBefore(String before) {
            this.before = before;
        }

        public String getLatestMax() {
            if (TextUtils.isEmpty(latestMax)) {
                return "0";
            }
            return latestMax;
        }

        public String getAfterIndex() {
            if (TextUtils.isEmpty(after)) {
                return "0";
            }
            return after;
        }

        public String getBefore() {
            if (TextUtils.isEmpty(before)) {
                return "0";
            }
            return before;
        }

        /**
         * Hands out 0, 1, 2, … after resetPositions, e.g. a topic and two speaks get 0, 1 and 2.
         */
        public int nextPosition() {
            return position++;
        }

        public SpeakMessage getHeadline() {
            return headline;
        }

        @Override
        public String toString() {
            // Sorting mutates the list, so each serialization also leaves positions in ascending
            // order.
            Collections.sort(positions);
            try {
                return JsonUtil.toString(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty string is returned when serialization fails, so the cache then holds no
            // usable state.
            return "";
        }
    }
}
