/*
 * Keeps a local SQLite table of small classifies in step with the cloud service and with the
 * user's own ordering and subscriptions. The network methods build requests carrying the current
 * user's id and hand the results to private writers, which run through runOnDbThread and then
 * notify content observers of SMALL_CLASSIFY_URI. A fetch for one parent merges entries through
 * saveEntityToDb, so existing rows keep their local _user_order. A full sync files every entry
 * under parent id -1, deletes -1 rows the server no longer lists and upserts the rest.
 * Subscription changes reach the database only after the server reports status "0", and they also
 * notify SUBSCRIBE_URI.
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheSmallClassify;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.mvp.model.ClassifyProcessor;
import com.teltano.loochadroid.database.BackgroundExecutor;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.SchoolmateServerResponse;
import com.teltano.loochadroid.model.server.campus.SmallClassify;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmallClassifyProcessor extends NewBaseProcessor<SmallClassify> implements ClassifyProcessor {
    @Override
    public int fetchSmallClassifies(final Long largeClassifyId) throws ConnectException, HttpException, HttpRequestStatusException {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("user_id", LoochaCookie.getLoochaUserId());
        // String concatenation sends a null id as the text "null".
        parameters.put("parent_id", largeClassifyId + "");
        SchoolmateServerResponse smallClassifyServerResponse = queryFromCloud(parameters, ApiUrls.fetchSmallClassifiesUrl, null, SchoolmateServerResponse.class);
        if (smallClassifyServerResponse != null && smallClassifyServerResponse.largeClassify != null) {
            saveSmallClassifies(smallClassifyServerResponse.largeClassify.smalls, largeClassifyId);
            return smallClassifyServerResponse.largeClassify.smalls.size();
        }
        return 0;
    }

    @Override
    public void updateUserOrder(final CacheSmallClassify classify, final int order) throws ConnectException,
            HttpException, HttpRequestStatusException {
        // Writes only the _user_order column of the row whose _id matches, so all other cached
        // fields stay as they are.
        runOnDbThread(new BackgroundExecutor.DatabaseTask() {
            @Override
            public boolean execute() throws Exception {
                SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("_user_order", order);
                db.update(getTableName(), values, "_id=?", new String[]{classify.id
                        + ""});
                // Observers of SMALL_CLASSIFY_URI are told after the update so that lists reading
                // this table can requery.
                notifyDataChanged();
                return false;
            }
        });
    }

    /**
     * An entry marked new_smallClassify "true", or one with no row under its id, is inserted with
     * all its fields. An existing row only gets the parent id and the subscription the entry
     * carries, which keeps locally held columns such as _user_order.
     */
    @Override
    public void saveEntityToDb(SmallClassify smallClassify,
                                  SQLiteDatabase db) throws Exception {
        ContentValues values;
        CacheSmallClassify localSmallClassify = new CacheSmallClassify();
        if (TextUtils.equals(smallClassify.new_smallClassify, "true") || !hasRecord(smallClassify.getId(), db)) {
            values = localSmallClassify.fillContentValues(null, smallClassify);
        } else {
            values = new ContentValues();
            // a subscription's update carries no parent, and the row keeps its own
            if (smallClassify.largeClassifyId != null) {
                values.put("_large_classify_id", smallClassify.largeClassifyId);
            }
            if (smallClassify.subscribe != null) {
                values.put("_subscribe", smallClassify.subscribe);
            }
            String selection = "_id=?";
            String[] args = {String.valueOf(smallClassify.getId())};
            // An entry with neither a parent nor a subscription leaves nothing to write, so no
            // update is issued for it.
            if (values.size() > 0) {
                db.update(getTableName(), values, selection, args);
            }
            return;
        }
        // Only the insert branch reaches here, because the update branch returns early.
        DatabaseManager.insert(db, getTableName(), values);
    }

    private void saveSmallClassifies(final List<SmallClassify> smalls, final Long largeClassifyId) {
        runOnDbThread(new BackgroundExecutor.DatabaseTask() {
            @Override
            public boolean execute() throws Exception {
                SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
                for (int i = 0; i < smalls.size(); i++) {
                    // Each entry is stamped with the requested parent before saving, so an
                    // existing row is moved under that parent even though its other columns are
                    // kept.
                    smalls.get(i).largeClassifyId = largeClassifyId;
                    saveEntityToDb(smalls.get(i), db);
                }
                // Observers are notified once, after the whole list is written, not once per row.
                notifyDataChanged();
                return false;
            }
        });
    }

    private void refreshSmallClassifies(final List<SmallClassify> smalls, final Long largeClassifyId, final boolean setUserOrder) {
        runOnDbThread(new BackgroundExecutor.DatabaseTask() {
            @Override
            public boolean execute() throws Exception {
                SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
                // 删除本地有，服务器没有的记录
                String sql = "select * from " + getTableName() + " where "
                        + "_large_classify_id"
                        + "=-1";
                Cursor cursor = null;
                try {
                    cursor = DatabaseManager.getInstance().rawQuery(sql);
                    if (cursor.moveToFirst()) {
                        do {
                            CacheSmallClassify cacheChat = new CacheSmallClassify();
                            cacheChat.fromCursor(cursor);
                            cacheChat.new_smallClassify = "true";
                            // For example, with server ids {5, 7} and local -1 rows {5, 9}, row 9
                            // is deleted here, while 5 is updated and 7 is inserted in the loop
                            // below.
                            if (!containsClassify(smalls, cacheChat)) {
                                deleteById(cacheChat.getId() + "", db);
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // The second pass upserts each server entry with all its fields, unlike
                // saveEntityToDb, which keeps an existing row's columns.
                for (int i = 0; i < smalls.size(); i++) {
                    smalls.get(i).largeClassifyId = largeClassifyId;

                    smalls.get(i).new_smallClassify = "true";
                    ContentValues contentValues = new CacheSmallClassify().fillContentValues(null, smalls.get(i));
                    // When the sync asks for it, an existing row's order is also reset to 0 rather
                    // than kept.
                    if (setUserOrder) {
                        contentValues.put("_user_order", 0);
                    }
                    cursor = null;
                    try {
                        cursor = db.query(getTableName(), null, "_id =? ",
                                new String[]{smalls.get(i).getId()}, null, null,
                                null);
                        // A new row always starts with _user_order 0, whether or not setUserOrder
                        // is true.
                        if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                            contentValues.put("_user_order", 0);
                            db.insert(getTableName(), null, contentValues);
                        } else {
                            db.update(getTableName(), contentValues, "_id =? ",
                                    new String[]{smalls.get(i).getId()});
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                notifyDataChanged();
                return false;
            }
        });
    }

    /**
     * A linear scan that parses each server id to a long and compares it with the cached id, so
     * the first pass costs one scan per local row.
     */
    private boolean containsClassify(List<SmallClassify> smallClassifies, CacheSmallClassify classify) {
        for (SmallClassify smallClassify : smallClassifies) {
            if (classify.getId() == ConvertUtil.stringToLong(smallClassify.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setSubscribe(Long classify_id, int subscribe) throws ConnectException, HttpException, HttpRequestStatusException {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("user_id", LoochaCookie.getLoochaUserId());
        parameters.put("classify_id", classify_id + "");
        List<ParamEntity> paramEntities = new ArrayList<ParamEntity>();
        ParamEntity paramEntity = new ParamSendEntity();
        paramEntity.setParaName("type");
        // The type sent is the inverse of the requested flag: subscribe 1 (or any non-zero value)
        // sends "0", and subscribe 0 sends "1".
        paramEntity.setContenBody(subscribe != 0 ? 0 + "" : 1 + "");
        paramEntities.add(paramEntity);
        SchoolmateServerResponse schoolmateServerResponse = postToCloud(parameters, ApiUrls.setSubscribeUrl, paramEntities, SchoolmateServerResponse.class);
        // The local row changes only when the server answers with status "0", so a failed or
        // refused request leaves the cached subscription as it was.
        if (schoolmateServerResponse != null && TextUtils.equals(schoolmateServerResponse.getStatus(), "0")) {
            updateSubscribe(classify_id, subscribe);
        }
    }

    private void updateSubscribe(Long classify_id, int subscribe) {
        // The entity carries only an id and a subscription, so saving it changes only _subscribe
        // on a row that already exists.
        SmallClassify smallClassify = new SmallClassify();
        smallClassify.setId(classify_id + "");
        smallClassify.subscribe = subscribe;
        saveEntity(smallClassify);
        // Subscription watchers get their own URI in addition to the table notification that the
        // save path sends.
        notifySubscribeChanged();
    }

    @Override
    public boolean notifyDataChanged() {
        // A null observer means every registered observer on this URI is notified, including the
        // caller's own.
        AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.SMALL_CLASSIFY_URI, null);
        return false;
    }

    @Override
    public String getTableName() {
        // Every query, insert, update and delete in this processor targets this one table.
        return "_small_classify";
    }

    /**
     * The cursor from this query is closed on either branch.
     */
    private boolean hasRecord(String smallClassifyId, SQLiteDatabase db) {
        Cursor cursor = db.query(getTableName(), null, "_id=?", new String[]{smallClassifyId}, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return true;
            } else {
                return false;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void syncSmallClassifies() throws ConnectException, HttpException, HttpRequestStatusException {
        // Unlike the per-parent fetch, this request sends no parent_id, and its entries are stored
        // under parent -1.
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("user_id", LoochaCookie.getLoochaUserId());
        SchoolmateServerResponse smallClassifyServerResponse = queryFromCloud(parameters, ApiUrls.syncSmallClassifiesUrl, null, SchoolmateServerResponse.class);
        if (smallClassifyServerResponse != null && smallClassifyServerResponse.largeClassify != null) {
            // The preference file name includes the student's school group id, so the first-sync
            // flag is tracked separately for each group.
            final SharedPreferences sharedPreferences = AppContext.getInstance().getSharedPreferences("key_schoolmate_clumn_update_time" + CampusSettings.getSelfStudent().school_group_id, 0);
            // The flag defaults to true, so the first sync for a group resets every row's order to
            // 0, and later syncs keep existing orders.
            boolean setUserOrder = sharedPreferences.getBoolean("needSetUserOrder", true);
            if (setUserOrder) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // The flag is committed as false before the refresh is queued, so the reset is
                // requested only once per group even if that refresh fails.
                editor.putBoolean("needSetUserOrder", false);
                editor.commit();
            }
            refreshSmallClassifies(smallClassifyServerResponse.largeClassify.smalls, -1L, setUserOrder);
        }
    }

    /**
     * Called after a subscription change is saved, separately from notifyDataChanged.
     */
    public void notifySubscribeChanged() {
        AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.SUBSCRIBE_URI, null);
    }
}
