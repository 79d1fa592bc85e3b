/*
 * Keeps full emoji details in the "_emojis" table and reports whether an emoji's resources are
 * marked as downloaded. Other processors reach it through ProcessorFactory with
 * EmojiDetailHandler: the panel processor saves parsed details after unzipping, and the store
 * processor checks download state and saves fetched details.
 */
package com.teltano.loochadroid.provider.processor.friend;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.cachebean.CacheEmojisDetail;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.model.server.EmojisDetail;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.EmojiDetailHandler;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;

public class EmojiDetailDbProcessor extends NewBaseProcessor<EmojisDetail> implements EmojiDetailHandler {
    @Override
    public void saveEntityToDb(EmojisDetail detailEmoji, SQLiteDatabase db) throws Exception {
        // Unlike the id-only base save, the whole detail is turned into columns by
        // CacheEmojisDetail.
        CacheEmojisDetail cacheEmojisDetail = new CacheEmojisDetail();
        ContentValues values = cacheEmojisDetail.fillContentValues(null, detailEmoji);
        DatabaseManager.insertValues(db, getTableName(), values);
    }

    @Override
    public boolean isDownloaded(String id) {
        // A row counts only when both the id matches and _res_downloaded is "1"; the id is passed
        // as a bound argument rather than spliced into the SQL.
        Cursor cursor = DatabaseManager.getInstance().getReadableDatabase().query(getTableName(), null, "_id=? AND _res_downloaded=?", new String[]{id, "1"}, null, null, null);
        int count = 0;
        try {
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
        // A null cursor or a failed count leaves count at 0, so the answer is false.
        return count > 0;
    }

    @Override
    public boolean notifyDataChanged() {
        // Both the store and emoji URIs are notified, so observers of either one re-query after a
        // detail row changes.
        AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.emojiStoreUri,null);
        AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.emojiUri,null);
        return false;
    }

    @Override
    public String getTableName() {
        return "_emojis";
    }
}
