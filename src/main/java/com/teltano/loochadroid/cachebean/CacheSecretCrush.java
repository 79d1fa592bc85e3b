/*
 * Caches a Relation record as one database row. parserElement merges the server object's non-null
 * fields into this instance, fillContentValues runs that merge and then writes every field under
 * its column key, and fromCursor reads a stored row back. Times, state and count arrive as strings
 * from both the Relation and the cursor and are converted to boxed numbers; the getters turn those
 * into primitives. getCacheUser reuses the identity fields as a CacheUser.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.database.Cursor;

import com.teltano.loochadroid.model.server.Relation;
import com.teltano.loochadroid.utils.ConvertUtil;

public class CacheSecretCrush implements CacheElement<Relation> {
    public String user_id;
    public String name;
    public String avatar;
    /**
     * The numeric fields are boxed, so one that no Relation or cursor has set stays null and is
     * distinguishable from zero.
     */
    private Long time;
    private Long update;
    private Integer state;
    private Integer count;

    @Override
    public ContentValues fillContentValues(ContentValues contentValues, Relation relation) {
        if (contentValues == null) {
            contentValues = new ContentValues();
        }
        parserElement(relation);
        MessageContent.putContentValuesNotNull(contentValues, "_user_id", user_id);
        MessageContent.putContentValuesNotNull(contentValues, "_user_name", name);
        MessageContent.putContentValuesNotNull(contentValues, "_avatar", avatar);
        MessageContent.putContentValuesNotNull(contentValues, "_create_time", time);
        MessageContent.putContentValuesNotNull(contentValues, "_update_time", update);
        MessageContent.putContentValuesNotNull(contentValues, "_user_state", state);
        MessageContent.putContentValuesNotNull(contentValues, "_count", count);
        return contentValues;
    }

    @Override
    public void fromCursor(Cursor cursor) {
        if (cursor != null) {
            int index = cursor.getColumnIndex("_user_id");
            if (index != -1) {
                user_id = cursor.getString(index);
            }
            index = cursor.getColumnIndex("_user_name");
            if (index != -1) {
                name = cursor.getString(index);
            }
            index = cursor.getColumnIndex("_avatar");
            if (index != -1) {
                avatar = cursor.getString(index);
            }
            index = cursor.getColumnIndex("_create_time");
            if (index != -1) {
                time = ConvertUtil.stringToLong(cursor.getString(index));
            }
            index = cursor.getColumnIndex("_update_time");
            if (index != -1) {
                update = ConvertUtil.stringToLong(cursor.getString(index));
            }
            index = cursor.getColumnIndex("_user_state");
            if (index != -1) {
                state = ConvertUtil.stringToInt(cursor.getString(index));
            }

            index = cursor.getColumnIndex("_count");
            if (index != -1) {
                count = ConvertUtil.stringToInt(cursor.getString(index));
            }
        }
    }

    @Override
    public boolean parserElement(Relation relation) {
        if (relation != null) {
            if (relation.user_id != null) {
                user_id = relation.user_id;
            }
            if (relation.name != null) {
                name = relation.name;
            }
            if (relation.avatar != null) {
                avatar = relation.avatar;
            }
            if (relation.time != null) {
                time = ConvertUtil.stringToLong(relation.time);
            }
            if (relation.update != null) {
                update = ConvertUtil.stringToLong(relation.update);
            }
            if (relation.state != null) {
                state = ConvertUtil.stringToInt(relation.state);
            }
            if (relation.count != null) {
                count = ConvertUtil.stringToInt(relation.count);
            }
            return true;
        }
        return false;
    }

    public long getTime() {
        return ConvertUtil.returnLong(time);
    }

    public long getUpdate() {
        return ConvertUtil.returnLong(update);
    }

    public int getState() {
        return ConvertUtil.returnInt(state);
    }

    public int getCount() {
        return ConvertUtil.returnInt(count);
    }

    /**
     * Builds a new CacheUser from the current id, name and avatar on each call, so reassigning
     * these fields later does not change an already returned CacheUser.
     */
    public CacheUser getCacheUser() {
        return new CacheUser(this.user_id, this.name, this.avatar);
    }

}
