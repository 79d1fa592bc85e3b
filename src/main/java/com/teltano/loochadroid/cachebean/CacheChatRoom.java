/*
 * Caches a group chat room and turns it into a conversation list entry. parserElement converts the
 * string fields of a server Group into numbers via ConvertUtil, fillContentValues writes them as
 * ContentValues columns and fromCursor reads them back, and in each step the nested manager, a
 * CachePublisher, shares the same Group, ContentValues or cursor row. setId is the only place the
 * id changes, and it also recomputes upTime from the stick setting in CampusSettings, so the
 * pinned state always follows the current id rather than stored data. createConversation then
 * copies name, time, pin and mention state into a CacheConversation.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.model.server.Group;
import com.teltano.loochadroid.utils.ConvertUtil;

public class CacheChatRoom implements CacheElement<Group>, IConversation {
    private static final long serialVersionUID = 932924673967012662L;
    public static int MAX_DISPLAY_NAME = 18;//最大显示字数

    public String memberCount;
    public String maxMember;
    public String qrCode;

    /**
     * Created eagerly so the fill, read and parse methods can delegate to it without a null check.
     */
    public CachePublisher manager = new CachePublisher();
    private Long id;
    private Long time;
    private Long updateTime;
    private Integer attribute;
    public String name;

    public String avatar;
    public Integer atFlag;
    /**
     * 1 when CampusSettings reports the room as stuck to the top, else 0; derived in setId, never
     * parsed from the server.
     */
    public int upTime;
    /**
     * A fallback name set only from the cursor or by direct assignment; parserElement never
     * touches it.
     */
    public String local_name;
    public static final String CHAT_ROOM_VISIABLE = String.valueOf(1);
    public static final String CHAT_ROOM_HIDEN = String.valueOf(0);

    @Override
    public ContentValues fillContentValues(ContentValues values, Group data) {
        if (values == null) {
            values = new ContentValues();
        }
        // Parsing first means the columns reflect data; a null group leaves the current fields in
        // place.
        parserElement(data);
        MessageContent.putContentValuesNotNull(values, "_id", id);
        MessageContent.putContentValuesNotNull(values, "_name", name);
        MessageContent.putContentValuesNotNull(values, "_avatar", avatar);
        MessageContent.putContentValuesNotNull(values, "_attribute", attribute);
        MessageContent.putContentValuesNotNull(values, "_time", time);
        MessageContent.putContentValuesNotNull(values, "_update_time", updateTime);
        MessageContent.putContentValuesNotNull(values, "_member_count", memberCount);
        MessageContent.putContentValuesNotNull(values, "_max_member", maxMember);
        MessageContent.putContentValuesNotNull(values, "_qr_code", qrCode);
        MessageContent.putContentValuesNotNull(values, "_up_time", upTime);
        MessageContent.putContentValuesNotNull(values, "_local_name", local_name);
        MessageContent.putContentValuesNotNull(values, "_at_flag", atFlag);

        // The manager adds its columns to the same ContentValues; it is given null here because
        // parserElement has already fed data.manager into it.
        manager.fillContentValues(values, null);
        return values;
    }

    @Override
    public void fromCursor(Cursor cursor) {
        if (cursor != null) {
            int columnIndex;
            if ((columnIndex = cursor.getColumnIndex("_id")) != -1) {
                // Goes through setId instead of assigning the field, so upTime is recomputed from
                // the stick setting; the stored "_up_time" column is never read back.
                setId(cursor.getLong(columnIndex));
            }
            if ((columnIndex = cursor.getColumnIndex("_name")) != -1) {
                name = cursor.getString(columnIndex);
            }
            if ((columnIndex = cursor.getColumnIndex("_avatar")) != -1) {
                avatar = cursor.getString(columnIndex);
            }
            if ((columnIndex = cursor.getColumnIndex("_attribute")) != -1) {
                attribute = cursor.getInt(columnIndex);
            }
            if ((columnIndex = cursor.getColumnIndex("_time")) != -1) {
                time = cursor.getLong(columnIndex);
            }
            if ((columnIndex = cursor.getColumnIndex("_update_time")) != -1) {
                updateTime = cursor.getLong(columnIndex);
            }
            if ((columnIndex = cursor.getColumnIndex("_member_count")) != -1) {
                memberCount = cursor.getString(columnIndex);
            }
            if ((columnIndex = cursor.getColumnIndex("_max_member")) != -1) {
                maxMember = cursor.getString(columnIndex);
            }
            if ((columnIndex = cursor.getColumnIndex("_qr_code")) != -1) {
                qrCode = cursor.getString(columnIndex);
            }
            if ((columnIndex = cursor.getColumnIndex("_local_name")) != -1) {
                local_name = cursor.getString(columnIndex);
            }
            if ((columnIndex = cursor.getColumnIndex("_at_flag")) != -1) {
                atFlag = cursor.getInt(columnIndex);
            }
            // The manager reads its own columns from the same cursor row.
            manager.fromCursor(cursor);
        }
    }

    @Override
    public boolean parserElement(Group data) {
        if (data != null) {
            // Uses setId here too, so parsing a group also refreshes upTime for its id.
            setId(ConvertUtil.stringToLong(data.id));
            if (data.name != null) {
                name = data.name;
            }
            // Unlike the guarded fields around it, attribute is replaced even when the server
            // omits it.
            attribute = ConvertUtil.stringToInt(data.attribute);
            if (data.time != null) {
                time = ConvertUtil.stringToLong(data.time);
            }
            if (data.update_time != null) {
                updateTime = ConvertUtil.stringToLong(data.update_time);
            }
            if (data.member_count != null) {
                memberCount = data.member_count;
            }
            if (data.max_member != null) {
                maxMember = data.max_member;
            }
            if (data.qrcode != null) {
                qrCode = data.qrcode;
            }
            if (data.manager != null) {
                manager.parserElement(data.manager);
            }
            return true;
        }
        return false;
    }

    public int getAttribute() {
        return ConvertUtil.returnInt(attribute);
    }

    public long getId() {
        return ConvertUtil.returnLong(id);
    }

    public long getTime() {
        return ConvertUtil.returnLong(time);
    }

    public long getUpdateTime() {
        return ConvertUtil.returnLong(updateTime);
    }

    public int getAtFlag() {
        return ConvertUtil.returnInt(atFlag);
    }

    /**
     * For id 123 this asks CampusSettings.isChatRoomStick("123") and stores 1 or 0 in upTime.
     */
    public void setId(long id) {
        this.id = id;
        upTime = CampusSettings.isChatRoomStick(String.valueOf(this.id)) ? 1 : 0;
    }

    /**
     * Falls back to local_name when name is null or empty.
     */
    public String getDisplayName() {
        return TextUtils.isEmpty(name) ? local_name : name;
    }

    @Override
    public CacheConversation createConversation() throws IllegalArgumentException {
        CacheConversation data = new CacheConversation();
        data.id = String.valueOf(id);
        data.category = 9;
        data.avatar = avatar;
        data.setTitle(getDisplayName());
        data.setTime(getTime());
        data.setTopUp(upTime);
        data.setAtFlag(getAtFlag());
        return data;
    }
}
