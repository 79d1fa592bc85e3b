/*
 * Converts a community task between the server model CommunityTask, ContentValues for database
 * writes, and Cursor rows read back from the database. loadFromTask copies only the non-null
 * fields onto this object, so fields the server object lacks keep their earlier values.
 * toContentValues calls loadFromTask first and then writes each field under its column name. Array
 * fields are joined with ";" when written and split on ";" when read, and attachments are stored
 * as a serialized blob. fromCursor skips any column the cursor does not have, and
 * fillContentValues and parserElement are the CacheElement entry points that cast their argument
 * to CommunityTask.
 */
package com.teltano.loochadroid.circle.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.teltano.codec.blob.BlobDeserializer;
import com.teltano.loochadroid.cachebean.CacheElement;
import com.teltano.loochadroid.cachebean.MAttachs;
import com.teltano.loochadroid.cachebean.MessageContent;
import com.teltano.loochadroid.model.server.CommunityTask;
import com.teltano.loochadroid.model.server.campus.UserEntity;
import com.teltano.loochadroid.utils.ConvertUtil;

public class CommunityTaskElement implements CacheElement {
    public String id;
    public String userId;
    public String name;
    public String avatar;
    public String communityId;
    /**
     * Numeric fields are boxed, so null can mark a value that was never loaded.
     */
    public Integer count;
    public Integer everyPrice;
    public Integer choiceNum;
    public Integer state;
    /**
     * Stored in _other_user as a ";"-joined string; loadFromTask never sets it, so it only gets a
     * value from fromCursor or direct assignment.
     */
    public String[] otherUsers;
    public Long time;
    public MAttachs attaches;
    /**
     * Filled from the applicants' avatar values, not their ids.
     */
    public String[] applyUsers;
    public Integer applyNum;
    public String messageId;
    public Integer personalState;

    /**
     * A null values argument gets a fresh instance. A null task leaves the fields as they are, so
     * the written values then come from this object's existing state.
     */
    public ContentValues toContentValues(ContentValues values, CommunityTask communityTask) {
        if (values == null) {
            values = new ContentValues();
        }
        loadFromTask(communityTask);
        MessageContent.putContentValuesNotNull(values, "_id", id);
        MessageContent.putContentValuesNotNull(values, "_user_id", userId);
        MessageContent.putContentValuesNotNull(values, "_name", name);
        MessageContent.putContentValuesNotNull(values, "_avatar", avatar);
        MessageContent.putContentValuesNotNull(values, "_community_id", communityId);
        MessageContent.putContentValuesNotNull(values, "_count", count);
        MessageContent.putContentValuesNotNull(values, "_every_price", everyPrice);
        MessageContent.putContentValuesNotNull(values, "_choice_num", choiceNum);
        MessageContent.putContentValuesNotNull(values, "_state", state);
        MessageContent.putContentValuesNotNull(values, "_personal_state", personalState);
        MessageContent.putContentValuesNotNull(values, "_message_id", messageId);
        if (otherUsers != null) {
            // For example, {"a","b"} is written as "a;b" and split back into two entries by
            // fromCursor.
            MessageContent.putContentValuesNotNull(values, "_other_user", TextUtils.join(";", otherUsers));
        }
        MessageContent.putContentValuesNotNull(values, "_time", time);
        if (attaches != null) {
            // Attachments are written as a blob produced by BlobDeserializer, which fromCursor
            // reads back with the same class.
            MessageContent.putContentValuesNotNull(values, "_attache_buf", BlobDeserializer.serialize(attaches));
        }
        if (applyUsers != null) {
            MessageContent.putContentValuesNotNull(values, "_apply_users", TextUtils.join(";", applyUsers));
        }
        MessageContent.putContentValuesNotNull(values, "_apply_num", applyNum);
        return values;
    }

