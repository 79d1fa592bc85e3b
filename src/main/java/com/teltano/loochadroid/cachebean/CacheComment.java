/*
 * Base for cached comments whose message content type is chosen by a subclass. parserElement
 * merges a server Comment into the fields. fillContentValues and fromCursor write and read one
 * row, with the content and publisher columns handled by the nested message_content and publisher
 * objects. The FailJob methods keep the id of a failed upload job. setUploadInfo records which
 * space message a comment belongs to and fills replied_msg_id when it is missing, and
 * getCommentText derives and caches display text that swaps a replied user's name for the local
 * display name.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.teltano.loochadroid.LoochaBaseModel.R;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.model.server.Comment;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.campus.UserEntity;
import com.teltano.loochadroid.utils.ConvertUtil;

public abstract class CacheComment<E extends Comment, S extends MessageContent> implements CacheElement<E>,FailJob {

    private static final long serialVersionUID = -7307739538500278180L;
    public String comment_id;
    public String replied_msg_id;
    public String create_time;
    private String comment_text;
    private Integer floor;
    public CachePublisher publisher;
    /**
     * Kept as text and read as a flag through isMine().
     */
    private String mine;
    public String repCommentId;
    public S message_content;
    private Integer status;
    private Long fail_job_id;
    @Deprecated
    public int reportType;
    @Deprecated
    public String reportMsg;


    /**
     * Set to the publisher id by both parserElement and fromCursor.
     */
    @Deprecated
    public String publisherId;


    /**
     * Upload target of a comment; spaceType and messageType are stored as text.
     */
    public static class SpaceInfo {
        public String messageId;
        public String spaceType;
        public String messageType;
        public String ownerId;
        public long classifyId;
    }

    public SpaceInfo spaceInfo;

    /**
     * newMessage_content() runs inside this constructor, before any subclass field initializers,
     * so an implementation must not depend on subclass instance fields.
     */
    public CacheComment() {
        this.message_content = newMessage_content();
        this.message_content.setReplyFilterOn(true);
        this.publisher = new CachePublisher();
    }

    /**
     * this() runs first so message_content and publisher exist before the space info is set.
     */
    public CacheComment(CacheSpaceBase cacheSpaceBase) {
        this();
        setUploadInfo(cacheSpaceBase);
    }

    /**
     * Identity is comment_id; a comment with a null id equals nothing, not even itself.
     */
    @Override
    public boolean equals(Object o) {
        if (comment_id == null) {
            return false;
        }
        if (o instanceof CacheComment) {
            CacheComment cc = (CacheComment) o;
            return cc.comment_id != null && cc.comment_id.equals(comment_id);
        } else {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public ContentValues fillContentValues(ContentValues _out_contentValues, E comment) {
        if (null == _out_contentValues) {
            _out_contentValues = new ContentValues();
        }
        // Merges comment into the fields first; a null comment writes the current fields
        // unchanged.
        parserElement(comment);
        MessageContent.putContentValuesNotNull(_out_contentValues, "_id", comment_id);
        MessageContent.putContentValuesNotNull(_out_contentValues, "_replied_msg_id", replied_msg_id);
        MessageContent.putContentValuesNotNull(_out_contentValues, "_create_time", create_time);
        MessageContent.putContentValuesNotNull(_out_contentValues, "_floor", floor);
        MessageContent.putContentValuesNotNull(_out_contentValues, "_mine", mine);
        message_content.fillContentValues(_out_contentValues, null);
        publisher.fillContentValues(_out_contentValues, null);
        MessageContent.putContentValuesNotNull(_out_contentValues, "_status", status);
        MessageContent.putContentValuesNotNull(_out_contentValues, "_fail_job_id", fail_job_id);
        return _out_contentValues;
    }

    protected abstract S newMessage_content();

    @Override
    public void fromCursor(Cursor _out_cursor) {
        if (null != _out_cursor) {
            int _columnIndex = -1;
            _columnIndex = _out_cursor.getColumnIndex("_id");
            if (-1 != _columnIndex) {
                this.comment_id = _out_cursor.getString(_columnIndex);
            }
            _columnIndex = _out_cursor.getColumnIndex("_replied_msg_id");
            if (-1 != _columnIndex) {
                this.replied_msg_id = _out_cursor.getString(_columnIndex);
            }
            _columnIndex = _out_cursor.getColumnIndex("_create_time");
            if (-1 != _columnIndex) {
                this.create_time = _out_cursor.getString(_columnIndex);
            }
            _columnIndex = _out_cursor.getColumnIndex("_floor");
            if (-1 != _columnIndex) {
                setFloor(_out_cursor.getInt(_columnIndex));
            }
            _columnIndex = _out_cursor.getColumnIndex("_mine");
            if (-1 != _columnIndex) {
                this.mine = _out_cursor.getString(_columnIndex);
            }
            message_content.fromCursor(_out_cursor);
            publisher.fromCursor(_out_cursor);
            // Must follow publisher.fromCursor so it picks up the id just read.
            this.publisherId = publisher.publisher_id;
            _columnIndex = _out_cursor.getColumnIndex("_status");
            if (-1 != _columnIndex) {
                setStatus(_out_cursor.getInt(_columnIndex));
            }
            _columnIndex = _out_cursor.getColumnIndex("_fail_job_id");
            if (-1 != _columnIndex) {
                fail_job_id = _out_cursor.getLong(_columnIndex);
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean parserElement(E comment) {
        // Scalar fields change only when the server value is non-null, so a partial update keeps
        // earlier values; publisher, content and status are always replaced.
        if (null != comment) {
            if (null != comment.getId()) {
                this.comment_id = comment.getId();
            }
            if (null != comment.relatedSpaceMessageId) {
                this.replied_msg_id = comment.relatedSpaceMessageId;
            }
            if (null != comment.time) {
                this.create_time = comment.time;
            }
            if (null != comment.floor) {
                // Floor arrives as text and is converted, e.g. "3" becomes 3.
                setFloor(ConvertUtil.stringToInt(comment.floor));
            }
            if (null != comment.mine) {
                this.mine = comment.mine;
            }
            UserEntity user = new UserEntity(comment.publisher, comment.name, comment.avatar);
            this.publisher.parserElement(user);
            this.message_content.parserElement(comment.comment);
            this.publisherId = comment.publisher;
            setStatus(comment.status);
            return true;
        }
        return false;
    }

    /**
     * Computed once and cached. When the trimmed text starts with the localized reply prefix and a
     * user MContent is present, every occurrence of that user's name is replaced by the local
     * display name, e.g. "Reply Tom: hi" with alias "Tommy" gives "Reply Tommy: hi". A null
     * text_message leaves the cache empty, so the next call tries again, but once cached, later
     * content changes are not reflected.
     */
    public String getCommentText() {
        if (comment_text == null) {
            comment_text = this.message_content.text_message;
            Context context = AppContext.getInstance();
            if (comment_text != null && comment_text.trim().startsWith(context.getString(R.string.reply))) {
                MContent mContent = this.message_content.getMContentByType(MContent.TYPE_USER);
                // Any failure, such as getBase() not returning a UserEntity, is caught and leaves
                // the text as taken from the content.
                try {
                    if (null != mContent) {
                        UserEntity entity = (UserEntity) mContent.getBase();
                        if (entity != null && !TextUtils.isEmpty(entity.name)) {
                            String friendName = new CacheUser(entity).getDisplayName();
                            if (!entity.name.equals(friendName)) {
                                comment_text = comment_text.replace(entity.name, friendName);
                            }
                        }
                    }
                } catch (Exception e) {
                    // keep the unmodified text
                }
            }
        }
        return comment_text;
    }

    /**
     * Null for a missing floor or one of zero or below, so callers can hide it; a floor of 3 gives
     * "3".
     */
    public String getFloorString() {
        return floor != null && floor > 0 ? String.valueOf(floor) : null;
    }

    public int getFloor() {
        return ConvertUtil.returnInt(floor);
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    @Override
    public long getFail_job_id() {
        return ConvertUtil.returnLong(this.fail_job_id);
    }

    @Override
    public void setFail_job_id(long fail_job_id) {
        this.fail_job_id = fail_job_id;
    }

    /**
     * Replaces spaceInfo on every call. replied_msg_id is only taken from messageId when it is
     * still null and messageId is non-empty, so a value set by parserElement or fromCursor wins.
     */
    public void setUploadInfo(String messageId, int spaceType, int messageType, String ownerId, long classifyId) {
        spaceInfo = new SpaceInfo();
        spaceInfo.messageId = messageId;
        spaceInfo.spaceType = String.valueOf(spaceType);
        spaceInfo.messageType = String.valueOf(messageType);
        spaceInfo.ownerId = ownerId;
        spaceInfo.classifyId = classifyId;
        if (replied_msg_id == null && !TextUtils.isEmpty(messageId)) {
            replied_msg_id = messageId;
        }

    }

    public void setUploadInfo(CacheSpaceBase cacheSpaceBase) {
        // A null space still leaves a non-null, empty spaceInfo.
        if (cacheSpaceBase == null) {
            spaceInfo = new SpaceInfo();
            return;
        }
        // Only CacheSpaceMessage carries a classify id; a null one, and every other space type,
        // use 0.
        if (cacheSpaceBase instanceof CacheSpaceMessage) {
            setUploadInfo(cacheSpaceBase.getMessage_id(), cacheSpaceBase.getSpace_type(), cacheSpaceBase.getMessage_type(),
                    cacheSpaceBase.getOwner_id(), ((CacheSpaceMessage) cacheSpaceBase).classifyId != null ? ((CacheSpaceMessage) cacheSpaceBase).classifyId
                            : 0);
        } else {
            setUploadInfo(cacheSpaceBase.getMessage_id(), cacheSpaceBase.getSpace_type(), cacheSpaceBase.getMessage_type(),
                    cacheSpaceBase.getOwner_id(), 0);
        }
    }

    /**
     * Parsed from the stored text with ConvertUtil.stringToBoolean.
     */
    public boolean isMine() {
        return ConvertUtil.stringToBoolean(mine);
    }

    /**
     * Unboxed through ConvertUtil.returnInt, since status stays null until it is set.
     */
    public int getStatus() {
        return ConvertUtil.returnInt(status);
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
