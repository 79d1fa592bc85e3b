/*
 * Counts visits and accumulated time per function id in the "_statistic_page" table and uploads
 * them with counts queued in preferences. recordVisit, addTime and clear each wrap their work in a
 * priority-2 DatabaseTask for the database thread. recordVisit and addTime read the row for an id
 * through findInfo, update it and write it back through saveEntityToDb. recordPending appends
 * "id,count;" pairs to the "key_app_statistic" preference. upload calls collectStatistics, which
 * merges those pairs and every table row into one StatClientNewInfos, then posts it.
 */
package com.teltano.loochadroid.provider.processor.friend;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.database.BackgroundExecutor.DatabaseTask;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.ClientFuncNewInfo;
import com.teltano.loochadroid.model.server.ServerResponse;
import com.teltano.loochadroid.model.server.StatClientNewInfos;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.provider.processor.StatProcessor;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FunctionStatProcessor extends NewBaseProcessor<ClientFuncNewInfo> implements StatProcessor {

    /**
     * Pending preference pairs are added to the list first, followed by every table row. Table
     * rows are left in place; only clear deletes them.
     */
    private StatClientNewInfos collectStatistics() {

        Cursor infoCursor = DatabaseManager.getInstance(getUserId()).getReadableDatabase()
                .query(getTableName(), null, null, null, null, null, null);
        StatClientNewInfos list = new StatClientNewInfos();

        AppContext app = AppContext.getInstance();
        // pending entries are kept in preferences as "id,count;" pairs
        String str = PreferenceUtil.getString(app, "key_app_statistic");
        // A stored "5,2;9,1;" splits into "5,2" and "9,1", giving two entries built with
        // setAppTime(5,2) and setAppTime(9,1). A piece without a comma yields fewer than two items
        // and is skipped.
        String pair[] = str.split(";");
        if (pair != null && pair.length > 0) {
            for (String p : pair) {
                String[] item = p.split(",");
                if (item != null && item.length > 1) {
                    ClientFuncNewInfo c = new ClientFuncNewInfo();
                    c.setAppTime(ConvertUtil.stringToLong(item[0]), ConvertUtil.stringToInt(item[1]));
                    list.list.add(c);
                }
            }
        }
        // The preference is emptied as soon as it has been read, so the next recordPending starts
        // a new list.
        PreferenceUtil.putString(app, "key_app_statistic", "");
        if (infoCursor != null) {
            if (infoCursor.moveToFirst()) {
                do {
                    ClientFuncNewInfo info = new ClientFuncNewInfo(infoCursor);
                    list.list.add(info);
                } while (infoCursor.moveToNext());
            }
            infoCursor.close();
        }
        return list;
    }

    /**
     * Returns the first row whose _function_id equals id, or null if none matches. The cursor is
     * closed in finally even if building the entity throws.
     */
    ClientFuncNewInfo findInfo(final long id, SQLiteDatabase dB) {
        ClientFuncNewInfo cachedEntity = null;
        Cursor cursor = dB.query(getTableName(), null, "_function_id=?",
                new String[] { String.valueOf(id) }, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                cachedEntity = new ClientFuncNewInfo(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cachedEntity;
    }

    @Override
    public void recordVisit(final long id) {
        // Lookup and write happen inside one task on the database thread. A new row starts with c
        // = 1 and an existing one is incremented, so three visits to id 7 leave c = 3. Any
        // exception is caught, and the task returns false either way.
        DatabaseTask task = new DatabaseTask() {

            @Override
            public boolean execute() throws Exception {
                try {
                    SQLiteDatabase db = getWritableDb();
                    ClientFuncNewInfo info = findInfo(id, db);
                    if (info == null) {
                        info = new ClientFuncNewInfo();
                        info.c = 1;
                    } else {
                        info.c = info.c + 1;
                    }
                    info.id = id;
                    saveEntityToDb(info, db);
                } catch (Exception e) {
                }
                return false;
            }
        };
        task.setPriority(2);
        runOnDbThread(task);
    }

    @Override
    public void addTime(final long id, final long time) {
        // Time is added to the stored total, so 300 followed by 200 for the same id leaves t =
        // 500. A new row starts with t set to the given time.
        DatabaseTask task = new DatabaseTask() {

            @Override
            public boolean execute() throws Exception {
                try {
                    SQLiteDatabase db = getWritableDb();
                    ClientFuncNewInfo info = findInfo(id, db);
                    if (info == null) {
                        info = new ClientFuncNewInfo();
                        info.t = time;
                    } else {
                        info.t = info.t + time;
                    }
                    info.id = id;
                    saveEntityToDb(info, db);
                } catch (Exception e) {
                }
                return false;
            }
        };
        task.setPriority(2);
        runOnDbThread(task);
    }

    @Override
    public void saveEntityToDb(ClientFuncNewInfo info, SQLiteDatabase dB) throws Exception {
        ContentValues values = info.getContentValues();
        // replace inserts the row and removes any existing row it conflicts with on a unique
        // constraint. The updated counts overwrite the old row this way instead of adding a
        // duplicate.
        dB.replace(getTableName(), null, values);
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public String getTableName() {
        return "_statistic_page";
    }

    @Override
    public void upload() throws HttpRequestStatusException, HttpException, ConnectException {
        // Nothing is posted when there are no pending pairs and no table rows. Collection still
        // empties the preference in that case.
        StatClientNewInfos statistic = collectStatistics();
        if (!statistic.list.isEmpty()) {
            Map<String, String> urlParams = new HashMap<String, String>();
            urlParams.put("user_id", LoochaCookie.getLoochaUserId());
            List<ParamEntity> stringEntityList = new ArrayList<ParamEntity>();
            ParamSendEntity entity = new ParamSendEntity();
            // Alongside the statistics body, a fixed phone_flag of 1 and the cookie's gender are
            // sent.
            entity.setParaName("phone_flag");
            entity.setContenBody(String.valueOf(1));
            stringEntityList.add(entity);
            ParamSendEntity genderEntity = new ParamSendEntity();
            genderEntity.setParaName("gender");
            genderEntity.setContenBody(String.valueOf(LoochaCookie.gender));
            stringEntityList.add(genderEntity);
            postToCloud(urlParams, UrlConstant.FUNCTION_STAT, statistic, stringEntityList, ServerResponse.class);
        }
    }

    @Override
    protected String getUserId() {
        // Every statistics read and write uses the database instance keyed by "0", not the
        // signed-in user's id.
        return "0";
    }

    @Override
    public void clear() {
        // Deletes all rows of the table asynchronously on the database thread. Queued preference
        // pairs are not touched.
        DatabaseTask task = new DatabaseTask() {

            @Override
            public boolean execute() throws Exception {
                getWritableDb().delete(getTableName(), null, null);
                return false;
            }
        };
        task.setPriority(2);
        runOnDbThread(task);
    }

    protected SQLiteDatabase getWritableDb() {
        return DatabaseManager.getInstance(getUserId()).getWritableDatabase();
    }

    @Override
    public void recordPending(long id, int count) {
        // Calls with a non-positive id or count are ignored. For id 12 and count 3, the text
        // "12,3;" is appended to whatever is already stored.
        if (id > 0 && count > 0) {
            AppContext app = AppContext.getInstance();
            String newStat = id + "," + count + ";";
            String str = PreferenceUtil.getString(app, "key_app_statistic");
            PreferenceUtil.putString(app, "key_app_statistic", str + newStat);
        }
    }
}
