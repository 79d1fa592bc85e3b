/*
 * Fetches recommended schoolmate posts from the server in pages and keeps them in two local
 * tables: a full store, _recommend_info, and a shown list, _recommend_info_show, whose changes are
 * announced on RECOMMEND_INFO_URI. loadFromServer reads a RecommendState saved as JSON in the
 * cache and, when loading more, first tries to fill the shown list from the store through
 * showRecommendFrom. Otherwise it builds the request parameters (topic id, headline id, min, max,
 * ad position, flag) and queries the server. Each response becomes a RecommendCollection, which
 * gives every item a position and a fractional _index and places at most one ad before
 * queueQueryWithPolicy handles it. onCollectionSaved copies stored rows up to a boundary index
 * into the shown list, and most database helpers lock on the processor instance so their steps do
 * not interleave.
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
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
import com.teltano.loochadroid.campuscloud.mvp.model.MessageService;
import com.teltano.loochadroid.campuscloud.mvp.model.RecommendInfoRepository;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.CacheProcessor;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.JsonUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchoolmateRecommendInfoProcessor extends NewBaseProcessor<SpeakMessage> implements RecommendInfoRepository<SpeakMessage>{
    /**
     * Size of the collection built by the last successful loadFromServer call; getTotalCount
     * returns it.
     */
    private int totalCount;
    /**
     * Smallest stored _index above `after`, set only when loading more; it keeps its value across
     * calls, and an empty response stores it as the state's current index.
     */
    private String nextIndex;

    /**
     * Turns one server response into an ordered item list while updating the shared RecommendState
     * in place; getAfter serializes that state, which becomes the cache value.
     */
    public static class RecommendCollection extends CollectionBase<SpeakMessage> {
        private RecommendState state;
        private final List<SpeakMessage> items = new ArrayList<>();
        public RecommendCollection(RecommendInfos recommendInfos, RecommendState state) {
            this.state = state;
            // The range is recorded only when both bounds are nonzero, and lastMax only grows:
            // with lastMax "100", a max of 150 replaces it and a max of 90 leaves it.
            if(recommendInfos.max != 0 && recommendInfos.min != 0){
                this.state.setMaxValue(recommendInfos.max);
                this.state.setMinValue(recommendInfos.min);
                if(Long.valueOf(state.getLastMax()) < recommendInfos.max){
                    this.state.setLastMax(recommendInfos.max);
                }
            }
            if (recommendInfos.topic != null) {
                SpeakMessage topic = recommendInfos.topic;
                // The topic, when present, takes the next number from the state's counter; every
                // item in this batch shares one _index, the state's current index.
                topic.position = state.nextPosition();
                topic.index = state.getCurrentIndex();
                topic.max = recommendInfos.max;
                topic.min = recommendInfos.min;
                this.state.setTopicId(String.valueOf(topic.genId));
                items.add(topic);
            }
            if (recommendInfos.headline != null) {
                this.state.setHeadline(recommendInfos.headline);
            }
            if (recommendInfos.speaks != null) {
                //推荐一下，扔个广告
                Collections.shuffle(recommendInfos.speaks);
                // Holds the last template-4 item seen so far; it is added only once the loop
                // reaches slot 4.
                SpeakMessage ad = null;
                // Example with no topic, shuffled as [n, ad, n, n, n, n]: n gets position 0, the
                // ad is held, the next two n get 1 and 2, slot 4 gets 3 and then the ad gets 4,
                // and the last n gets 5. With fewer than five items, or an ad that appears only
                // after slot 4, no ad is added.
                for(int i = 0;i< recommendInfos.speaks.size();i++){
                    SpeakMessage speak = recommendInfos.speaks.get(i);
                        if(speak.template == 4 ){
                            speak.index = state.getCurrentIndex();
                            speak.max = recommendInfos.max;
                            speak.min = recommendInfos.min;
                            ad = speak;
                            // An ad sitting exactly in slot 4 falls through, so it is added
                            // straight away by the check below.
                            if(i != 4){
                                continue;
                            }
                        }else{
                            speak.position = state.nextPosition();
                            speak.index = state.getCurrentIndex();
                            speak.max = recommendInfos.max;
                            speak.min = recommendInfos.min;
                            items.add(speak);

                        }
                    if(i == 4 && ad != null){
                        ad.position = state.nextPosition();
                        // Only the ad's position is recorded in the state's position list.
                        this.state.addPosition(ad.position);
                        items.add(ad);
                    }
                }

            }

        }

        /**
         * Always reports that this is not the full list.
         */
        @Override
        public String getAll() {
            return String.valueOf(false);
        }

        /**
         * The state's JSON, with the ad positions sorted, is what gets stored as the "after" cache
         * value.
         */
        @Override
        public String getAfter() {
            return state.toString();
        }

        @Override
        public List<SpeakMessage> getList() {
            return items;
        }
    }
    /**
     * Position of the first ad (row with a negative _id) in the shown list, counted from 1;
     * 0 when no ad is found before the last row.
     * @param asc true to walk the rows by ascending _index, false by descending _index
     * @return the ad position
     */
    private int countShownRows(boolean asc){
        SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
        Cursor cursor = null;
        try{
            if(asc){
                // Only _id is read; its sign marks an ad, and _index ordering gives the position
                // within the shown list.
                cursor = db.rawQuery("select _id from "+getShowTableName()+" order by _index asc ",null);
                if(cursor == null){
                    return 0;
                }
                if(!cursor.moveToFirst()){
                    return 0;
                }
                int position = 0;
                do {
                    //_id小于0是广告
                    int indexId = cursor.getColumnIndex("_id");
                    if(indexId == -1){
                        // In a do-while, continue jumps to the moveToNext condition, so a cursor
                        // without an _id column counts no rows.
                        continue;
                    }
                    long id = ConvertUtil.stringToLong(cursor.getString(indexId));
                    if(id < 0){
                        position = position + 1;
                        break;
                    }else{
                        position = position + 1;
                    }
                }while (cursor.moveToNext());
                int count = cursor.getCount();
                // Example, ascending ids 5, 7, -2, 9: the loop breaks at -2 with position 3, which
                // is below count 4, so 3 is returned. With no negative id, or a negative id only
                // in the last row, position equals count and 0 is returned.
                return position == count?0:position;

            }else{
                // The same walk from the highest _index down; with ids 5, 7, -2, 9 it breaks at -2
                // with position 2.
                cursor = db.rawQuery("select _id from "+getShowTableName()+" "+" order by _index desc",null);
                if(cursor == null){
                    return 0;
                }
                if(!cursor.moveToFirst()){
                    return 0;
                }
                int position = 0;
                do {
                    //_id小于0是广告
                    int indexId = cursor.getColumnIndex("_id");
                    if(indexId == -1){
                        continue;
                    }
                    long id = ConvertUtil.stringToLong(cursor.getString(indexId));
                    if(id < 0){
                        position++;
                        break;
                    }else{
                        position++;
                    }

                }while (cursor.moveToNext());
                int count = cursor.getCount();
                return position == count?0:position;
            }
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
    }
    /**
     * Follows the chain of stored batches from a given _max: each row's _min is looked up as the
     * next _max until no row matches. With rows (max 300, min 200) and (max 200, min 100), a call
     * with 300 returns 100, and a value with no matching row is returned unchanged.
     */
    private Long findMinForMax(Long max){
        synchronized (this){
            Long temp = max;
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            Cursor cursor = null;
            try{
                while (true){
                    cursor = db.rawQuery("select _min from _recommend_info t where t._max="+temp+" limit 1",null);
                    if(cursor != null && cursor.getCount() >0){
                        if(cursor.moveToFirst()){
                            int columnId = cursor.getColumnIndex("_min");
                            Long prev = temp;
                            // If the _min column is missing, temp keeps its value, equals prev and
                            // ends the loop.
                            if(columnId != -1){
                                temp = cursor.getLong(columnId);
                            }
                            // The loop stops when a row points back to the starting value, when a
                            // row points to itself, or when no row matches. A longer cycle that does
                            // not return to max would loop forever.
                            if(temp != null && (temp.equals(max) || temp.equals(prev))){
                                break;
                            }
                        }else{
                            break;
                        }

                    }else{
                        break;
                    }
                    // Each cursor is closed before the next query; the finally block closes the
                    // one open when the loop breaks.
                    cursor.close();
                }

            }finally {
                if(cursor != null){
                    cursor.close();
                }


            }
            return temp;
        }

    }
    /**
     * Returns null when max is "0" or no stored batch has this _max, 0 when the shown list was
     * filled from the store (the caller then skips the network), and otherwise the chain end of
     * this batch's _min to use as the fetch bound.
     */
    private Long showRecommendFrom(final String max,double index){

        synchronized (this){
            if(TextUtils.equals(max, String.valueOf(0))){
                return null;
            }
            Long nextMax = null;
            SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
            Cursor cursor = null;

            try{

                //查看最大值是否在本地有。
                cursor = db.rawQuery("select _id ,_index,_min from _recommend_info t where t._max="+max+" limit 1",null);
                if(cursor != null){
                    if(cursor.getCount() > 0){
                        if(cursor.moveToFirst()){ //取得这条数据的_index值。
                            int indexId = cursor.getColumnIndex("_index");
                            double dbIndex = 0.0;
                            if(indexId != -1){
                                dbIndex = cursor.getDouble(indexId);
                            }
                            // This batch's index is at or below the requested one; if the store
                            // holds a row with a higher _index, the shown list is rebuilt up to
                            // that row, otherwise data below this batch must come from the server.
                            if(dbIndex <= index){
                                String nextIndex = queryNextIndex(String.valueOf(index));
                                if(nextIndex != null){
                                    replaceShownUpTo(nextIndex);
                                    nextMax = 0l;
                                }else{
                                    //需要使用这个数据库最小值去查新数据
                                    int minColumnId = cursor.getColumnIndex("_min");
                                    if(minColumnId != -1){
                                        Long min = cursor.getLong(minColumnId);
                                        // If the _min column is missing, nextMax stays null and
                                        // the caller falls back to lastMax.
                                        nextMax = findMinForMax(min);
                                    }
                                }
                            }else{

                                // The whole stored batch with this _max is appended to the shown
                                // list, so no server fetch is needed.
                                String sql = "insert into "+getShowTableName()+"(_id,_position,_index,_max,_min) select _id,_position,_index,_max,_min from _recommend_info t where t._max="+max;
                                db.execSQL(sql);
                                notifyDataChanged();
                                nextMax = 0l;
                                //exec query
                                LoochaExecutor.getInstance().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            ProcessorFactory.getProcessor(MessageService.class).refreshStatistics(max);
                                        } catch (HttpRequestStatusException e) {
                                            e.printStackTrace();
                                        } catch (HttpException e) {
                                            e.printStackTrace();
                                        } catch (ConnectException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }finally {
                if(cursor != null){
                    cursor.close();
                }
            }
            return nextMax;
        }

    }

    /**
     * Returns the smallest stored _index strictly greater than topIndex, as text, or null for
     * empty input, no such row or a missing column.
     */
    private String queryNextIndex(String topIndex){
        synchronized (this){
            if(TextUtils.isEmpty(topIndex)){
                return null;
            }
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            Cursor cursor = null;
            String indexKey = "_index";
            try{
                // Sorting by _index with a limit of 1 picks the next index above topIndex.
                cursor = db.query(false, getTableName(), new String[]{indexKey}, indexKey + " >? ", new String[]{topIndex}, null, null, indexKey + " ", String.valueOf(1));
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    int columnId = cursor.getColumnIndex(indexKey);
                    if(columnId != -1){
                        return String.valueOf(cursor.getDouble(columnId));
                    }
                    return null;
                }
            }finally {
                if(cursor!=null){
                    cursor.close();
                }
            }
            return null;
        }

    }
    /**
     * Returns the smallest _index in the full store, or null when the store is empty.
     */
    private String queryFirstIndex(){
        synchronized (this){
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            Cursor cursor = null;
            String indexKey = "_index";
            try{
                cursor = db.query(false, getTableName(), new String[]{indexKey}, null, null, null, null, indexKey, String.valueOf(1));
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    int columnId = cursor.getColumnIndex(indexKey);
                    if(columnId != -1){
                        return String.valueOf(cursor.getDouble(columnId));
                    }
                    return null;
                }
            }finally {
                if(cursor!=null){
                    cursor.close();
                }
            }
            return null;
        }

    }

    /**
     * Rebuilds the shown list as every stored row with _index up to the given value; observers are
     * notified even if a step throws.
     */
    private void replaceShownUpTo(String index){
        synchronized (this) {
            SQLiteDatabase db = null;
            try {
                db = DatabaseManager.getInstance().getWritableDatabase();
                try {
                    // The handle from beginTransaction replaces the earlier one, and the delete is
                    // committed before the copy runs outside the transaction.
                    db = DatabaseManager.getInstance().beginTransaction();
                    db.delete(getShowTableName(),"1=1",null);
                    DatabaseManager.getInstance().setTransactionSuccessful(db);

                } finally {
                    DatabaseManager.getInstance().endTransaction(db);
                }
                String sql = "insert into "+getShowTableName()+"(_id,_position,_index,_max,_min) select _id,_position,_index,_max,_min from _recommend_info t where t._index <="+index;
                db.execSQL(sql);
            } finally {
                notifyDataChanged();
            }
        }
    }
    @Override
    public Integer loadFromServer(final String source, Long max, Long min, String before, String after,Long lastMax) throws ConnectException, HttpException, HttpRequestStatusException {
        // A source of 0 means a refresh from the top; any other value means loading more.
        int loadType = ConvertUtil.stringToInt(source);
        boolean loadMore = loadType != 0;
        CacheProcessor cacheProcessor = CacheProcessor.getInstance();
        // This cache entry holds the RecommendState JSON written through getAfter; a missing or
        // unreadable entry starts from a fresh state.
        String cached = cacheProcessor.getCache("_schoolmate_recommed_infos").first;
        RecommendState lastState = null;
        if (cached != null) {
            lastState = JsonUtil.getObject(cached,RecommendState.class);
        }
        if(lastState == null) {
            lastState = new RecommendState();
        }
        Long fetchMin = null;
        if(loadMore){
            //先查本地有没有
            fetchMin = showRecommendFrom(String.valueOf(lastMax),ConvertUtil.stringToDouble(after));
            // 0 means showRecommendFrom filled the shown list locally, so 1 is returned without a
            // request.
            if(fetchMin != null && fetchMin == 0){
                return 1;
            }
        }
        Long tempMin = min;
        Long minValue = Long.valueOf(lastState.getMinValue());
        // The lower bound is raised to at least the stored minimum: min 50 with minValue "80"
        // gives 80. Only a refresh uses this value.
        if (tempMin < minValue) {
            tempMin = minValue;
        }
        List<ParamEntity> paramEntities = new ArrayList<>();
        ParamEntity paramEntity = new ParamSendEntity();
        paramEntity.setParaName("topicId");
        paramEntity.setContenBody(lastState.getTopicId());
        paramEntities.add(paramEntity);
        if (lastState.getHeadline() != null && lastState.getHeadline().genId != null) {
            ParamEntity headlineParam = new ParamSendEntity();
            headlineParam.setParaName("headLineId");
            headlineParam.setContenBody(String.valueOf(lastState.getHeadline().genId));
            paramEntities.add(headlineParam);
        }
        if (loadMore) {
            // Loading more keeps the caller's max and uses the local chain end as min, or lastMax
            // when the store had nothing for it.
            if(fetchMin == null){
                fetchMin = lastMax;
            }
        } else {
            // A refresh asks from the highest max seen so far down to the chain end reached from
            // the raised lower bound.
            max = Long.valueOf(lastState.getLastMax());
            fetchMin = tempMin;
            fetchMin = findMinForMax(fetchMin);
        }
        ParamEntity paramEntity5 = new ParamSendEntity();
        paramEntity5.setParaName("min");
        paramEntity5.setContenBody(String.valueOf(fetchMin));
        paramEntities.add(paramEntity5);

        ParamEntity paramEntity6 = new ParamSendEntity();
        paramEntity6.setParaName("max");
        paramEntity6.setContenBody(String.valueOf(max));
        paramEntities.add(paramEntity6);

        // The ad position is counted from the lowest index for a refresh and from the highest for
        // loading more.
        int position = countShownRows(!loadMore);
        ParamEntity strategyPara = new ParamSendEntity();
        strategyPara.setParaName("position");
        strategyPara.setContenBody(String.valueOf(position));
        paramEntities.add(strategyPara);

        ParamEntity flagPara = new ParamSendEntity();
        flagPara.setParaName("flag");
        // The flag is 2 for a refresh and 1 for loading more.
        flagPara.setContenBody(String.valueOf((!loadMore)?2:1));
        paramEntities.add(flagPara);
        LogUtil2.log("ProcessorSchoolmateRecommendInfoImpl", "max:" + max + ";min:" + fetchMin + ";adPosition:" + position);

        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("user_id", LoochaCookie.getLoochaUserId());
        SchoolmateServerResponse result = queryFromCloud(queryMap, ApiUrls.SCHOOLMATE_RECOMMEND_INFOS, paramEntities, SchoolmateServerResponse.class);
        // On an empty reply nothing is saved and the cached state stays as it was.
        if (result == null || result.recommendInfos == null) {
            return null;
        }
        if (!loadMore) {
            // A refresh restarts position numbering at 0 and drops the recorded ad positions.
            lastState.clearPositions();
        }
        RecommendInfos recommendInfos = result.recommendInfos;
        lastState.previous = !loadMore;
        //init before and after
        double currentIndex;
        if (lastState.previous) {
            String dbIndex = null;
            if (before == null) {
                dbIndex = queryFirstIndex();
            }else {
                dbIndex = before;
            }
            // A refresh places the new batch one below the first known index: a first index of
            // "3.0" with a nonzero max gives 2.0; with max 0 the batch keeps that index.
            if (max != 0) {
                currentIndex = ConvertUtil.stringToDouble(dbIndex) - 1.0;
            }else{
                currentIndex = ConvertUtil.stringToDouble(dbIndex);
            }
            before = dbIndex;
        } else {
            // Loading more places the batch halfway between `after` and the next stored index so
            // it sorts between them: after 2.0 and next 3.0 give 2.5; with no next index it goes
            // to after plus one, here 3.0.
            double step = 1;
            nextIndex = queryNextIndex(after);
            if(nextIndex != null){
                currentIndex = (ConvertUtil.stringToDouble(after) + ConvertUtil.stringToDouble(nextIndex)) / 2;
            }else{
                currentIndex=ConvertUtil.stringToDouble(after) + step;
            }
        }
        LogUtil2.log("zd","currentIndex:"+currentIndex);
        lastState.setCurrentIndex(String.valueOf(currentIndex));
        lastState.setBefore(before);
        RecommendCollection recommendCollection = new RecommendCollection(recommendInfos, lastState);
        SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
        // With no items the state is saved directly with nextIndex as its current index, since the
        // collection holds no rows.
        if (recommendCollection.getList() == null || recommendCollection.getList().isEmpty()) {
            lastState.setCurrentIndex(nextIndex);
            cacheProcessor.saveCache(db,"_schoolmate_recommed_infos", recommendCollection.getAfter(), recommendCollection.getBefore());
        }
        queueQueryWithPolicy(recommendCollection, "_schoolmate_recommed_infos", loadType, cacheProcessor, null, RecommendInfoRepository.class);
        // The count returned is the number of items built, 0 when the reply had none.
        totalCount = recommendCollection.getList().size();
        return totalCount;
    }

    @Override
    public void onCollectionSaved(QueryCollection<SpeakMessage> queryCollection) {
        synchronized (this) {
            RecommendState lastState = null;
            // The state written through getAfter is read back to find the boundary index of the
            // saved batch.
            lastState = JsonUtil.getObject(queryCollection.getAfter(),RecommendState.class);
            SQLiteDatabase db = null;
            db = DatabaseManager.getInstance().getWritableDatabase();
            Cursor cursor = null;
            try {
                // Loading more shows rows up to the batch's own index; a refresh shows rows up to
                // the earlier first index kept in before, which getBefore turns into "0" when
                // empty.
                String before = lastState.currentIndex;
                if(lastState.previous){
                    before = lastState.getBefore();
                }
                if(before == null){
                    return;
                }
                cursor = db.rawQuery("select _id from _recommend_info t where t._index <="+before,null);

                if(cursor != null && cursor.getCount() > 0){
                    // The shown list is cleared only when more than two stored rows fall under the
                    // boundary; with one or two the rows are inserted over the current contents.
                    if(cursor.getCount() > 2){
                        try {
                            db = DatabaseManager.getInstance().beginTransaction();
                            db.delete(getShowTableName(),"1=1",null);
                            DatabaseManager.getInstance().setTransactionSuccessful(db);
                        } finally {
                            DatabaseManager.getInstance().endTransaction(db);
                        }
                    }
                    db.execSQL("insert into "+getShowTableName()+"(_id,_position,_index,_max,_min) select _id,_position,_index,_max,_min from _recommend_info t where t._index <="+before);
                }

            } finally {
                if(cursor != null){
                    cursor.close();
                }
                // Observers are notified on every path, including the early return.
                notifyDataChanged();

            }

        }
    }
    @Override
    public boolean notifyDataChanged(){
        AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.RECOMMEND_INFO_URI,null);
        return false;
    }
    @Override
    public SpeakMessage getCachedHeadline() {
        String cached = CacheProcessor.getInstance().getCache("_schoolmate_recommed_infos").first;
        if (cached != null) {
            RecommendState lastState = JsonUtil.getObject(cached,RecommendState.class);
            if(lastState != null){
                return lastState.getHeadline();
            }
        }
        return null;
    }

    @Override
    public void refreshByGenId(final String genId) {
        runOnDbThread(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
                Cursor cursor = null;
                try {
                    cursor = db.rawQuery("select * from " + getTableName() + " where " + "_id" + " = ?", new String[]{genId});
                    if(cursor != null && cursor.moveToFirst()){
                        int columnMax = cursor.getColumnIndex("_max");
                        if(columnMax != -1){
                            String max = cursor.getString(columnMax);
                            final String temp = max;
                            LoochaExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        ProcessorFactory.getProcessor(MessageService.class).refreshStatistics(temp);
                                    } catch (HttpRequestStatusException e) {
                                        e.printStackTrace();
                                    } catch (HttpException e) {
                                        e.printStackTrace();
                                    } catch (ConnectException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        });
    }

    @Override
    public boolean isCacheable(){
        return false;
    }

    @Override
    public String getTableName(){
        return "_recommend_info";
    }

    /**
     * Shown-list table that the rebuild and copy steps fill from the full store.
     */
    public String getShowTableName(){
        return "_recommend_info_show";
    }

    @Override
    public void saveEntityToDb(SpeakMessage speakMessage, SQLiteDatabase db) throws Exception {
        speakMessage.flag = 0;
        ContentValues map = new ContentValues();
        map.put("_id", speakMessage.genId);
        map.put("_position",speakMessage.position);
        map.put("_index",speakMessage.index);
        map.put("_max",speakMessage.max);
        map.put("_min",speakMessage.min);
        db.insert(getTableName(), null, map);
        speakMessage.fetchTime = System.currentTimeMillis();
        ProcessorFactory.getProcessor(MessageService.class).saveEntityToDb(speakMessage, db);
    }

    @Override
    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Paging state kept as JSON in the cache between loads; numbers are held as strings, and most
     * getters return "0" when a value is empty.
     */
    public static class RecommendState {
        private String currentIndex;
        private String before;
        private String minValue;
        private String maxValue;
        private String lastMax;
        private String topicId;
        /**
         * True when the last load was a refresh; it selects which boundary onCollectionSaved uses.
         */
        private boolean previous;
        private int positionCounter;
        /**
         * Positions given to ads, sorted each time the state is serialized.
         */
        private ArrayList<Integer> positions = new ArrayList<Integer>();
        private SpeakMessage headline;


        public void clearPositions() {
            positionCounter = 0;
            positions.clear();
        }

        public void addPosition(int position) {
            positions.add(position);
        }

        public void setHeadline(SpeakMessage headline) {
            this.headline = headline;
        }

        /**
         * A null argument leaves the stored value unchanged; the same holds for setLastMax and
         * setMaxValue.
         */
        public void setMinValue(Long minValue) {
            if(minValue!=null){
                this.minValue = minValue.toString();
            }
        }



        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }

        public String getTopicId(){
            if(TextUtils.isEmpty(topicId)){
                return "0";
            }
            return topicId;
        }
        public void setLastMax(Long lastMax) {
            if(lastMax!=null){
                this.lastMax = lastMax.toString();
            }
        }

        public void setCurrentIndex(String currentIndex) {
            this.currentIndex = currentIndex;
        }

        public String getMinValue() {
            if(TextUtils.isEmpty(minValue)){
                return "0";
            }
            return minValue;
        }

        public void setMaxValue(Long maxValue) {
            if(maxValue!=null) {
                this.maxValue = maxValue.toString();
            }
        }

        public void setBefore(String before) {
            this.before = before;
        }

        public String getLastMax() {
            if(TextUtils.isEmpty(lastMax)){
                return "0";
            }
            return lastMax;
        }

        public String getCurrentIndex() {
            if(TextUtils.isEmpty(currentIndex)){
                return "0";
            }
            return currentIndex;
        }

        public String getBefore() {
            if(TextUtils.isEmpty(before)){
                return "0";
            }
            return before;
        }

        /**
         * Returns the current counter and then increments it, so numbering starts at 0 after
         * clearPositions.
         */
        public int nextPosition() {
            return positionCounter++;
        }

        public SpeakMessage getHeadline() {
            return headline;
        }

        @Override
        public String toString() {
            // Sorting changes the list in place before it is serialized; if serializing fails, an
            // empty string is returned.
            Collections.sort(positions);
            try{
                return JsonUtil.toString(this);
            }catch (Exception e){
                e.printStackTrace();
                return "";
            }
        }
    }
}
