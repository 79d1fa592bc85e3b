/*
 * Caches a server goods item as a local database row, rebuilds it from a cursor, and presents it
 * as a commodity for display. Server data goes through parserElement into the fields.
 * fillContentValues then writes those fields to named columns, adding the animation metadata as
 * UTF-8 JSON bytes under "_data" when it is set. fromCursor reads the same columns back but keeps
 * "_data" as raw bytes, and getAnimationMetadata parses them on first use and keeps the result.
 * The display strings come from the use time, the item name and the current student's honorary
 * title.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.model.server.GoodsItem;
import com.teltano.loochadroid.model.server.campus.AnimationMetadata;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.CursorUtil;
import com.teltano.loochadroid.utils.JsonUtil;

public class CacheGoodsItem implements CacheElement<GoodsItem>,ICommodity {

    public String id;
    private Integer type;
    public String name;
    private Long time;
    /**
     * Treated as milliseconds by getCredit, where zero means the item never expires.
     */
    private Long use_time;
    public String src;
    public Integer count;
    /**
     * Holds the raw "_data" bytes from fromCursor until getAnimationMetadata first parses them.
     */
    @Deprecated
    private byte[] bufData;
    private AnimationMetadata animation_data;
    public Integer attribute;
    public String disabled;

    @Override
    public ContentValues fillContentValues(ContentValues values, GoodsItem data) {
        if (values == null) {
            values = new ContentValues();
        }
        // Parsing into this instance first means the columns reflect the merged fields. Because
        // parserElement skips null fields, values left from earlier calls on the same object are
        // written too.
        parserElement(data);
        MessageContent.putContentValuesNotNull(values, "_id", id);
        MessageContent.putContentValuesNotNull(values, "_name", name);
        MessageContent.putContentValuesNotNull(values, "_type", type);
        MessageContent.putContentValuesNotNull(values, "_time", time);
        MessageContent.putContentValuesNotNull(values, "_use_time", use_time);
        MessageContent.putContentValuesNotNull(values, "_src", src);
        MessageContent.putContentValuesNotNull(values,"_count",count);
        MessageContent.putContentValuesNotNull(values,"_attribute",attribute);
        // With no metadata, the "_data" column is left out of the values entirely.
        if(animation_data!=null){
            MessageContent.putContentValuesNotNull(values,"_data",JsonUtil.getJsonByte(animation_data, "UTF-8"));
        }
        return values;
    }

    @Override
    public boolean parserElement(GoodsItem data) {
        if (data != null) {
            if (data.getId() != null) {
                this.id = data.getId();
            }
            if (data.name != null) {
                this.name = data.name;
            }
            if (data.type != null) {
                // Type, time and attribute arrive as strings from the server and are converted to
                // numbers here.
                this.type = ConvertUtil.stringToInt(data.type);
            }
            if (data.time != null) {
                this.time = ConvertUtil.stringToLong(data.time);
            }
            if (data.use_time != null) {
                this.use_time = ConvertUtil.stringToLong(data.use_time);
            }
            if (data.src != null) {
                this.src = data.src;
            }
            // Only a positive count is copied, so a zero count keeps whatever count the object
            // already had.
            if(data.count>0){
                this.count = data.count;
            }
            if(data.animation_data != null){
                this.animation_data = data.animation_data;
            }
            if(data.attribute != null){
                this.attribute = ConvertUtil.stringToInt(data.attribute);
            }
            return true;
        }
        return false;
    }

    @Override
    public void fromCursor(Cursor cursor) {
        if (cursor != null) {
            int indexID = cursor.getColumnIndex("_id");
            // A column missing from the cursor's projection gives -1, which leaves that field
            // unchanged, so partial queries still load what they contain.
            if (indexID != -1) {
                this.id = cursor.getString(indexID);
            }
            int indexType = cursor.getColumnIndex("_type");
            if (indexType != -1) {
                this.type = cursor.getInt(indexType);
            }
            int indexName = cursor.getColumnIndex("_name");
            if (indexName != -1) {
                this.name = cursor.getString(indexName);
            }
            int indexTime = cursor.getColumnIndex("_time");
            if (indexTime != -1) {
                this.time = cursor.getLong(indexTime);
            }
            int indexUseTime = cursor.getColumnIndex("_use_time");
            if (indexUseTime != -1) {
                this.use_time = cursor.getLong(indexUseTime);
            }
            int indexSrc = cursor.getColumnIndex("_src");
            if (indexSrc != -1) {
                this.src = cursor.getString(indexSrc);
            }
            int indexCount = cursor.getColumnIndex("_count");
            if (indexCount != -1) {
                this.count = cursor.getInt(indexCount);
            }
            int indexAttribute = cursor.getColumnIndex("_attribute");
            if(indexAttribute != -1){
                this.attribute = cursor.getInt(indexAttribute);
            }

            // raw animation data, parsed lazily in getAnimationMetadata()
            this.bufData = CursorUtil.getBlob(cursor, "_data", null);
        }
    }

    @Override
    public int getCType() {
        return 2;
    }

    @Override
    public String getCredit() {
        // The use time is split into whole days by integer division. For example, 172800000 ms
        // gives "2", and 1.5 days worth of milliseconds gives "1".
        long time = getUseTime();
        if(time == 0){
            return AppContext.getInstance().getString(R.string.honorary_title_forever);
        }
            return AppContext.getInstance().getString(R.string.day,String.valueOf(time/(24*60*60*1000)));
    }

    @Override
    public int getCreditIcon() {
        return com.teltano.loochadroid.R.drawable.ic_little_clock;
    }

    public int getType() {
        return ConvertUtil.returnInt(type);
    }

    public long getTime() {
        return ConvertUtil.returnLong(time);
    }

    public long getUseTime() {
        return ConvertUtil.returnLong(use_time);
    }

    public int getAttribute(){
        return ConvertUtil.returnInt(attribute);
    }

    @Override
    public String getContent() {
        return name;
    }

    @Override
    public String getTitle() {
        // TextUtils.equals treats two nulls as equal, so this compares the item name with the
        // title the current student has selected.
        if (TextUtils.equals(name, CampusSettings.getSelfStudent().honorary_title)) {
            return AppContext.getInstance().getString(R.string.honorary_title_in_use);
        }
        return AppContext.getInstance().getString(R.string.honorary_title_use);
    }

    public AnimationMetadata getAnimationMetadata(){
        if(this.animation_data != null){
            return animation_data;
        }
        // The bytes are parsed at most once. The finally block clears them whether parsing
        // succeeds or throws, so after a failed parse every later call returns null without
        // retrying.
        if(bufData != null){
            try {
                this.animation_data = JsonUtil.getByteObject(this.bufData, AnimationMetadata.class, "UTF-8");
                return this.animation_data;
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                this.bufData = null;
            }
        }
        return null;
    }

    @Override
    public int getStyle() {
        // Type 2 maps to style 1; any other type, including an unset one read as the int default,
        // maps to style 0.
        return getType() ==2 ? 1 : 0;
    }
}
