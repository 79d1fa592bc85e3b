/*
 * Remembers media playback positions by message id in the "_media_play" table. saveSeekPosition
 * writes them through insertOrUpdate keyed on _media_id, and getSeekPosition reads them back as
 * the point to resume from.
 */
package com.teltano.loochadroid.provider.processor.friend;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.provider.processor.MediaSeekProcessorApi;

public class MediaSeekProcessor implements MediaSeekProcessorApi {

    /**
     * Returns the first stored position for the message id. It returns 0 when no row exists, when
     * the stored value is not positive, or when reading fails. Example: a stored -5 yields 0.
     */
    @Override
    public int getSeekPosition(String msgId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
        Cursor cursor = db.query(getTableName(), new String[]{"_seek_to"}, "_media_id =? "
                , new String[]{msgId}, null, null, "_media_id", String.valueOf(1));
        int seekTo = 0;
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int position = cursor.getInt(0);
                    // only a positive position is reported
                    if (position > 0) {
                        seekTo = position;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return seekTo;
    }

    public String getTableName() {
        return "_media_play";
    }

    @Override
    public boolean saveSeekPosition(String msgId, int seekTo) {
        ContentValues values = new ContentValues();
        // Each row is tagged with the logged-in user id, but lookups match on _media_id only.
        values.put("_user_id", LoochaCookie.getLoochaUserId());
        values.put("_media_id", msgId);
        values.put("_seek_to", seekTo);
        // Returns insertOrUpdate's result, updating the row matching _media_id or inserting a new
        // one.
        return DatabaseManager.insertOrUpdate(DatabaseManager.getInstance().getReadableDatabase(), getTableName(),values, "_media_id =? "
        , new String[]{msgId});
    }
}
