package com.teltano.mvp.presenter;

import android.content.Context;

import com.teltano.loochadroid.cachebean.CacheComment;
import com.teltano.loochadroid.cachebean.CacheSpaceBase;

/**
 * The comment presenter a screen attaches to its comment view: it replies to a space or comment.
 */
public interface SubPresenter<C extends Context, V> extends CommentPresenter<C, V> {
    /**
     * Clears the draft being composed, so the next comment starts empty.
     */
    void resetInput();

    void setSpaceBase(CacheSpaceBase spaceBase);

    /**
     * A cursorOffset of -1 means no cursor position is kept.
     */
    void setInputText(String text, int cursorOffset);

    /**
     * A null comment makes the next send a comment on the space itself.
     */
    void setReplyComment(CacheComment comment);

    int getMaxPhotoCount();
}
