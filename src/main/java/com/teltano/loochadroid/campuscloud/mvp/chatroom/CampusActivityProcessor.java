/*
 * Fetches campus activity lists, search results, realtime details and join or action replies from
 * the server, and keeps the fetched lists in the local "_activity_info" table. Each list is told
 * apart by the _flag column: 2 for the new list, 1 for the count list, and 0 for level lists,
 * which also carry a _level. Fetched items get their flag set before being handed to the base
 * class's queue methods with a selection naming that flag. Rows are saved and deleted by _id plus
 * _flag, so one activity can have a row in each list. Realtime lookups update the detail record
 * and write the praise count onto every row of that activity, then notify observers of the
 * activity URI.
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheActivityNewInfo;
import com.teltano.loochadroid.campuscloud.mvp.model.ActivityCursorRepository;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.model.server.ServerResponse;
import com.teltano.loochadroid.model.server.ServerResponseCampusActivity;
import com.teltano.loochadroid.model.server.campus.ActivityInfo;
import com.teltano.loochadroid.model.server.campus.ActivityNewInfo;
import com.teltano.loochadroid.model.server.campus.ActivityNewInfoes;
import com.teltano.loochadroid.model.server.campus.ActivityRealtimeInfo;
import com.teltano.loochadroid.model.server.campus.UserEntity;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ActivityDetailProcessor;
import com.teltano.loochadroid.provider.processor.CacheProcessor;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CampusActivityProcessor extends NewBaseProcessor<ActivityNewInfo> implements ActivityCursorRepository {

    /**
     * The fresh ContentValues is passed to CacheActivityNewInfo's filler, and the object it
     * returns is the one used.
     */
    private ContentValues toContentValues(ActivityNewInfo info) {
        ContentValues values = new ContentValues();
        values = new CacheActivityNewInfo().fillContentValues(values, info);
        return values;
    }

    /**
     * Fetches the new-activity list, tags each item with flag 2 and queues it; returns the item
     * count, or 0 when the response or its list is null.
     */
    @Override
    public int refreshNewInfoes() throws ConnectException, HttpException, HttpRequestStatusException {
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("user_id", LoochaCookie.getLoochaUserId());
        ServerResponseCampusActivity response = queryFromCloud(extraHeaders, ApiUrls.ACTIVITY_NEW_LIST, null, ServerResponseCampusActivity.class);
        int count = 0;
        if (response != null) {
            if (response.activityNewInfoes != null) {
                for (ActivityNewInfo info : response.activityNewInfoes.getList()) {
                    // Flag 2 keeps these rows apart from rows of the same activity in other lists,
                    // because saves and deletes match on _id and _flag.
                    info.flag = 2;
                }
                // The selection "_flag=2" names only this list's rows; no cache key or cache is
                // passed here.
                queueQueryWithPolicy(response.activityNewInfoes, null, 0, null, "_flag=" + 2, ActivityCursorRepository.class);
                count = response.activityNewInfoes.getList().size();
            }
        }
        return count;
    }

    /**
     * Loads one page of 12 activities for a level, optionally narrowed to one object by levelId,
     * and queues it under flag 0; returns the page size, or 0 when nothing came back.
     */
    @Override
    public int loadLevelInfoes(int level, String levelId, String startId) throws ConnectException, HttpException, HttpRequestStatusException {
        // For example, level 3 gives the key "_activity_level_3".
        String checkKey = "_activity_level_" + level;
        // Any index other than "0" continues from the cached position for this level
        if (!String.valueOf(0).equals(startId)) {
            Pair<String, String> cache = CacheProcessor.getInstance().getIndexPair(checkKey);
            // An empty cached value restarts at "0", so a caller passing "5" with no cache entry
            // gets the first page. A null startId also takes this branch, since "0".equals(null)
            // is false.
            startId = TextUtils.isEmpty(cache.second) ? "0" : cache.second;
        }
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("user_id", LoochaCookie.getLoochaUserId());

        List<ParamEntity> params = new ArrayList<ParamEntity>();
        ParamEntity paramLevel = new ParamSendEntity();
        paramLevel.setParaName("level");
        paramLevel.setContenBody(String.valueOf(level));
        params.add(paramLevel);
        if (!TextUtils.isEmpty(levelId)) {
            ParamEntity paramLevelId = new ParamSendEntity();
            paramLevelId.setParaName("obj_id");
            paramLevelId.setContenBody(levelId);
            params.add(paramLevelId);
        }
        ParamEntity paramIndex = new ParamSendEntity();
        paramIndex.setParaName("index");
        paramIndex.setContenBody(startId);
        params.add(paramIndex);

        ParamEntity paramLimit = new ParamSendEntity();
        paramLimit.setParaName("limit");
        // Page size 12, the same as in searchActivities.
        paramLimit.setContenBody(String.valueOf(12));
        params.add(paramLimit);

        ServerResponseCampusActivity response = queryFromCloud(extraHeaders, ApiUrls.ACTIVITY_LEVEL_LIST, params,
                ServerResponseCampusActivity.class);

        if (response != null && response.activityNewInfoes != null) {
            for (ActivityNewInfo info : response.activityNewInfoes.getList()) {
                // All level lists share flag 0; the selection below tells them apart by the _level
                // column.
                info.flag = 0;
            }
            // checkKey and the CacheProcessor instance are passed along with the numeric start
            // index: the same key and cache that the paging lookup above reads.
            queueQueryWithCache(response.activityNewInfoes, checkKey, ConvertUtil.stringToInt(startId), CacheProcessor.getInstance(),
                    "_flag=" + 0 + " AND _level=" + level, ActivityCursorRepository.class, true);
            return response.activityNewInfoes.getList().size();
        }
        return 0;
    }

    /**
     * Both level and flag go in as bound arguments, in that order, matching the two placeholders.
     */
    @Override
    public Cursor queryLevelCursor(String levelId, String levelFlag, int count) {
        SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
        String selection = "_level =? AND _flag =? ";
        // The LIMIT is appended to the selection string itself, so count 12 gives "_level =? AND
        // _flag =?  LIMIT 12". With no group, order or limit arguments it ends the generated
        // statement. A count of zero or less returns every matching row.
        if (count > 0) {
            selection += " LIMIT " + String.valueOf(count);
        }
        String[] whereArgs = new String[]{levelId, levelFlag};
        return db.query(getTableName(), null, selection, whereArgs, null, null, null);
    }

    /**
     * Searches activities by name one page of 12 at a time. Results are returned directly and
     * nothing is stored. An empty key returns null without any request, and start is sent
     * unchanged as the index.
     */
    @Override
    public ActivityNewInfoes searchActivities(String key, String start) throws ConnectException, HttpException, HttpRequestStatusException {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("user_id", LoochaCookie.getLoochaUserId());
        List<ParamEntity> params = new ArrayList<ParamEntity>();

        ParamEntity paramKey = new ParamSendEntity();
        paramKey.setParaName("name");
        paramKey.setContenBody(key);
        params.add(paramKey);

        ParamEntity paramIndex = new ParamSendEntity();
        paramIndex.setParaName("index");
        paramIndex.setContenBody(start);
        params.add(paramIndex);

        ParamEntity paramLimit = new ParamSendEntity();
        paramLimit.setParaName("limit");
        paramLimit.setContenBody(String.valueOf(12));
        params.add(paramLimit);
        ServerResponseCampusActivity response = queryFromCloud(extraHeaders, ApiUrls.ACTIVITY_SEARCH, params,
                ServerResponseCampusActivity.class);
        if (response != null && response.activityNewInfoes != null) {
            return response.activityNewInfoes;
        }
        return null;
    }

    /**
     * Posts for an activity's realtime info with the user and activity ids as headers; returns
     * that info, or null when the response lacks it.
     */
    @Override
    public ActivityRealtimeInfo loadRealtimeInfo(String id) throws ConnectException, HttpException, HttpRequestStatusException {
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("user_id", LoochaCookie.getLoochaUserId());
        extraHeaders.put("activity_id", id);
        ServerResponseCampusActivity response = postToCloud(extraHeaders, UrlConstant.ACTIVITY_REALTIME_POST, null,
                ServerResponseCampusActivity.class);
        if (response != null && response.realtimeInfo != null) {
            // The realtime info and disabled state, wrapped with the id, go to the detail record
            // through a task submitted to DatabaseManager. The praise count is then written into
            // the list rows on this thread.
            ActivityInfo activityInfo = new ActivityInfo();
            activityInfo.id = id;
            activityInfo.realtimeInfo = response.realtimeInfo;
            activityInfo.disabled = response.realtimeInfo.disabled;
            DatabaseManager.getInstance().submit(new ActivityDetailProcessor.ActivityUpdateTask(activityInfo));
            savePraiseCount(id, response.realtimeInfo.praise_count);
            return response.realtimeInfo;
        }
        return null;
    }

    /**
     * Joins an activity's group. An empty groupId returns null without a request; otherwise any
     * non-null response string is returned unchanged.
     */
    @Override
    public String joinActivity(String groupId, String activityId, UserEntity user) throws ConnectException, HttpException, HttpRequestStatusException {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("group_id", groupId);
        extraHeaders.put("user_id", LoochaCookie.getLoochaUserId());
        extraHeaders.put("activity_id", activityId);
        ServerResponse response = postToCloud(extraHeaders, UrlConstant.ACTIVITY_GROUP_JOIN, user);
        if (response != null && response.response != null) {
            // Only a response of "2" makes the detail processor set the activity's state to
            // "true".
            if (String.valueOf(2).equals(response.response)) {
                ActivityDetailProcessor.getInstance().updateActivityState(activityId, String.valueOf(true));
            }
            return response.response;
        }
        return null;
    }

    /**
     * Insert-or-update keyed on id and flag. An entity "a1" with flag 2 matches only "_id=a1 AND
     * _flag=2", so the same activity's flag-0 row from a level list stays separate.
     */
    @Override
    public void saveEntityToDb(ActivityNewInfo entity, SQLiteDatabase database) throws Exception {
        DatabaseManager.insertOrUpdate(database, getTableName(), toContentValues(entity)
                , "_id=? AND _flag=?"
                , new String[]{entity.getId(), String.valueOf(entity.flag)});
    }

    /**
     * Tells observers of the activity URI that the table changed; the result is always true.
     */
    @Override
    public boolean notifyDataChanged() {
        AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.ACTIVITY_URI, null);
        return true;
    }

    /**
     * The praise count from an activity's realtime info goes into the activity's rows of every
     * list; their other columns keep what the lists stored.
     */
    private void savePraiseCount(String id, String praiseCount) {
        ContentValues values = new ContentValues();
        values.put("_praise_count", ConvertUtil.stringToInt(praiseCount));
        // The selection holds only _id, so the count reaches the activity's rows under every flag.
        DatabaseManager.update(DatabaseManager.getInstance().getWritableDatabase(), getTableName(), values, "_id=?", new String[]{id});
        // Observers are told after the direct update so that open cursors can reload.
        notifyDataChanged();
    }

    /**
     * One table holds all three list kinds, separated by _flag.
     */
    @Override
    public String getTableName() {
        return "_activity_info";
    }

    /**
     * Same flow as loadRealtimeInfo, scoped to a group. It needs both groupId and id to be
     * non-empty, adds a group_id header, and uses a query instead of a post.
     */
    @Override
    public ActivityRealtimeInfo loadGroupRealtimeInfo(String groupId, String id) throws ConnectException, HttpException, HttpRequestStatusException {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(id)) {
            return null;
        }
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("group_id", groupId);
        extraHeaders.put("user_id", LoochaCookie.getLoochaUserId());
        extraHeaders.put("activity_id", id);
        ServerResponseCampusActivity response = queryFromCloud(extraHeaders, UrlConstant.ACTIVITY_GROUP_REALTIME, null,
                ServerResponseCampusActivity.class);
        if (response != null && response.realtimeInfo != null) {
            // Same steps as loadRealtimeInfo: a detail update task is submitted, then the praise
            // count is saved on all of the activity's list rows.
            ActivityInfo activityInfo = new ActivityInfo();
            activityInfo.id = id;
            activityInfo.realtimeInfo = response.realtimeInfo;
            activityInfo.disabled = response.realtimeInfo.disabled;
            DatabaseManager.getInstance().submit(new ActivityDetailProcessor.ActivityUpdateTask(activityInfo));
            savePraiseCount(id, response.realtimeInfo.praise_count);
            return response.realtimeInfo;
        }
        return null;
    }

    /**
     * Posts an action for the activity and returns the server's response string, or null when
     * there is no response; nothing local changes.
     */
    @Override
    public String postActivityAction(String id) throws ConnectException, HttpException, HttpRequestStatusException {
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("user_id", LoochaCookie.getLoochaUserId());
        extraHeaders.put("activity_id", id);
        BaseServerResponse response = postToCloud(extraHeaders, UrlConstant.ACTIVITY_ACTION, null,
                BaseServerResponse.class);
        if (response != null) {
            return response.response;
        }
        return null;
    }

    /**
     * Fetches the count list, stores it under flag 1 and returns the response's map. The result is
     * null when the response or its list is null.
     */
    @Override
    public Map<Integer, Integer> loadActivityCounts() throws ConnectException, HttpException, HttpRequestStatusException {
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("user_id", LoochaCookie.getLoochaUserId());
        ServerResponseCampusActivity response = queryFromCloud(extraHeaders, ApiUrls.ACTIVITY_COUNT_LIST, null, ServerResponseCampusActivity.class);
        Map<Integer, Integer> result = null;
        if (response != null) {
            if (response.activityNewInfoes != null) {
                for (ActivityNewInfo info : response.activityNewInfoes.getList()) {
                    info.flag = 1;
                }
                queueQueryWithPolicy(response.activityNewInfoes, null, 0, null, "_flag=" + 1, ActivityCursorRepository.class);
                // The map comes from the same ActivityNewInfoes object whose list was just queued;
                // its entries are passed through without being read here.
                result = response.activityNewInfoes.map;
            }
        }
        return result;
    }

    /**
     * Removes only the row under the entity's own flag, with the same _id and _flag key that
     * saveEntityToDb writes.
     */
    @Override
    public void deleteEntityFromDb(ActivityNewInfo tempInfo, SQLiteDatabase database) throws Exception {
        database.delete(getTableName(), "_id=? AND _flag=?", new String[]{tempInfo.getId(), String.valueOf(tempInfo.flag)});
    }

    /**
     * Returns every row of one list, in no set order; for example, "2" selects the new list.
     */
    @Override
    public Cursor queryFlagCursor(String flag) {
        SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
        String[] whereArgs = new String[]{flag};
        return db.query(getTableName(), null, "_flag =? "
                , whereArgs, null, null, null);
    }

}
