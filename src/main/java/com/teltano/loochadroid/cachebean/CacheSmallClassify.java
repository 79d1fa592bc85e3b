/*
 * Caches a campus small-category entry. parserElement merges a SmallClassify from the server into
 * this instance, fillContentValues writes the merged state as one row of column values, and
 * fromCursor rebuilds an instance from a stored row. The class also serves as a subscribe-screen
 * item through the SubscribeItem getters. Server fields and local fields share the object, but
 * user_order and master are set differently from the rest, so a server merge does not write the
 * user's ordering.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.database.Cursor;

import com.teltano.loochadroid.campuscloud.appui.ActCampusSubcribe;
import com.teltano.loochadroid.model.server.campus.SmallClassify;
import com.teltano.loochadroid.utils.ConvertUtil;

public class CacheSmallClassify implements CacheElement<SmallClassify>, ActCampusSubcribe.SubscribeItem {
    public Long id;/**小类ID*/
    public Integer type;/**学校小类*/
    public Long objectId;/**对应学校ID，在学校为对应的大类ID*/
    public String name;/**小类名字*/
    public Integer template;/**小类模板*/
    public String icon;/**学校小类图标*/
    public String background;/**学校小类的背景图ID*/
    public Long activity_id;/**校园活动id*/
    public String des;/**描述*/
    public Integer subcribe;/**是否关注（推荐）*/
    public Long scount;/**大类对应的小类个数*/
    public Long mcount;/**小类频道成员数量（推荐）*/
    public String mids;/**小类用户id（推荐）*/
    public Long large_classify_id;/**大类ID*/


    public Integer vCount;//查看计数
    public Integer hot;
    public Integer announceId;//公告id
    public Integer server_order;//服务器返回的顺序
    public Integer master;//班级是否是用户创建或管理的班级
    /**
     * parserElement resets this field to 0, and fillContentValues writes it only when it is above
     * 0.
     */
    public Integer user_order;//用户的排序记录
    public String announceMessage;//公告内容
    public String new_smallClassify;

    @Override
    public ContentValues fillContentValues(ContentValues contentValues, SmallClassify parserElement) {
        if (contentValues == null) {
            contentValues = new ContentValues();
        }
        parserElement(parserElement);
        MessageContent.putContentValuesNotNull(contentValues, "_id",
                (id != null) ? id : null);
        MessageContent.putContentValuesNotNull(contentValues, "_type",
                (type != null) ? type : null);
        MessageContent.putContentValuesNotNull(contentValues, "_object_id",
                (objectId != null) ? objectId : null);
        MessageContent.putContentValuesNotNull(contentValues, "_name",
                name);
        MessageContent.putContentValuesNotNull(contentValues, "_template",
                (template != null) ? template : null);
        MessageContent.putContentValuesNotNull(contentValues, "_icon", icon);
        MessageContent.putContentValuesNotNull(contentValues, "_background",
                background);
        MessageContent.putContentValuesNotNull(contentValues, "_activity_id",
                (activity_id != null) ? activity_id : null);
        MessageContent.putContentValuesNotNull(contentValues, "_des",
                des);
        MessageContent.putContentValuesNotNull(contentValues, "_subscribe", subcribe);
        MessageContent.putContentValuesNotNull(contentValues, "_scount",
                (scount != null) ? scount : null);
        MessageContent.putContentValuesNotNull(contentValues, "_mcount",
                (mcount != null) ? mcount : null);
        MessageContent.putContentValuesNotNull(contentValues, "_mids",
                mids);
        MessageContent.putContentValuesNotNull(contentValues, "_large_classify_id",
                (large_classify_id != null) ? large_classify_id : null);
        MessageContent.putContentValuesNotNull(contentValues, "_view_count", vCount);
        MessageContent.putContentValuesNotNull(contentValues, "_hot", hot);
        MessageContent.putContentValuesNotNull(contentValues, "_server_order", server_order);
        // After a non-null element has been merged, user_order is 0, so the _user_order column is
        // left out of the values and no local order goes out with server data. It is written only
        // when the element passed in is null and the field still holds a positive order, for
        // example 3 from an earlier fromCursor.
        if(user_order > 0) {
            MessageContent.putContentValuesNotNull(contentValues, "_user_order",
                    user_order);
        }

        MessageContent.putContentValuesNotNull(contentValues, "_announce", announceId);
        MessageContent.putContentValuesNotNull(contentValues, "_announce_message", announceMessage);
        MessageContent.putContentValuesNotNull(contentValues, "_master", master);

        MessageContent.putContentValuesNotNull(contentValues, "_new_smallclassify", new_smallClassify);
        return contentValues;
    }

    @Override
    public void fromCursor(Cursor cursor) {
        if (cursor != null) {
            fromCursorPre(cursor);
            int index = cursor.getColumnIndex("_id");
            if (index != -1) {
                id = cursor.getLong(index);
            }
            index = cursor.getColumnIndex("_object_id");
            if (index != -1) {
                objectId = cursor.getLong(index);
            }
            index = cursor.getColumnIndex("_icon");
            if (index != -1) {
                icon = cursor.getString(index);
            }
            index = cursor.getColumnIndex("_background");
            if (index != -1) {
                background = cursor.getString(index);
            }
            index = cursor.getColumnIndex("_activity_id");
            if (index != -1) {
                activity_id = cursor.getLong(index);
            }
            index = cursor.getColumnIndex("_des");
            if (index != -1) {
                des = cursor.getString(index);
            }
            index = cursor.getColumnIndex("_scount");
            if (index != -1) {
                scount = cursor.getLong(index);
            }
            index = cursor.getColumnIndex("_mcount");
            if (index != -1) {
                mcount = cursor.getLong(index);
            }
            index = cursor.getColumnIndex("_mids");
            if (index != -1) {
                mids = cursor.getString(index);
            }
            index = cursor.getColumnIndex("_large_classify_id");
            if (index != -1) {
                large_classify_id = cursor.getLong(index);
            }
            index = cursor.getColumnIndex("_view_count");
            if (index != -1) {
                vCount = cursor.getInt(index);
            }
            index = cursor.getColumnIndex("_hot");
            if (index != -1) {
                hot = cursor.getInt(index);
            }
            index = cursor.getColumnIndex("_announce");
            if (index != -1) {
                announceId = cursor.getInt(index);
            }
            index = cursor.getColumnIndex("_server_order");
            if (index != -1) {
                server_order = cursor.getInt(index);
            }
            index = cursor.getColumnIndex("_user_order");
            if (index != -1) {
                user_order = cursor.getInt(index);
            }
            index = cursor.getColumnIndex("_master");
            if (index != -1) {
                master = cursor.getInt(index);
            }
            index = cursor.getColumnIndex("_announce_message");
            if (index != -1) {
                announceMessage = cursor.getString(index);
            }
            index = cursor.getColumnIndex("_new_smallclassify");
            if (index != -1) {
                new_smallClassify = cursor.getString(index);
            }
        }
    }

    /**
     * Expects a non-null cursor because, unlike fromCursor, it does not check for null; fromCursor
     * calls it only after its own null check.
     */
    public void fromCursorPre(Cursor cursor) {
        int index = cursor.getColumnIndex("_type");
        if (index != -1)
            type = cursor.getInt(index);
        index = cursor.getColumnIndex("_name");
        if (index != -1)
            name = cursor.getString(index);
        index = cursor.getColumnIndex("_template");
        if (index != -1)
            template = cursor.getInt(index);
        index = cursor.getColumnIndex("_subscribe");
        if (index != -1)
            subcribe = cursor.getInt(index);
    }

    @Override
    public boolean parserElement(SmallClassify smallClassify) {
        if (smallClassify != null) {
            if (smallClassify.getId() != null) {
                id = ConvertUtil.stringToLong(smallClassify.getId());
            }
            if (smallClassify.type != null) {
                type = smallClassify.type;
            }
            if (smallClassify.objectId != null) {
                objectId = smallClassify.objectId;
            }
            if (smallClassify.name != null) {
                name = smallClassify.name;
            }
            if (smallClassify.template != null) {
                template = smallClassify.template;
            }
            if (smallClassify.icon != null) {
                icon = smallClassify.icon;
            }
            if (smallClassify.backGround != null) {
                background = smallClassify.backGround;
            }
            if (smallClassify.activityId != null) {
                activity_id = smallClassify.activityId;
            }
            if (smallClassify.describe != null) {
                des = smallClassify.describe;
            }
            if (smallClassify.subscribe != null) {
                subcribe = smallClassify.subscribe;
            }
            if (smallClassify.sCount != null) {
                scount = smallClassify.sCount;
            }
            if (smallClassify.mCount != null) {
                mcount = smallClassify.mCount;
            }
            if (smallClassify.mIds != null) {
                mids = smallClassify.mIds;
            }
            if (smallClassify.largeClassifyId != null) {
                large_classify_id = smallClassify.largeClassifyId;
            }
            if (smallClassify.vCount != null) {
                vCount = smallClassify.vCount;
            }
            if (smallClassify.hot != null) {
                hot = smallClassify.hot;
            }
            if (smallClassify.announceId != null) {
                announceId = smallClassify.announceId;
            }
            if (smallClassify.order != null) {
                server_order = smallClassify.order;
            }
            // This reset keeps _user_order out of fillContentValues, which writes the column only
            // when the value is above 0.
            user_order = 0;
            // Copied without a null check, unlike the fields around it.
            master = smallClassify.master;
            if (smallClassify.announceMessage != null) {
                announceMessage = smallClassify.announceMessage;
            }
            if (smallClassify.new_smallClassify != null) {
                new_smallClassify = smallClassify.new_smallClassify;
            }
        }
        return false;
    }

    /**
     * 小类ID
     */
    public long getId() {
        return ConvertUtil.returnLong(id);
    }

    /**
     * 小类名字
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * 学校小类图标
     */
    @Override
    public String getIcon() {
        return icon;
    }

    /**
     * 描述
     */
    @Override
    public String getDescribe() {
        return des;
    }

    /**
     * 对应学校ID，在学校为对应的大类ID
     */
    public Long getObjectId() {
        return objectId;
    }

    /**
     * 获取模版
     */
    public int getTemplate() {
        return ConvertUtil.returnInt(template);
    }

    @Override
    public Integer getSubscribe() {
        return subcribe;
    }

    public String getBackGround() {
        return background;
    }

    /**
     * Converted from the boxed field through ConvertUtil.returnInt. In contrast, getObjectId,
     * getsCount and getmCount return the boxed value, which can be null.
     */
    public int getType() {
        return ConvertUtil.returnInt(type);
    }

    public Long getsCount() {
        return scount;
    }

    public Long getmCount() {
        return mcount;
    }

    public String getmIds() {
        return mids;
    }

    /**
     * Converts through ConvertUtil.returnLong but keeps the boxed Long return type.
     */
    public Long getActivityId() {
        return ConvertUtil.returnLong(activity_id);
    }

    @Override
    public String toString() {
        // Returns only the name, which stays null until a parse or a cursor sets it.
        return name;
    }

}
