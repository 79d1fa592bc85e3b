/*
 * Base for emoji processors whose default save writes only the emoji id into the table that the
 * subclass names through getTableName. It also gives each subclass instance a PairCache to hold
 * paging state between calls.
 */
package com.teltano.loochadroid.provider.processor.friend;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.teltano.loochadroid.cachebean.MessageContent;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.model.server.EmojisDetail;
import com.teltano.loochadroid.provider.processor.EmojiDetailBaseHandler;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.utils.PairCache;

public abstract class EmojiDetailBaseProcessor extends NewBaseProcessor<EmojisDetail> implements EmojiDetailBaseHandler {

    /**
     * EmojiStoreProcessor keeps its per-user paging bounds here, so they last only as long as the
     * processor instance.
     */
    protected PairCache cache = new PairCache();
    @Override
    public void saveEntityToDb(EmojisDetail detailEmoji, SQLiteDatabase db) throws Exception {
        ContentValues values = new ContentValues();
        MessageContent.putContentValuesNotNull(values, "_id",detailEmoji.getId());
        DatabaseManager.insertValues(db, getTableName(), values);
    }
}
