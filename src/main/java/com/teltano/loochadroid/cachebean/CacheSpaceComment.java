/*
 * Comment entry that adds an integer type column to what CacheComment stores. The type marks
 * whether the comment belongs to a space message, an information item or a campus message. It is
 * written after the parent's columns in fillContentValues and read after them in fromCursor.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.database.Cursor;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.model.server.Comment;

public class CacheSpaceComment extends CacheComment<Comment, MessageContent> {

    private static final long serialVersionUID = -4734422953573955751L;
    public int type;
    public static final int TYPE_SPACEMESSAGE = 0;
    public static final int TYPE_INFROMATION = 1;
    public static final int TYPE_CAMPUSMESSAGE = 2;

    public CacheSpaceComment() {
        super();
    }

    public CacheSpaceComment(int type) {
        this.type = type;
    }

    public CacheSpaceComment(Cursor cursor) {
        super();
        fromCursor(cursor);
    }

    /**
     * Derives the type from the commented message. For example, space type 4 with message type
     * 2000 gives TYPE_CAMPUSMESSAGE, while space type 4 with 1603, or any other space type, gives
     * TYPE_SPACEMESSAGE.
     */
    public CacheSpaceComment(CacheSpaceBase cache) {
        super(cache);
        // 区分空间消息，还是校园消息
        if (4 == cache.getSpace_type()
                && 1603 != cache.getMessage_type()) {
            type = TYPE_CAMPUSMESSAGE;
        } else {
            type = TYPE_SPACEMESSAGE;
        }
    }

    /**
     * The type field is always set to TYPE_INFROMATION here. The type argument is only passed to
     * setUploadInfo, together with the id, -1, the current user id and 0L.
     */
    public CacheSpaceComment(String informationId, int type) {
        super();
        this.type = TYPE_INFROMATION;
        this.setUploadInfo(informationId, -1, type, LoochaCookie.getLoochaUserId(), 0L);
    }

    @Override
    protected MessageContent newMessage_content() {
        return new MessageContent(true).setNeedThumbSizeInfo(false).setReplyFilterOn(true);
    }

    @Override
    public ContentValues fillContentValues(ContentValues cv, Comment source) {
        ContentValues rCv = super.fillContentValues(cv, source);
        MessageContent.putContentValuesNotNull(rCv, "_type", this.type);
        return rCv;
    }

    @Override
    public void fromCursor(Cursor paramCursor) {
        if (paramCursor != null) {
            super.fromCursor(paramCursor);
            int typeIndex = paramCursor.getColumnIndex("_type");
            if (typeIndex != -1) {
                this.type = paramCursor.getInt(typeIndex);
            }
        }
    }

}
