/*
 * Keeps the visitor list in the _visitor_v2 table in step with the server and sends the user's
 * visitor changes to it. addVisitor, removeVisitor and updateSwitchValue post to the cloud first
 * and touch local state only afterwards: the first two start a sync, and the last rewrites one
 * stored row. The sync runs VisitorSyncTask, which pages data through queryLoginOrderUsers, writes
 * it through saveEntities into saveVisitor, and then notifies observers of the visitor URI. Every
 * lookup, update and delete filters on _user_id together with _flag 1.
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheVisitor;
import com.teltano.loochadroid.campuscloud.mvp.model.BuzzingService;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.QueryCollection;
import com.teltano.loochadroid.model.server.ServerEntity;
import com.teltano.loochadroid.model.server.ServerResponse;
import com.teltano.loochadroid.model.server.ServerResponseCampusUser;
import com.teltano.loochadroid.model.server.campus.LoginOrderUsers;
import com.teltano.loochadroid.model.server.campus.Visitor;
import com.teltano.loochadroid.provider.BaseSyncProcessor;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuzzingProcessor extends NewBaseProcessor implements BuzzingService {

    /**
     * Shared sync task. It is created lazily under this object's lock and reused by every
     * throttled call until onRefresh clears it.
     */
    private VisitorSyncTask syncTask;

    protected ContentValues visitorToValues(Visitor data) {
        ContentValues values = new ContentValues();
        return new CacheVisitor(1).fillContentValues(values, data);
    }

    @Override
    protected void onThrottled(int action) {
        synchronized (BuzzingProcessor.this) {
            if (syncTask == null) {
                syncTask = new VisitorSyncTask();
            }
            LoochaExecutor.getInstance().execute(syncTask);
        }
    }

    @Override
    public void deleteEntityFromDb(ServerEntity entity, SQLiteDatabase sqLiteDatabase) throws Exception {
        deleteVisitor((Visitor) entity, sqLiteDatabase);
    }

    public void deleteVisitor(Visitor data, SQLiteDatabase sqLiteDatabase) throws Exception {
        sqLiteDatabase.delete(getTableName(), "_user_id=? AND _flag=?", new String[]{data.getId(), String.valueOf(1)});
    }

    @Override
    public void addVisitor(String user_id) throws ConnectException, HttpException, HttpRequestStatusException {
        // Posts the visit and starts a visitor sync only if the post succeeds. Each failure type
        // is rethrown to the caller unchanged, and in that case no sync runs.
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", LoochaCookie.getLoochaUserId());
        params.put("other_user_id", user_id);
        try {
            postToCloud(params, ApiUrls.ADD_VISITOR);
            onThrottled(1);
        } catch (ConnectException e) {
            throw e;
        } catch (HttpException e) {
            throw e;
        } catch (HttpRequestStatusException e) {
            if (TextUtils.equals("2010", e.getStatusCode())) {
            }
            throw e;
        }
    }

    @Override
    public void updateSwitchValue(final String follwer_id, final int switchValue)
            throws ConnectException, HttpException, HttpRequestStatusException {
        // The switch value is sent as a separate parameter alongside the two ids. If the post
        // throws, nothing local changes. On success, the row update and the change notice are
        // handed to DatabaseManager.post as one Runnable, so the update runs before the notice.
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", LoochaCookie.getLoochaUserId());
        params.put("other_user_id", follwer_id);
        List<ParamEntity> paramEntities = new ArrayList<ParamEntity>();
        ParamEntity paramEntity = new ParamSendEntity();
        paramEntity.setParaName("switch_value");
        paramEntity.setContenBody(String.valueOf(switchValue));
        paramEntities.add(paramEntity);
        postToCloud(params, ApiUrls.UPDATE_SWITCH_VALUE, null, paramEntities, ServerResponse.class);
        DatabaseManager.post(new Runnable() {
            @Override
            public void run() {
                saveSwitchValue(follwer_id, switchValue);
                notifyDataChanged();
            }
        });

    }

    @Override
    protected Class<Visitor> getEntityClass() {
        return Visitor.class;
    }

    @Override
    public boolean notifyDataChanged() {
        AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.VISITOR_URI, null);
        return false;
    }

    @Override
    public void onRefresh() {
        // Dropping the task makes the next onThrottled create a fresh VisitorSyncTask. A run
        // already queued keeps its old instance.
        synchronized (BuzzingProcessor.this) {
            syncTask = null;
        }
    }

    @Override
    public String getTableName() {
        return "_visitor_v2";
    }

    /**
     * A count of -1 leaves out the limit parameter, and a null or empty time leaves out after, so
     * queryLoginOrderUsers(null, -1) sends only user_id. Returns the loginOrderUsers part of the
     * response.
     */
    LoginOrderUsers queryLoginOrderUsers(String time, int count) throws ConnectException, HttpException, HttpRequestStatusException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", LoochaCookie.getLoochaUserId());
        List<ParamEntity> paramEntityList = new ArrayList<ParamEntity>();
        if (count != -1) {
            ParamEntity limitParam = new ParamSendEntity();
            limitParam.setParaName("limit");
            limitParam.setContenBody(String.valueOf(count));
            paramEntityList.add(limitParam);
        }
        if (!TextUtils.isEmpty(time)) {
            ParamEntity afterParam = new ParamSendEntity();
            afterParam.setParaName("after");
            afterParam.setContenBody(time);
            paramEntityList.add(afterParam);
        }
        return queryFromCloud(params, ApiUrls.QUERY_LOGIN_ORDER_USERS, paramEntityList, ServerResponseCampusUser.class).loginOrderUsers;

    }


    @Override
    public void saveEntityToDb(ServerEntity entity, SQLiteDatabase sqLiteDatabase) throws Exception {
        saveVisitor((Visitor) entity, sqLiteDatabase);
    }

    public void saveVisitor(Visitor User, SQLiteDatabase sqLiteDatabase) throws Exception {
        // Uses the same _user_id and _flag filter as getVisitor and deleteVisitor, so all three
        // address the same row.
        String where = "_user_id=? AND _flag=?";
        String args[] = new String[]{User.getId(), String.valueOf(1)};
        DatabaseManager.updateOrInsert(sqLiteDatabase, getTableName(), visitorToValues(User), where, args);
    }

    @Override
    public void removeVisitor(String user_id) throws ConnectException, HttpException, HttpRequestStatusException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", LoochaCookie.getLoochaUserId());
        params.put("other_user_id", user_id);
        try {
            postToCloud(params, ApiUrls.REMOVE_VISITOR);
            onThrottled(1);
        } catch (ConnectException e) {
            throw e;
        } catch (HttpException e) {
            throw e;
        } catch (HttpRequestStatusException e) {
            if (TextUtils.equals("2011", e.getStatusCode())) {
            }
            throw e;
        }
    }

    @Override
    public CacheVisitor getVisitor(String userId) {
        CacheVisitor visitor = null;
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getReadableDatabase();
        Cursor cursor = sqLiteDatabase.query(getTableName(), null, "_user_id=? AND _flag=?", new String[]{userId, String.valueOf(1)}, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                visitor = new CacheVisitor(cursor);
            }
        } finally {
            if (null != cursor && !cursor.isClosed()) cursor.close();
        }
        return visitor;
    }

    void saveSwitchValue(String userId, int switchValue) {
        // Reads the current row and writes it back whole, so fields other than the switch value
        // keep their stored values. A visitor not stored yet comes with the next sync.
        CacheVisitor visitor = getVisitor(userId);
        if (visitor == null) {
            return;
        }
        visitor.setSwitch_value(switchValue);
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getWritableDatabase();
        String where = "_user_id=? AND _flag=?";
        String args[] = new String[]{userId, String.valueOf(1)};
        DatabaseManager.updateOrInsert(sqLiteDatabase, getTableName(), visitor.fillContentValues(new ContentValues(), null), where, args);
    }

    /**
     * Static, so it holds no reference to the outer processor. Each callback looks up the
     * processor through ProcessorFactory by the BuzzingService key and casts it, which requires
     * that factory entry to be a BuzzingProcessor.
     */
    static class VisitorSyncTask extends BaseSyncProcessor {

        @Override
        public void saveList(SQLiteDatabase sqLiteDatabase, List list) throws Exception {
            ((BuzzingProcessor) ProcessorFactory.getProcessor(BuzzingService.class)).saveEntities(list, sqLiteDatabase);
        }

        @Override
        public String getSyncKey() {
            // The key includes the logged-in user id, so each user id gets its own key.
            return "_sync_buzz_friend_" + LoochaCookie.getLoochaUserId();
        }

        @Override
        public QueryCollection queryCollection(String lastsync, String newsync, int pageSize) throws Exception {
            return fetchLoginOrderUsers(lastsync, newsync, pageSize);
        }

        public LoginOrderUsers fetchLoginOrderUsers(String lastsync, String newsync, int pageSize) throws Exception {
            return ((BuzzingProcessor) ProcessorFactory.getProcessor(BuzzingService.class)).queryLoginOrderUsers(lastsync, pageSize);
        }

        @Override
        public boolean shouldSync() {
            // Every run syncs; there is no check that skips it.
            return true;
        }

        @Override
        public void onSyncFinished() throws Exception {
            ProcessorFactory.getProcessor(BuzzingService.class).notifyDataChanged();
        }
    }

}
