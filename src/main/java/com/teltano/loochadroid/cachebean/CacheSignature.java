/*
 * Maps a signature-type space message (type 0, subtype 1000) to a cache row, extending
 * CacheSpaceBase with six profile text fields. parserMsgInfo takes these fields from the message's
 * integer-keyed info map. fillContentValues writes them after the base columns, and fromCursor
 * reads them back after the base fields. Its MessageContent is created with thumbnail size info
 * and double thumbnails both turned off.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.database.Cursor;

import com.teltano.loochadroid.model.server.SpaceMessage;

import java.util.Map;

public class CacheSignature extends CacheSpaceBase<SpaceMessage, MessageContent> {
    private static final long serialVersionUID = -2094177358340760495L;
    public String level;
    public String honorary;
    public String schoolName;
    public String sex;
    public String birthday;
    public String constellation;

    public CacheSignature() {
        // Fixes the type pair that isCommonType checks, so every instance built here matches it.
        super(0, 1000);
    }

    /**
     * Static test for the same pair without needing an instance: (0, 1000) gives true and (0,
     * 1001) gives false.
     */
    public static boolean isCommonType(int type, int subtype) {
        if (type == 0 && 1000 == subtype) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isSpecialSubject() {
        return true;
    }

    @Override
    public ContentValues fillContentValues(ContentValues contentValues, SpaceMessage parserElement) {
        ContentValues values = super.fillContentValues(contentValues, parserElement);
        MessageContent.putContentValuesNotNull(values, "_level", level);
        MessageContent.putContentValuesNotNull(values, "_honorary", honorary);
        MessageContent.putContentValuesNotNull(values, "_schoolname", schoolName);
        MessageContent.putContentValuesNotNull(values, "_gender", sex);
        MessageContent.putContentValuesNotNull(values, "_birthday", birthday);
        MessageContent.putContentValuesNotNull(values, "_constellation", constellation);
        return values;
    }

    @Override
    public void fromCursor(Cursor cursor) {
        // Unlike CacheSendSMsg, this class calls the superclass only when the cursor is non-null.
        if (cursor != null) {
            super.fromCursor(cursor);
            int index = cursor.getColumnIndex("_level");
            if (index != -1)
                level = cursor.getString(index);
            index = cursor.getColumnIndex("_honorary");
            if (index != -1)
                honorary = cursor.getString(index);
            index = cursor.getColumnIndex("_schoolname");
            if (index != -1)
                schoolName = cursor.getString(index);
            index = cursor.getColumnIndex("_gender");
            if (index != -1)
                sex = cursor.getString(index);
            index = cursor.getColumnIndex("_birthday");
            if (index != -1)
                birthday = cursor.getString(index);
            index = cursor.getColumnIndex("_constellation");
            if (index != -1)
                constellation = cursor.getString(index);
        }
    }

    @Override
    protected void parserMsgInfo(Map<Integer, String> msgInfoMap) {
        if (msgInfoMap != null && !msgInfoMap.isEmpty()) {
            level = getValueFromMap(msgInfoMap, 9, level);
            honorary = getValueFromMap(msgInfoMap, 10, honorary);
            schoolName = getValueFromMap(msgInfoMap, 53, schoolName);
            sex = getValueFromMap(msgInfoMap, 51, sex);
            birthday = getValueFromMap(msgInfoMap, 50, birthday);
            constellation = getValueFromMap(msgInfoMap, 54, constellation);
        }
    }

    @Override
    public MessageContent newMessageContent() {
        return new MessageContent(false).setNeedThumbSizeInfo(false).setKeepDoubleThumb(false);
    }
}
