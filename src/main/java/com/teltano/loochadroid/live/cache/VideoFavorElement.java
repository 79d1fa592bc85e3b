/*
 * Caches one user's favor entry for a live video as a database row. fillValues, reached through
 * fillContentValues, first copies a VideoFavorInfo into the fields with copyFrom. It then writes
 * them to the _id, _name, _avatar and _state columns, and fromCursor reads the same columns back.
 * parserElement fills the fields from a VideoFavorInfo without building a row.
 */
package com.teltano.loochadroid.live.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.teltano.loochadroid.cachebean.CacheElement;
import com.teltano.loochadroid.cachebean.MessageContent;
import com.teltano.loochadroid.live.model.server.VideoFavorInfo;
import com.teltano.loochadroid.model.server.campus.UserInfo;

public class VideoFavorElement implements CacheElement {

    public String userId;
    public String userName;
    public String avatar;
    public Integer state;

    public VideoFavorElement() {
    }

    /**
     * A null values argument gets a new ContentValues; otherwise the caller's object is filled and
     * returned.
     */
    public ContentValues fillValues(ContentValues values, VideoFavorInfo videoFavorInfo) {
        if (values == null) {
            values = new ContentValues();
        }
        copyFrom(videoFavorInfo);
        MessageContent.putContentValuesNotNull(values, "_id", userId);
        MessageContent.putContentValuesNotNull(values, "_name", userName);
        MessageContent.putContentValuesNotNull(values, "_avatar", avatar);
        MessageContent.putContentValuesNotNull(values, "_state", state);
        return values;
    }


    /**
     * Only non-null source fields overwrite the current ones, so a partial update keeps earlier
     * values. The method returns true even when videoFavorInfo is null and nothing is copied.
     */
    public boolean copyFrom(VideoFavorInfo videoFavorInfo) {

        if (videoFavorInfo != null) {
            if (videoFavorInfo.user.id != null) {
                userId = videoFavorInfo.user.id;
            }
            if (videoFavorInfo.user.avatar != null) {
                avatar = videoFavorInfo.user.avatar;
            }
            if (videoFavorInfo.user.name != null) {
                userName = videoFavorInfo.user.name;
            }
            if (videoFavorInfo.state != null) {
                state = videoFavorInfo.state;
            }
        }

        return true;
    }

    @Override
    public ContentValues fillContentValues(ContentValues contentValues, Object element2Cache) {
        return fillValues(contentValues, (VideoFavorInfo) element2Cache);
    }

    @Override
    public void fromCursor(Cursor cursor) {
        int index;
        if (cursor != null) {

            index = cursor.getColumnIndex("_id");
            if (index != -1) {
                userId = cursor.getString(index);
            }

            index = cursor.getColumnIndex("_name");
            if (index != -1) {
                userName = cursor.getString(index);
            }

            index = cursor.getColumnIndex("_avatar");
            if (index != -1) {
                avatar = cursor.getString(index);
            }
            index = cursor.getColumnIndex("_state");
            if (index != -1) {
                state = cursor.getInt(index);
            }
        }
    }

    @Override
    public boolean parserElement(Object object) {
        return copyFrom((VideoFavorInfo) object);
    }
}
