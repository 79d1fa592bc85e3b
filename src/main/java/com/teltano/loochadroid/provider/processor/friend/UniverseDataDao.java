/*
 * Stores and reads serialized server entities in the "_universe_data" SQLite table, picking the
 * database by account ID and keying rows by type, user ID and data ID. queryEntity builds a filter
 * from whichever keys are non-empty and deserializes the blob of the first matching row.
 * saveCollection decides on the caller's thread whether a first page should wipe the old rows for
 * that type and user, and lets the PairStore write its own record. It then writes on a background
 * task inside one transaction, updating or inserting enabled entities and deleting disabled ones.
 * Each write path ends by notifying observers of UNIVERSE_DATA_URI.
 */
package com.teltano.loochadroid.provider.processor.friend;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.teltano.codec.blob.BlobDeserializer;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.MessageContent;
import com.teltano.loochadroid.cachebean.UniverseDataCollection;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.model.server.ServerEntity;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.PairStore;
import com.teltano.loochadroid.provider.processor.UniverseDataProcessor;

import java.util.ArrayList;
import java.util.List;

public class UniverseDataDao implements UniverseDataProcessor{
    @Override
    public <DATA extends ServerEntity<String>> DATA queryEntity(String type, String userId,String dataId, Class<DATA> clazz,String loochaId) {
        // A null or empty account ID falls back to the logged-in user, and the ID chooses which
        // database DatabaseManager opens.
        loochaId = TextUtils.isEmpty(loochaId) ? LoochaCookie.getLoochaUserId() : loochaId ;
        SQLiteDatabase db = DatabaseManager.getInstance(loochaId).getReadableDatabase();
        StringBuffer where = new StringBuffer();
        List<String> args = new ArrayList<>();
        // 分类代码
        if (!TextUtils.isEmpty(type)) {
            where.append("_type").append("=? ");
            args.add(type);
        }
        // 用户ID
        if (!TextUtils.isEmpty(userId)) {
            // AND is added only when an earlier condition exists; for example type empty, userId
            // "u1" and dataId "d9" give "_user_id=? AND _data_id=? " with args ["u1", "d9"].
            if (where.length() > 0) {
                where.append("AND ");
            }
            where.append("_user_id").append("=? ");
            args.add(userId);
        }

        // 数据ID
        if (!TextUtils.isEmpty(dataId)) {
            if (where.length() > 0) {
                where.append("AND ");
            }
            where.append("_data_id").append("=? ");
            args.add(dataId);
        }
        // The argument order matches the order in which the placeholders were appended above.
        String[] strings = args.toArray(new String[args.size()]);
        Cursor cursor = db.query("_universe_data", null, where.toString(), strings, null, null, null);
        DATA data = null;
        if (cursor != null) {
            try {
                // Only the first row is read, so a filter that matches several rows (for instance
                // type alone) returns whichever comes first. A failed deserialization is printed
                // and null is returned.
                if (cursor.moveToFirst()) {
                    byte[] bytes = cursor.getBlob(cursor.getColumnIndex("_data"));
                    data = BlobDeserializer.deserialize(bytes, clazz);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return data;
    }

    @Override
    public <DATA extends ServerEntity<String>> void saveCollection(UniverseDataCollection<DATA> collection, String key,String type, String userId, String pageToken, int page, PairStore cacheProcessor ) {
        // Delegates with the logged-in user's account ID.
        saveCollection(collection, key, type, userId, pageToken, page, cacheProcessor, LoochaCookie.getLoochaUserId());
    }

    @Override
    public <DATA extends ServerEntity<String>> void saveCollection(UniverseDataCollection<DATA> collection, String key,String type, String userId, String pageToken, int page, PairStore cacheProcessor, final String loochaId) {
        final String nLoochaId = TextUtils.isEmpty(loochaId) ? LoochaCookie.getLoochaUserId() : loochaId ;
        boolean flag = false;
        // Clearing old data is considered only for the first page (page 0).
        if (page == 0) flag = true;
        if (cacheProcessor != null) {
            switch (cacheProcessor.getStorageType()) {
                case Cache:
                    Pair<String, String> sidPair = cacheProcessor.getPair(key);
                    // A missing pair counts as "0", so clearing stays on only when page is 0 and
                    // the stored value is "0".
                    String sid = sidPair != null ? sidPair.first : "0";
                    flag = flag && TextUtils.equals("0", sid);
                    break;
                case DB:
                    // For DB storage the earlier value is replaced: clearing needs page 0 and
                    // pageToken equal to exactly "false".
                    flag = page == 0 && String.valueOf("false").equals(pageToken);
                    break;
            }
        }

        // 是否先清除该类型的旧数据
        final boolean clearFirst = flag;

        if (cacheProcessor != null) {
            SQLiteDatabase db = DatabaseManager.getInstance(nLoochaId).getWritableDatabase();
            // The PairStore record is written synchronously on the caller's thread, before the
            // entity rows are queued.
            cacheProcessor.save(db, key, type, userId);
        }
        // The method returns before any rows are written. clearFirst and nLoochaId are final so
        // the task can capture them.
        DatabaseManager.runAsync(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = null;
                try {
                    if (collection.dataList != null && !collection.dataList.isEmpty()) {
                        db = DatabaseManager.getInstance(nLoochaId).beginTransaction();
                        // The delete uses collection.type and collection.userId, not the type and
                        // userId parameters of this method.
                        if (clearFirst) {
                            StringBuffer b = new StringBuffer();
                            b.append("_type").append("=? AND ").append("_user_id").append(" = ? ");
                            db.delete("_universe_data", b.toString(), new String[]{collection.type,collection.userId});
                        }
                        StringBuffer where = new StringBuffer();
                        where.append("_type").append("=? AND ").append("_user_id").append(" = ? AND ").append("_data_id").append("=? ");
                        String whereClause = where.toString();
                        for (DATA entity : collection.dataList) {
                            // 保存
                            ContentValues cv = new ContentValues();
                            MessageContent.putContentValuesNotNull(cv, "_type", collection.type);
                            MessageContent.putContentValuesNotNull(cv, "_user_id", collection.userId);
                            MessageContent.putContentValuesNotNull(cv, "_data_id", entity.getId());
                            MessageContent.putContentValuesNotNull(cv, "_data", BlobDeserializer.serialize(entity));

                            Cursor c = null;
                            // An entity whose disabled value is "true" has its row deleted and is
                            // skipped. Any other value, null included, is saved.
                            if (!"true".equals(entity.getDisabled())) {
                                c = db.query("_universe_data", null, whereClause, new String[]{collection.type, collection.userId, entity.getId()}, null, null, null);
                            } else {
                                // 已禁用的数据直接删除
                                db.delete("_universe_data", whereClause, new String[]{collection.type, collection.userId, entity.getId()});
                                continue;
                            }
                            try {
                                // An existing row for the same type, user and data ID is
                                // overwritten; otherwise a new row is inserted. A failure on one
                                // entity is printed and the loop goes on to the next.
                                if (c != null && c.getCount() > 0) {
                                    db.update("_universe_data", cv, whereClause, new String[]{collection.type, collection.userId, entity.getId()});
                                } else {
                                    db.insert("_universe_data", null, cv);
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            } finally {
                                if (c != null) {
                                    c.close();
                                }
                            }
                        }

                        // The transaction is marked successful only after every entity has been
                        // handled. endTransaction in the finally block runs whether or not this
                        // line was reached.
                        DatabaseManager.getInstance(nLoochaId).setTransactionSuccessful(db);
                        // 通知通用数据集合更改
                        AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.UNIVERSE_DATA_URI, null);
                    } else if (clearFirst) {
                        // With a null or empty list, the old rows for the type and user are still
                        // removed on a clearing first page, so an empty refresh leaves nothing
                        // stale.
                        db = DatabaseManager.getInstance(nLoochaId).beginTransaction();
                        StringBuffer b = new StringBuffer();
                        b.append("_type").append("=? AND ").append("_user_id").append(" = ? ");
                        // 删除数据
                        db.delete("_universe_data", b.toString(), new String[]{collection.type, collection.userId});
                        DatabaseManager.getInstance(nLoochaId).setTransactionSuccessful(db);
                        // 通知通用数据集合更改
                        AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.UNIVERSE_DATA_URI, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // db is non-null only once a transaction has begun, so endTransaction is never
                    // called without a matching beginTransaction.
                    if (db != null) {
                        DatabaseManager.getInstance(nLoochaId).endTransaction(db);
                    }
                }
            }
        });
    }

    @Override
    public void deleteEntity(final String type, final String userId, final String dataId) {
        // The delete runs on a background task, and all three keys must match for a row to be
        // removed.
        DatabaseManager.runAsync(new Runnable() {
            @Override
            public void run() {
                // Uses DatabaseManager's no-argument instance rather than one chosen by account
                // ID, unlike the other methods.
                SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
                // 删除数据
                db.delete("_universe_data", "_type=? AND _user_id = ? AND _data_id=? ", new String[]{type,userId,dataId});
                // 通知通用数据集合更改
                AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.UNIVERSE_DATA_URI, null);
            }
        });
    }
}
