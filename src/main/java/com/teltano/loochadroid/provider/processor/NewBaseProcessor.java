/*
 * Gives entity processors a shared base for three jobs: queueing queries, writing server entities
 * into a local SQLite table, and sending HTTP requests whose JSON answers are checked for a server
 * status. Writes and queries are wrapped as tasks and posted to the database thread through
 * runOnDbThread, and most writes end with notifyDataChanged. The static postToCloud and
 * queryFromCloud helpers share one pattern: they send the request, sort out transport and HTTP
 * codes, read the body, parse it into the given class, and then pass it to processServerResponse.
 * processServerResponse either runs the success side effects or calls handleErrorStatus and
 * throws, so callers only get a response back after the server said "0".
 */
package com.teltano.loochadroid.provider.processor;

import com.teltano.loochadroid.utils.SettingUtil;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.ActivityRouter;
import com.teltano.loochadroid.LoochaBaseModel.R;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheElement;
import com.teltano.loochadroid.database.BackgroundExecutor;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.HttpBodyReader;
import com.teltano.loochadroid.http.HttpRequests;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.entity.HttpResult;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.model.server.QueryCollection;
import com.teltano.loochadroid.model.server.ServerEntity;
import com.teltano.loochadroid.model.server.ServerResponse;
import com.teltano.loochadroid.stats.EventDispatcher;
import com.teltano.loochadroid.utils.JsonUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StringUtil;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply getTableName, and every table method here uses that table with an "_id" key
 * column; deleteOlderThan also needs a "_LOCAL_TIME" column.
 */
public abstract class NewBaseProcessor<E extends ServerEntity<String>> extends BaseSyncProcessor implements EntityProcessor<E> {

    /**
     * The two query limits are public, static and not final, so a change made anywhere applies to
     * every processor.
     */
    public static int mobileQueryLimit = 12;
    public static final int PAGE_SIZE = 24;
    public static int wifiQueryLimit = 48;

    /**
     * Set on each call to throttledRefresh, whether or not onThrottled ran.
     */
    private long lastThrottleTime = 0;

    /**
     * Returns wifiQueryLimit (48 by default) when NetworkUtil.isNetworkAvailable reports true for
     * the app context, and mobileQueryLimit (12 by default) otherwise.
     */
    public static int getQueryLimitCount() {
        int limit;
        if (NetworkUtil.isNetworkAvailable(AppContext.getInstance())) {
            limit = wifiQueryLimit;
        } else {
            limit = mobileQueryLimit;
        }
        return limit;
    }

    /**
     * Hook that throttledRefresh calls with its delay once the one-second gap has passed; it does
     * nothing by default.
     */
    protected void onThrottled(int delay) {

    }

    /**
     * Queues a QueryRequest with an explicit count and no user id or cache info; a null collection
     * is dropped without queueing anything.
     */
    @SuppressWarnings("unchecked")
    public <S extends E, F extends QueryCollection<S>> void queueQueryWithCount(F queryCollection, int count, Class<? extends QueryResult> queryResultClass) {
        if (queryCollection == null) {
            return;
        }
        // The current user id from getUserId is captured at queue time, so the request keeps it
        // even if the cookie changes before the task runs.
        runOnDbThread(new QueryRequest(queryCollection, null,
                null, queryResultClass, getUserId(), count));
    }


