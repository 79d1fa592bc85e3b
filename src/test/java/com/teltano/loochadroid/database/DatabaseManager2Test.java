package com.teltano.loochadroid.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.teltano.loochadroid.provider.LoochaContentProvider;
import com.teltano.loochadroid.provider.ProviderUris2;
import com.teltano.loochadroid.provider.processor.CacheProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManager2Test {

    @Test
    public void pagingMarksAreKeptPerUser() {
        SQLiteDatabase own = DatabaseManager2.forUser("1001").getWritableDatabase();
        SQLiteDatabase other = DatabaseManager2.forUser("1002").getWritableDatabase();
        CacheProcessor.getInstance().save(own, "_friend_1001", "after-5", null);
        CacheProcessor.getInstance().save(own, "_friend_1001", "after-9", "before-1");

        Pair<String, String> marks = CacheProcessor.getInstance().getPair(own, "_friend_1001");
        assertEquals("after-9", marks.first);
        assertEquals("before-1", marks.second);
        assertNull(CacheProcessor.getInstance().getPair(other, "_friend_1001").first);
    }

    @Test
    public void insertOrUpdateChangesTheMatchingRowOnly() {
        SQLiteDatabase db = DatabaseManager2.forUser("1003").getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("_id", "7");
        values.put("_type", "1");
        values.put("_score", 10);
        DatabaseManager2.insertOrUpdate(db, "_game_rank", values, "_id=? AND _type=?", new String[]{"7", "1"});
        values.put("_type", "2");
        DatabaseManager2.insertOrUpdate(db, "_game_rank", values, "_id=? AND _type=?", new String[]{"7", "2"});
        values.put("_score", 30);
        DatabaseManager2.insertOrUpdate(db, "_game_rank", values, "_id=? AND _type=?", new String[]{"7", "2"});

        Cursor cursor = db.query("_game_rank", new String[]{"_type", "_score"}, "_id=?", new String[]{"7"}, null, null, "_type");
        assertEquals(2, cursor.getCount());
        cursor.moveToPosition(1);
        assertEquals(30, cursor.getInt(1));
        cursor.close();
    }

    @Test
    public void providerServesARouteOnlyWithAnArgumentPerPlaceholder() {
        LoochaContentProvider provider = Robolectric.setupContentProvider(LoochaContentProvider.class, ProviderUris2.AUTHORITY);
        assertNotNull(provider.query(ProviderUris2.FRIENDS_URI, null, "_friend_id=?", new String[]{"5"}, null));
        assertNull(provider.query(ProviderUris2.FRIENDS_URI, null, "_friend_id=?", null, null));
        assertNull(provider.query(ProviderUris2.URI_PLUGIN, null, null, null, null));
    }
}
