/*
 * Maps a UserEntity to database columns and back. fillContentValues first copies the entity into
 * the fields through parserElement, then writes each field under its underscored column name, and
 * fromCursor reads those same columns back into the fields. parserElement leaves a field unchanged
 * when the entity's value is null, so the written row holds the last non-null value this instance
 * has seen for that field.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.database.Cursor;

import com.teltano.loochadroid.model.server.campus.UserEntity;
import com.teltano.loochadroid.utils.ConvertUtil;

public class CacheUserEntity<E extends UserEntity> implements CacheElement<E> {
    public long id;
    public String name;
    public String avatar;
    public String enterprise_id;
    public String verifyState;

    @Override
    public ContentValues fillContentValues(ContentValues contentValues, E object) {
        // A null contentValues is replaced by a new object, so callers should use the returned
        // instance.
        if (contentValues == null) {
            contentValues = new ContentValues();
        }
        parserElement(object);
        MessageContent.putContentValuesNotNull(contentValues, "_id", id);
        MessageContent.putContentValuesNotNull(contentValues, "_name", name);
        MessageContent.putContentValuesNotNull(contentValues, "_avatar", avatar);
        MessageContent.putContentValuesNotNull(contentValues, "_enterprise_id", enterprise_id);
        MessageContent.putContentValuesNotNull(contentValues, "_verifyState", verifyState);
        return contentValues;
    }

    @Override
    public void fromCursor(Cursor cursor) {

        if (cursor == null) {
            return;
        }

        // A column missing from the cursor gives index -1 and leaves its field untouched, so a
        // partial projection fills only the columns it contains.
        int index = -1;
        if ((index = cursor.getColumnIndex("_id")) != -1) {
            id = cursor.getLong(index);
        }

        if ((index = cursor.getColumnIndex("_name")) != -1) {
            name = cursor.getString(index);
        }

        if ((index = cursor.getColumnIndex("_avatar")) != -1) {
            avatar = cursor.getString(index);
        }

        if ((index = cursor.getColumnIndex("_enterprise_id")) != -1) {
            enterprise_id = cursor.getString(index);
        }

        if ((index = cursor.getColumnIndex("_verifyState")) != -1) {
            verifyState = cursor.getString(index);
        }

    }

    @Override
    public boolean parserElement(E object) {
        if (object != null) {
            // The string id is converted with ConvertUtil.stringToLong, and unlike the other
            // fields it is overwritten without a null check.
            id = ConvertUtil.stringToLong(object.id);
            if (object.name != null) {
                name = object.name;
            }
            if (object.avatar != null) {
                avatar = object.avatar;
            }
            if (object.enterprise_id != null) {
                enterprise_id = object.enterprise_id;
            }
            if (object.verifyState != null) {
                verifyState = object.verifyState;
            }
            return true;
        }
        // A null entity changes nothing and returns false.
        return false;
    }

}