    /**
     * Same as queueQueryWithCount, but passes -3 in the count slot instead of a caller value.
     */
    @SuppressWarnings("unchecked")
    public <S extends E, F extends QueryCollection<S>> void queueQuery(F queryCollection, Class<? extends QueryResult> queryResultClass) {
        if (queryCollection == null) {
            return;
        }
        runOnDbThread(new QueryRequest(queryCollection, null,
                null, queryResultClass, getUserId(), -3));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <S extends E, F extends QueryCollection<S>> void queueQueryWithPolicy(
            F queryCollection,
            String userId,
            int api,
            PairStore processor,
            String cachePolicy,
            Class<? extends QueryResult> queryResultClass) {
        // Always queues with paging false.
        queueQueryWithCache(queryCollection, userId,api, processor, cachePolicy, queryResultClass,  false/* paging */);
    }

    @SuppressWarnings("unchecked")
    public <S extends E, F extends QueryCollection<S>> void queueQueryWithCache(
            F queryCollection,
            String userId,
            int api,
            PairStore processor,
            String cachePolicy,
            Class<? extends QueryResult> queryResultClass,  boolean paging) {
        // Forwards with source -3; queueQueryFull holds the cache decision.
        queueQueryFull(queryCollection, userId, api, processor, cachePolicy, queryResultClass, paging, -3);
    }


    @SuppressWarnings("unchecked")
    public <S extends E, F extends QueryCollection<S>> void queueQueryFull(
            final F queryCollection,
            String userId,
            int api,
            PairStore processor,
            String cachePolicy,
            Class<? extends QueryResult> queryResultClass,  boolean paging,
            int source) {
        if (queryCollection == null) {
            return;
        }
        // The cache is only considered when api is 0; any other api goes to the network. With api
        // 0, a DB-backed store keeps fromCache only if getAll() is exactly "false" or paging is
        // set, and a Cache-backed store clears it when its saved pair for userId starts with
        // anything other than "0".
        boolean fromCache =  api == 0;
        if (processor != null) {
            switch (processor.getStorageType()) {
                case DB:
                    fromCache = fromCache && (String.valueOf("false").equals(queryCollection.getAll()) || paging);
                    break;
                case Cache:
                    // A missing pair counts as "0", so a user with no saved entry can still read
                    // from cache. For example, a pair whose first value is "5" forces fromCache to
                    // false.
                    Pair<String, String> cached = processor.getPair(userId);
                    String hit = cached != null ? cached.first : "0";
                    if (!TextUtils.equals("0", hit)) {
                        fromCache = false;
                    }
                    break;
                default:
                    break;
            }
        }
        runOnDbThread(new QueryRequest(queryCollection, userId,
                fromCache, processor, cachePolicy, queryResultClass,  paging, getUserId(), source));
    }


    @SuppressWarnings("unchecked")
    public <F extends QueryCollection<E>> void applyCollection(
            F queryCollection,
            String userId,
            PairStore cacheProcessor,
            SQLiteDatabase db) throws Exception {
        // Entities are written before the paging cursors, so the saved after/before values are
        // only stored once their rows are in the same database.
        saveEntities(queryCollection.getList(), db);
        if (cacheProcessor != null) {
            // Cursors are stored when after or before has a value, or when getAll() is "true". A
            // page that has neither cursor and is not a full set leaves the stored pair unchanged.
            if (!StringUtil.isAllEmpty(queryCollection.getAfter(), queryCollection.getBefore()) || String.valueOf(true).equals(queryCollection.getAll())) {
                cacheProcessor.save(db, userId, queryCollection.getAfter(), queryCollection.getBefore());
            }
        }
    }


    @Override
    public void saveEntity(E entity) {
        // A delay of 0 goes straight to the task's setDelay.
        saveEntityDelayed(entity, 0);
    }


    @Override
    public void saveEntityDelayed(final E entity, int delay) {
        BackgroundExecutor.DatabaseTask task = new BackgroundExecutor.DatabaseTask() {
            @Override
            public boolean execute() throws Exception {
                SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
                // An entity flagged disabled with the string "true" is removed instead of saved.
                // notifyDataChanged runs in both cases, even if nothing changed.
                if ("true".equals(entity.getDisabled())) {
                    deleteEntityFromDb(entity, db);
                } else {
                    saveEntityToDb(entity, db);
                }
                notifyDataChanged();
                // The task returns false on every path here.
                return false;
            }
        };
        task.setDelay(delay);
        runOnDbThread(task);
    }

    /**
     * Runs on the caller's thread with the caller's database; unlike saveEntity it does not post a
     * task and does not notify. An empty or null list returns before logging.
     */
    @SuppressWarnings("unchecked")
    public void saveEntities(List<E> list, SQLiteDatabase db) throws Exception {
        if (list == null || list.isEmpty()) {
            return;
        }
        LogUtil2.log("robin", "server entity size is ", list.size());
        for (int i = 0; i < list.size(); i++) {
            ServerEntity entity = list.get(i);
            // Uses the same disabled rule as saveEntityDelayed, applied to each list item in
            // order.
            if ("true".equals(entity.getDisabled())) {
                deleteEntityFromDb((E) entity, db);
            } else {
                saveEntityToDb((E) entity, db);
            }
        }
    }

    @Override
    public int deleteById(String id, SQLiteDatabase db) throws Exception {
        // Returns the number of rows removed, which is 0 when the id is not present.
        return db.delete(getTableName(), "_id=?", new String[]{id});
    }



    @Override
    public void deleteEntity(final E entity) {
        // Queues deletion with delay -1, which is passed to setDelay unchanged.
        deleteEntityDelayed(entity, -1);
    }

    public void deleteEntityDelayed(final E entity, int delay) {
        BackgroundExecutor.DatabaseTask task = new BackgroundExecutor.DatabaseTask() {
            @Override
            public boolean execute() throws Exception {
                SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
                deleteEntityFromDb(entity, db);
                notifyDataChanged();
                return false;
            }
        };
        task.setDelay(delay);
        runOnDbThread(task);
    }

    /**
     * 删除实体在数据库中的记录
     * @param entity
     * @param db
     * @throws Exception
     */
    public void deleteEntityFromDb(final E entity, SQLiteDatabase db) throws Exception {
        // Deletes by the entity's id only, so any other field of the entity has no effect on which
        // row goes.
        deleteById(entity.getId(), db);
    }

    protected void runOnDbThread(Runnable runnable) {
        DatabaseManager.post(runnable);
    }

    protected void runOnDbThreadAsync(Runnable runnable) {
        DatabaseManager.postAsync(runnable);
    }

    /**
     * Runs synchronously on the given database. An empty id, or the string "0", returns false
     * without a query.
     */
    public boolean existsInDb(SQLiteDatabase db, String id) {
        boolean result = false;
        if (TextUtils.isEmpty(id) || String.valueOf(0).equals(id)) {
            return result;
        }
        Cursor cursor = db.query(getTableName(), new String[]{"_id"}, "_id=?", new String[]{id}, null, null, null);
        if (cursor != null) {
            try {
                // moveToFirst is true only when at least one row matched the id. The cursor is
                // closed in finally so a failure while reading does not leak it.
                result = cursor.moveToFirst();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return result;
    }

    @Override
    public void deleteById(final String id) {
        runOnDbThread(new BackgroundExecutor.DatabaseTask() {
            @Override
            public boolean execute() throws Exception {
                SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
                // notifyDataChanged runs only when a row was actually deleted, so deleting an
                // unknown id wakes no listeners.
                int rows = deleteById(id, db);
                if (rows > 0) {
                    notifyDataChanged();
                }
                return false;
            }
        });
    }

    @Override
    public void deleteWhere(final String where, final String[] args) {
        BackgroundExecutor.DatabaseTask task = new BackgroundExecutor.DatabaseTask() {
            @Override
            public boolean execute() throws Exception {
                // A processor with an empty table name makes the task return without deleting or
                // notifying.
                if (TextUtils.isEmpty(getTableName())) {
                    return false;
                }
                SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
                // where and args go straight to SQLiteDatabase.delete; a null where clause deletes
                // every row in the table.
                db.delete(getTableName(), where, args);
                notifyDataChanged();
                return false;
            }
        };
        // The same -1 delay that deleteEntity uses.
        task.setDelay(-1);
        runOnDbThread(task);
    }

    @Override
    public void deleteOlderThan(final long timestamp) {
        runOnDbThread(new BackgroundExecutor.DatabaseTask() {
            @Override
            public boolean execute() throws Exception {
                SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
                // Deletes every row whose _LOCAL_TIME is below the timestamp, compared in SQL with
                // the timestamp bound as a string.
                int rows = db.delete(getTableName(), "_LOCAL_TIME<?", new String[]{String.valueOf(timestamp)});
                if (rows > 0) {
                    notifyDataChanged();
                }
                return false;
            }
        });
    }

    /**
     * A null element is ignored without queueing a task.
     */
    public void saveToCache(final CacheElement element) {
        if (element == null) {
            return;
        }
        runOnDbThread(new BackgroundExecutor.DatabaseTask() {
            @Override
            public boolean execute() throws Exception {
                SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
                // Both arguments to fillContentValues are null; the element alone supplies the
                // values that DatabaseManager.insert writes.
                ContentValues values = element.fillContentValues(null, null);
                DatabaseManager.insert(db, getTableName(), values);
                notifyDataChanged();
                return false;
            }
        });
    }

    @Override
    public void updateInCache(final CacheElement element, final String key) {
        // Needs both an element and a non-empty key, otherwise no task is queued.
        if (element == null || TextUtils.isEmpty(key)) {
            return;
        }
        runOnDbThread(new BackgroundExecutor.DatabaseTask() {
            @Override
            public boolean execute() throws Exception {
                SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
                ContentValues values = element.fillContentValues(null, null);
                // Updates only the row whose _id equals key; a key that matches no row changes
                // nothing and sends no notification.
                int rows = db.update(getTableName(), values, "_id=?", new String[]{key});
                if (rows > 0) {
                    notifyDataChanged();
                }
                return false;
            }
        });
    }

    /**
     * Unlike existsInDb, this opens the readable database itself and queries on the calling
     * thread, and it does not guard against an empty or "0" id.
     */
    @Override
    public boolean existsInCache(String id) {
        boolean result = false;
        SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
        Cursor cursor = db.query(getTableName(), new String[]{"_id"},
                "_id=?", new String[]{id}, null, null, null);
        if (cursor != null) {
            try {
                result = cursor.moveToFirst();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return result;
    }


    @Override
    public final void throttledRefresh(int delay) {
        // Math.abs makes a clock that moved backwards count as elapsed time instead of a negative
        // gap.
        long now = System.currentTimeMillis();
        long diff = Math.abs(now - lastThrottleTime);
        // Because lastThrottleTime moves on every call, a steady stream of calls keeps suppressing
        // the hook. For example, with calls at 0 ms, 800 ms and 1600 ms after an earlier fire,
        // only the first fires, because each later gap is 800 ms.
        if (diff > 1000) {
            onThrottled(delay);
        }
        lastThrottleTime = now;
    }

    @Override
    public void onRefresh() {

    }


    public void onCollectionLoaded(QueryCollection<E> result) {
    }


    /**
     * The user id is read from LoochaCookie each time this is called, with no caching here.
     */
    protected String getUserId() {
        return LoochaCookie.getLoochaUserId();
    }



    /**
     * Only reads the status and triggers side effects; it never throws, so processServerResponse
     * still throws after it returns.
     */
    public static <T extends BaseServerResponse> void handleErrorStatus(T response, int statusCode) {
        String status = response.getStatus();
        // Statuses are compared as strings; any of 52, 273 or 995 triggers
        // EventDispatcher.onLogout.
        if (String.valueOf(52).equals(status)
                || String.valueOf(273).equals(status)
                || String.valueOf(995).equals(status)) {
            EventDispatcher.onLogout();
        } else if (statusCode == 409 && String.valueOf(996).equals(status)) {
            LoginConflictHandler.handleConflict(response.response);
        } else if (TextUtils.equals(String.valueOf(994), status)) {
            PreferenceUtil.showToast(response.response, 0, 1);
        } else if(TextUtils.equals(String.valueOf(993), status)) {
            PreferenceUtil.showToast(response.response, 0, 2);
        } else if (TextUtils.equals(String.valueOf(658), status)) {
            // For 658, an empty response text falls back to the bundled string resource, so a
            // toast is always shown for that status.
            if (TextUtils.isEmpty(response.response)) {
                PreferenceUtil.showToast(AppContext.getInstance().getString(R.string.str_first_song_cannot_delete), 0, 2);
            } else {
                PreferenceUtil.showToast(response.response, 0, 2);
            }
        }
    }

    public static <T extends BaseServerResponse> void processServerResponse(T response, int statusCode) throws HttpRequestStatusException {
        // A null response, including a body that failed to parse, or a missing status becomes an
        // HttpRequestStatusException with the code -10000 in both the status and code slots.
        if (response == null || response.getStatus() == null) {
            throw new HttpRequestStatusException(String.valueOf(-10000), -10000, null);
        }
        String status = response.getStatus();
        // The server tells its update times in its answers; every parsed answer passes them on.
        if (response instanceof ServerResponse && ((ServerResponse) response).updateSettingInfo != null) {
            SettingUtil.getInstance().update(((ServerResponse) response).updateSettingInfo);
        }
        if ("0".equals(status)) {// 成功
            // Credit info is only acted on for status "0": a non-empty all_credit is dispatched as
            // event 1, and a non-empty now_credit opens the credit dialog with commos.
            if (response.creditCount != null) {
                if (!TextUtils.isEmpty(response.creditCount.all_credit)) {
                    EventDispatcher.dispatch(1, response.creditCount.all_credit);
                }
                if (!TextUtils.isEmpty(response.creditCount.now_credit)) {
                    ActivityRouter.showCreditDialog(response.creditCount.now_credit, response.creditCount.commos);
                }
            }
        } else {
            // 需要在抛出异常前对返回码进行处理
            handleErrorStatus(response, statusCode);
            // The exception carries the parsed response, so callers can read the server's message
            // after catching it.
            throw new HttpRequestStatusException(status, statusCode, response);
        }
    }

    public static <S, T extends BaseServerResponse> T postToCloud(Map<String, String> headers, UrlConstant path, S requestData, List<ParamEntity> list, Class<T> clazz)
            throws ConnectException, HttpException, HttpRequestStatusException {
        // requestData is serialized to JSON and sent with the optional extra params in list.
        String jsonString = JsonUtil.getJsonString(requestData);
        LogUtil2.log("BaseProcessor", "jsonString is ", jsonString);
        HttpResult httpResult = HttpRequests.sendJsonWithParams(path, headers, jsonString, list);

        int statusCode = httpResult.getStatusCode();
        // -2 is checked before the general negative case, so it becomes an HttpException rather
        // than a ConnectException.
        if (statusCode == -2) {
            throw new HttpException(statusCode);
        }
        if (statusCode < 0) {
            LogUtil2.log("BaseProcessor", "ConnectException error code = ", statusCode);
            // -5 invalidates the URL through UrlConstant.invalidate and returns null without
            // throwing, so callers must handle a null result.
            if (statusCode == -5) {
                UrlConstant.invalidate(path.getUrl());
                return null;
            }
            throw new ConnectException();
        }
        // 409 is let through with 200 so its body is parsed; handleErrorStatus relies on it for
        // status 996.
        if (statusCode != 200 && statusCode != 409) {
            //201,203,204,205,207,208等异常直接抛出异常
            LogUtil2.log("BaseProcessor", "HttpException error code = ", statusCode);
            throw new HttpException(statusCode);
        }
        String jsonBody = httpResult.getBody();
        // An empty body string falls back to reading the raw entity through HttpBodyReader.
        if (TextUtils.isEmpty(jsonBody)) {
            jsonBody = HttpBodyReader.read(httpResult.getEntity());
        }

        LogUtil2.log(new Object[]{"RESPONSE =>", path.getName(), ": ", jsonBody});
        LogUtil2.log("BaseProcessor", "response jsonString is ", jsonBody);

        T response = JsonUtil.getObject(jsonBody, clazz);
        processServerResponse(response, statusCode);
        return response;
    }


    public static <S, T extends BaseServerResponse> T postToCloud(Map<String, String> headers, UrlConstant path, S requestData, Class<T> clazz)
            throws ConnectException, HttpException, HttpRequestStatusException {
        // Sends the JSON body with no extra params.
        return postToCloud(headers, path, requestData, null, clazz);
    }

    public static <S> ServerResponse postToCloud(Map<String, String> headers, UrlConstant path, S requestData)
            throws ConnectException, HttpException, HttpRequestStatusException {
        // Parses the answer as a plain ServerResponse.
        return postToCloud(headers, path, requestData, ServerResponse.class);
    }

    public static <S, T extends BaseServerResponse> T postCommonWifiToCloud(Map<String, String> headers, UrlConstant path,
                                                                            List<ParamEntity> list, String jsonString, Class<T> clazz)
            throws ConnectException, HttpException, HttpRequestStatusException {

        // Sent with digest auth. Unlike postToCloud, every negative code here becomes a
        // ConnectException, with no special case for -2 or -5.
        HttpResult result = HttpRequests.sendWithDigestAuth(path, headers, list, jsonString);

        int statusCode = result.getStatusCode();
        if (statusCode < 0) {
            throw new ConnectException();
        }
        if (statusCode != 200 && statusCode != 409) {
            throw new HttpException(statusCode);
        }
        String jsonBody = result.getBody();
        if (TextUtils.isEmpty(jsonBody)) {
            jsonBody = HttpBodyReader.read(result.getEntity());
        }

        LogUtil2.log(new Object[]{"RESPONSE =>", path.getName(), ": ", jsonBody});
        // Logs the full body a second time under the "gdtime" tag.
        LogUtil2.info("gdtime", "**********RESPONSE=" + path.getName() + ",json=" + jsonBody);

        LogUtil2.log("BaseProcessor", "response jsonString is ", jsonBody);

        T response = JsonUtil.getObject(jsonBody, clazz);
        processServerResponse(response, statusCode);
        return response;
    }

    public static <S, T extends BaseServerResponse> T postToCloud(Map<String, String> headers, UrlConstant path, List<ParamEntity> list, Class<T> clazz)
            throws ConnectException, HttpException, HttpRequestStatusException {
        // Sends list as form params with no JSON body. As in the digest variant, every negative
        // code throws ConnectException.
        HttpResult result = HttpRequests.sendWithList(path, headers, list);
        int statusCode = result.getStatusCode();
        if (statusCode < 0) {
            throw new ConnectException();
        }
        if (statusCode != 200 && statusCode != 409) {
            throw new HttpException(statusCode);
        }
        String jsonBody = result.getBody();
        if (TextUtils.isEmpty(jsonBody)) {
            jsonBody = HttpBodyReader.read(result.getEntity());
        }
        LogUtil2.log(new Object[]{"RESPONSE =>", path.getName(), ": ", jsonBody});

        LogUtil2.log("BaseProcessor", "response jsonString is ", jsonBody);
        T response = JsonUtil.getObject(jsonBody, clazz);
        processServerResponse(response, statusCode);
        return response;
    }

    public static <S, T extends BaseServerResponse> T postToCloud(Map<String, String> headers, UrlConstant path, Class<T> clazz)
            throws ConnectException, HttpException, HttpRequestStatusException {
        // Sends no body or params beyond what the headers and path carry; -5 invalidates the URL
        // and returns null, as in the JSON variant.
        HttpResult result = HttpRequests.sendWithParams(path, headers);
        int statusCode = result.getStatusCode();
        if (statusCode < 0) {
            if (statusCode == -5) {
                UrlConstant.invalidate(path.getUrl());
                return null;
            }
            throw new ConnectException();
        }

        if (statusCode != 200 && statusCode != 409) {
            throw new HttpException(statusCode);
        }

        String jsonBody = result.getBody();
        if (TextUtils.isEmpty(jsonBody)) {
            jsonBody = HttpBodyReader.read(result.getEntity());
        }
        LogUtil2.log(new Object[]{"RESPONSE =>", path.getName(), ": ", jsonBody});

        LogUtil2.log("BaseProcessor", "response jsonString is ", jsonBody);
        T response = JsonUtil.getObject(jsonBody, clazz);
        processServerResponse(response, statusCode);
        return response;
    }

    public static <S> ServerResponse postToCloud(Map<String, String> headers, UrlConstant path)
            throws ConnectException, HttpException, HttpRequestStatusException {
        // Parses the answer as a plain ServerResponse.
        return postToCloud(headers, path, ServerResponse.class);
    }

    public static <S> ServerResponse postToCloud(Map<String, String> headers, UrlConstant path,
                                             List<ParamEntity> list)
            throws ConnectException, HttpException, HttpRequestStatusException {
        // Parses the answer as a plain ServerResponse.
        return postToCloud(headers, path, list, ServerResponse.class);
    }

    public static <T extends BaseServerResponse> T queryFromCloud(final Map<String, String> headers, final UrlConstant path, final String after, final String before, final int limit, final int version, Class<T> clazz)
            throws ConnectException, HttpException, HttpRequestStatusException {

        // Params go in the order limit, before, after, v. limit is always sent, before and after
        // only when non-empty, and v only when version is above 0. For example, limit 24, before
        // "" and after "abc" with version -1 send limit=24 and after=abc.
        List<ParamEntity> list = new ArrayList<ParamEntity>();
        ParamEntity limitParam = new ParamSendEntity();
        limitParam.setParaName("limit");
        limitParam.setContenBody(String.valueOf(limit));
        list.add(limitParam);
        if (!StringUtil.isEmpty(before)) {
            ParamEntity beforeParam = new ParamSendEntity();
            beforeParam.setParaName("before");
            beforeParam.setContenBody(before);
            list.add(beforeParam);
        }
        if (!StringUtil.isEmpty(after)) {
            ParamEntity afterParam = new ParamSendEntity();
            afterParam.setParaName("after");
            afterParam.setContenBody(after);
            list.add(afterParam);
        }
        if (version > 0) {
            ParamEntity versionParam = new ParamSendEntity();
            versionParam.setParaName("v");
            versionParam.setContenBody(String.valueOf(version));
            list.add(versionParam);
        }
        return queryFromCloud(headers, path, list, clazz);
    }

    public static ServerResponse queryFromCloud(final Map<String, String> headers, final UrlConstant path, final String after, final String before, final int limit)
            throws ConnectException, HttpException, HttpRequestStatusException {
        // Version -1 leaves out the v param.
        return queryFromCloud(headers, path, after, before, limit, -1, ServerResponse.class);
    }

    public static <T extends BaseServerResponse> T queryFromCloud(final Map<String, String> headers, final UrlConstant path, final String after, final String before, final int limit, Class<T> clazz)
            throws ConnectException, HttpException, HttpRequestStatusException {
        // Version -1 leaves out the v param.
        return queryFromCloud(headers, path, after, before, limit, -1, clazz);
    }

    public static <T extends BaseServerResponse> T queryFromCloud(Map<String, String> headers, UrlConstant path, List<ParamEntity> list, Class<T> clazz)
            throws ConnectException, HttpException, HttpRequestStatusException {
        HttpResult result = HttpRequests.sendWithList(path, headers, list);
        int statusCode = result.getStatusCode();
        if (statusCode < 0) {
            // Like postToCloud, -5 invalidates the URL and returns null instead of throwing.
            if (statusCode == -5) {
                UrlConstant.invalidate(path.getUrl());
                return null;
            }
            throw new ConnectException();
        }

        if (statusCode != 200 && statusCode != 409) {
            throw new HttpException(statusCode);
        }
        String jsonBody = null;
        T response = null;
        // Read and parse errors are caught and printed, not thrown. The response then stays null,
        // so processServerResponse below throws with status -10000 instead.
        try {
            jsonBody = result.getBody();
            if (TextUtils.isEmpty(jsonBody)) {
                jsonBody = HttpBodyReader.read(result.getEntity());
            }
            LogUtil2.log(new Object[]{"RESPONSE =>", path.getName(), ": ", jsonBody});

            LogUtil2.log("BaseProcessor", "response jsonString is ", jsonBody);
            response = JsonUtil.getObject(jsonBody, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        processServerResponse(response, statusCode);
        return response;
    }

    public E loadEntity(String id) {
        try {
            // Calls super.getEntity directly; using this.getEntity would come back into loadEntity
            // and recurse without end.
            ServerEntity entity = (ServerEntity) super.getEntity(id);
            if (entity == null) {
                return null;
            }
            LogUtil2.log("Notify", id);
            // Each successful load also queues the entity to be written back through
            // saveEntityDelayed with delay -3, which deletes it instead if it is flagged disabled.
            saveEntityDelayed((E) entity, -3);
            return (E) entity;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Object getEntity(String id) {
        // Sends every generic getEntity call through loadEntity, so those lookups also queue the
        // write-back.
        return loadEntity(id);
    }

    /**
     * Every table operation above builds its SQL on this name; deleteWhere is the only one that
     * checks it for empty.
     */
    public abstract String getTableName();
}
