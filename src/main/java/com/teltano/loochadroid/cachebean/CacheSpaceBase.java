/*
 * Maps a space message from the server model onto database columns and back, for subclasses that
 * supply the content type and a few hooks. parserElement copies id, owner and the space and
 * message types from the server object, then hands realtime info and content to the
 * CacheRealtimeInfo and CacheContent helpers. fillContentValues runs that parse and writes the
 * result, and fromCursor reads the same columns back. The overridable isRealtimeInfoOn and
 * isSpecialSubject hooks guard the same steps in all three paths. Static helpers and the
 * is...Message checks classify a message by its numeric space and message types.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.database.Cursor;

import com.teltano.loochadroid.model.server.Content;
import com.teltano.loochadroid.model.server.SpaceMessageBase;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.io.Serializable;
import java.util.Map;

public abstract class CacheSpaceBase<S extends SpaceMessageBase, E extends MessageContent> implements CacheElement<S> {

    private static final long serialVersionUID = 633418198793423675L;
    /**
     * _id
     */
    private String message_id;
    /**
     * _owner_id
     */
    private String owner_id;
    /**
     * _space_type
     */
    private Integer space_type;
    /**
     * _message_type
     */
    private Integer message_type;

    /**
     * Not written by fillContentValues or read by fromCursor, so it lives only in memory and
     * through serialization.
     */
    private boolean inShare = false;
    /**
     * for uploading
     */
    public UploadInfo uploadInfo;
    /**
     * Stays null when isRealtimeInfoOn returns false, so getRealtime_info then returns null.
     */
    private CacheRealtimeInfo realtime_info;

    /**
     * An override must return the same value for the object's whole life. The constructor uses it
     * to decide whether to create realtime_info, and the parse, fill and cursor paths dereference
     * realtime_info whenever it returns true.
     */
    protected boolean isRealtimeInfoOn() {
        return true;
    }

    /**
     * Read once, in the no-arg constructor, and passed to the CacheContent holder.
     */
    protected boolean isPublisherOn() {
        return true;
    }

    private CacheContent<E> cache_content;

    public CacheContent<E> getCache_content() {
        return cache_content;
    }

    @Deprecated
    public String message;

    /**
     * Calls the overridable newMessageContent, isPublisherOn and isRealtimeInfoOn during
     * construction. Overrides therefore run before the subclass's own field initializers and must
     * not depend on them.
     */
    public CacheSpaceBase() {
        this.cache_content = new CacheContent<>(this.newMessageContent(), this.isPublisherOn());
        if (isRealtimeInfoOn()) {
            this.realtime_info = new CacheRealtimeInfo();
        }
    }

    /**
     * Chains to this() first, so the content holder and realtime info exist before the two types
     * are stored.
     */
    public CacheSpaceBase(int space_type, int message_type) {
        this();
        this.space_type = space_type;
        this.message_type = message_type;
    }

    /**
     * This is the only constructor that creates uploadInfo; the others leave it null.
     */
    public CacheSpaceBase(boolean flag) {
        this();

        this.uploadInfo = new UploadInfo(flag);
    }

    /**
     * Tests containsKey rather than checking for null, so a key that is present but mapped to null
     * returns null, not the default. For example, a map holding {5: null} queried with key 5 and
     * default "x" returns null.
     */
    public static String getValueFromMap(Map<Integer, String> map, Integer key, String defaultValue) {
        if (map.containsKey(key)) {
            return map.get(key);
        }
        return defaultValue;
    }

    /**
     * Space type 4 accepts fewer message types than space type 0. For example, (0, 13) returns
     * true while (4, 13) returns false, and every other space type returns false.
     */
    public static boolean isUserSpaceSpaceMessage(int spaceType, int messageType) {
        boolean result = false;
        if (spaceType == 0) {
            if (messageType == 0 || messageType == 13 || messageType == 14
                    || messageType == 4000
                    || (messageType > 6200 && messageType < 6300)) {
                result = true;
            }
        } else if (spaceType == 4) {
            if (messageType == 0
                    || messageType == 14
                    || (messageType > 6200 && messageType < 6300)) {
                result = true;
            }
        }
        return result;
    }

    // ////////////////////////////////////////////////////////////////////////////
    // 解析
    protected void parserContent(Content content) {
        // A null content leaves the cached content as it was.
        if (null != content) {
            this.cache_content.parserElement(content);
        }
    }

    /**
     * Hook that does nothing by default. parserElement calls it after realtime info and before
     * content.
     */
    protected void parserMsgInfo(Map<Integer, String> msgInfo) {

    }

    public abstract E newMessageContent();

    public abstract boolean isSpecialSubject();

    /**
     * Each field is overwritten only when the source value is non-null, so a partial source keeps
     * earlier values. The method returns false only for a null source.
     */
    @Override
    public boolean parserElement(S source) {
        if (null != source) {

            if (source.getId() != null) {
                this.setMessage_id(source.getId());
            }
            if (source.owner != null) {
                this.setOwner_id(source.owner);
            }
            // Special subjects skip this step, so their types keep whatever the constructor set.
            if (!isSpecialSubject()) {
                if (source.space_type != null) {
                    this.setSpace_type(ConvertUtil.stringToInt(source.space_type));
                }
                if (source.message_type != null) {
                    this.setMessage_type(ConvertUtil.stringToInt(source.message_type));
                }
            }
            if (isRealtimeInfoOn()) {
                this.realtime_info.parserElement(source.realtimeInfo);
            }

            parserMsgInfo(source.messageInfo);

            parserContent(source.content);
            return true;
        }
        return false;
    }

    // ////////////////////////////////////////////////////////////////////////////
    // 填充数据库
    @Override
    public ContentValues fillContentValues(ContentValues paramContentValues, S source) {
        ContentValues rValues = paramContentValues;
        if (rValues == null) {
            rValues = new ContentValues();
        }
        // Parsing first makes the columns reflect the source. With a null source the current
        // fields are written unchanged.
        parserElement(source);

        MessageContent.putContentValuesNotNull(rValues, "_id", message_id);
        MessageContent.putContentValuesNotNull(rValues, "_owner_id", owner_id);
        if (!isSpecialSubject()) {
            MessageContent.putContentValuesNotNull(rValues, "_space_type", space_type);
            MessageContent.putContentValuesNotNull(rValues, "_message_type", message_type);
        }

        if (isRealtimeInfoOn()) {
            // The helpers append their own columns to the same ContentValues. They get a null
            // source because their state was already parsed above.
            this.realtime_info.fillContentValues(rValues, null);
        }

        this.cache_content.fillContentValues(rValues, null);
        return rValues;
    }

    // ////////////////////////////////////////////////////////////////////////////
    // 解析Cursor
    @Override
    public void fromCursor(Cursor paramCursor) {
        // A column missing from the cursor gives index -1 and is skipped, keeping the current
        // value.
        if (paramCursor != null) {
            int idIndex = paramCursor.getColumnIndex("_id");
            if (idIndex != -1) {
                this.setMessage_id(paramCursor.getString(idIndex));
            }

            int owner_idIndex = paramCursor.getColumnIndex("_owner_id");
            if (owner_idIndex != -1) {
                this.setOwner_id(paramCursor.getString(owner_idIndex));
            }
            if (!isSpecialSubject()) {
                int space_typeIndex = paramCursor.getColumnIndex("_space_type");
                if (space_typeIndex != -1) {
                    this.setSpace_type(paramCursor.getInt(space_typeIndex));
                }

                int message_typeIndex = paramCursor.getColumnIndex("_message_type");
                if (message_typeIndex != -1) {
                    this.setMessage_type(paramCursor.getInt(message_typeIndex));
                }
            }

            if (isRealtimeInfoOn()) {
                this.realtime_info.fromCursor(paramCursor);
            }
            this.cache_content.fromCursor(paramCursor);
        }
    }

    // ////////////////////////////////////////////////////////////////////////////
    // getter and setter
    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getOwner_id() {
        return owner_id;
    }

    public void setOwner_id(String owner_id) {
        this.owner_id = owner_id;
    }

    /**
     * The field stays null until set, so the value goes through ConvertUtil.returnInt instead of
     * being unboxed directly.
     */
    public int getSpace_type() {
        return ConvertUtil.returnInt(space_type);
    }

    public void setSpace_type(int space_type) {
        this.space_type = space_type;
    }

    public int getMessage_type() {
        return ConvertUtil.returnInt(message_type);
    }

    public void setMessage_type(int message_type) {
        this.message_type = message_type;
    }

    public CacheRealtimeInfo getRealtime_info() {
        return realtime_info;
    }

    public void setRealtime_info(CacheRealtimeInfo realtime_info) {
        this.realtime_info = realtime_info;
    }

    /**
     * Reads and writes go straight to the shared cache_content holder, so a replaced content is
     * what fillContentValues writes next.
     */
    public E getMessage_content() {
        return this.cache_content.message_content;
    }

    public void setMessage_content(E message_content) {
        this.cache_content.message_content = message_content;
    }

    public long getCreate_time() {
        return this.cache_content.getCreate_time();
    }

    public void setCreate_time(long create_time) {
        this.cache_content.setCreate_time(create_time);
    }

    public long getUpdate_time() {
        return this.cache_content.getUpdate_time();
    }

    public void setUpdate_time(long update_time) {
        this.cache_content.setUpdate_time(update_time);
    }

    public CachePublisher getPublisher() {
        return cache_content.publisher;
    }

    public boolean isUseForshare() {
        return inShare;
    }

    public void setUseForShare(boolean useForShare) {
        this.inShare = useForShare;
    }

    /**
     * Serializable holder of upload details. In this class it is created only by the boolean
     * constructor.
     */
    public static class UploadInfo implements Serializable {
        private static final long serialVersionUID = -4651599169888864751L;
        public String msgId;
        public String otherInfo;
        public boolean isForHome = false;
        public String activityId;
        public String version;

        public UploadInfo() {
            super();
        }

        public UploadInfo(boolean isForHome) {
            super();

            this.isForHome = isForHome;
        }
    }

    public boolean isTopicMessage() {
        return getSpace_type() == 0 && getMessage_type() == 15;
    }

    public boolean isCircleMsgBanner() {
        return 6301 == getMessage_type() && 11 == getSpace_type();
    }

    /**
     * These checks look at the message type alone, so type 13 matches under any space type.
     * isTopicMessage and isTucaoMessage also require space type 0.
     */
    public boolean isDoubleMessage() {
        return 13 == getMessage_type();
    }

    public boolean isPairMessage() {
        return 14 == getMessage_type();
    }

    public boolean isPkMessage() {
        return 4000 == getMessage_type();
    }

    public boolean isLiveMessage() {
        return 6401 == getMessage_type();
    }

    public boolean isTucaoMessage() {
        return getSpace_type() == 0 && (getMessage_type() == 17 || getMessage_type() == 18);
    }
}