    /**
     * Returns false only for a null task. The task's getId() becomes id, while its id field
     * becomes userId.
     */
    public boolean loadFromTask(CommunityTask communityTask) {
        boolean result = false;
        if (communityTask != null) {
            result = true;
            if (communityTask.getId() != null)
                this.id = communityTask.getId();
            if (communityTask.id != null)
                this.userId = communityTask.id;
            if (communityTask.name != null)
                this.name = communityTask.name;
            if (communityTask.avatar != null)
                this.avatar = communityTask.avatar;
            if (communityTask.communityId != null)
                this.communityId = communityTask.communityId;
            if (communityTask.count != null)
                this.count = communityTask.count;
            if (communityTask.everyPrice != null)
                this.everyPrice = communityTask.everyPrice;
            if (communityTask.choiceNum != null)
                this.choiceNum = communityTask.choiceNum;
            if (communityTask.state != null)
                this.state = communityTask.state;
            if (communityTask.personalState != null)
                this.personalState = communityTask.personalState;
            if (communityTask.time != null)
                this.time = communityTask.time;
            if (communityTask.attaches != null) {
                // A new MAttachs is built from the server attachments.
                this.attaches = new MAttachs(communityTask.attaches);
            }
            if (communityTask.applyUserIds != null) {
                // applicants are kept as their avatars
                this.applyUsers = new String[communityTask.applyUserIds.size()];
                for (int i = 0; i < communityTask.applyUserIds.size(); i++) {
                    applyUsers[i] = communityTask.applyUserIds.get(i).avatar;
                }
            }
            if (communityTask.applyNum != null)
                this.applyNum = communityTask.applyNum;
            if (communityTask.messageId != null)
                this.messageId = communityTask.messageId;
        }
        return result;
    }

    @Override
    public ContentValues fillContentValues(ContentValues contentValues, Object object) {
        // Any object that is not a CommunityTask makes the cast throw ClassCastException.
        return toContentValues(contentValues, (CommunityTask) object);
    }

    @Override
    public boolean parserElement(Object object) {
        return loadFromTask((CommunityTask) object);
    }

    @Override
    public void fromCursor(Cursor cursor) {
        // Each column is found by name, and getColumnIndex returns -1 when it is absent, so the
        // field keeps its current value; a null cursor changes nothing.
        if (cursor != null) {
            int index = cursor.getColumnIndex("_id");
            if (index != -1) {
                id = cursor.getString(index);
            }
            index = cursor.getColumnIndex("_user_id");
            if (index != -1) {
                userId = cursor.getString(index);
            }
            index = cursor.getColumnIndex("_name");
            if (index != -1) {
                name = cursor.getString(index);
            }
            index = cursor.getColumnIndex("_avatar");
            if (index != -1) {
                avatar = cursor.getString(index);
            }
            index = cursor.getColumnIndex("_community_id");
            if (index != -1) {
                communityId = cursor.getString(index);
            }
            index = cursor.getColumnIndex("_count");
            if (index != -1) {
                // These integer columns are read as strings and converted with
                // ConvertUtil.stringToInt only when non-null, so a NULL column leaves the field
                // unchanged.
                String value = cursor.getString(index);
                if (value != null) {
                    count = ConvertUtil.stringToInt(value);
                }
            }
            index = cursor.getColumnIndex("_every_price");
            if (index != -1) {
                String value = cursor.getString(index);
                if (value != null) {
                    everyPrice = ConvertUtil.stringToInt(value);
                }
            }
            index = cursor.getColumnIndex("_choice_num");
            if (index != -1) {
                String value = cursor.getString(index);
                if (value != null) {
                    choiceNum = ConvertUtil.stringToInt(value);
                }
            }
            index = cursor.getColumnIndex("_state");
            if (index != -1) {
                String value = cursor.getString(index);
                if (value != null) {
                    state = ConvertUtil.stringToInt(value);
                }
            }
            index = cursor.getColumnIndex("_other_user");
            if (index != -1) {
                String value = cursor.getString(index);
                // A null or empty value leaves otherUsers unchanged instead of producing a
                // one-element array.
                if (!TextUtils.isEmpty(value)) {
                    otherUsers = value.split(";");
                }
            }
            index = cursor.getColumnIndex("_time");
            if (index != -1) {
                // _time, _personal_state and _apply_num are read directly with getLong or getInt,
                // with no null check, unlike the string-converted columns.
                time = cursor.getLong(index);
            }
            index = cursor.getColumnIndex("_attache_buf");
            if (index != -1) {
                try {
                    byte[] buffer = cursor.getBlob(index);
                    attaches = BlobDeserializer.deserialize(buffer, MAttachs.class);
                } catch (Exception ex) {
                    // unreadable attachment data leaves the attachments unset
                }
            }
            index = cursor.getColumnIndex("_personal_state");
            if (index != -1) {
                personalState = cursor.getInt(index);
            }
            index = cursor.getColumnIndex("_apply_users");
            if (index != -1) {
                String value = cursor.getString(index);
                if (!TextUtils.isEmpty(value)) {
                    applyUsers = value.split(";");
                }
            }
            index = cursor.getColumnIndex("_apply_num");
            if (index != -1) {
                applyNum = cursor.getInt(index);
            }
            index = cursor.getColumnIndex("_message_id");
            if (index != -1) {
                messageId = cursor.getString(index);
            }
        }
    }

}
