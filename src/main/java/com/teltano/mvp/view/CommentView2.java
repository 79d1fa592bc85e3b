/*
 * The editor contract that MediaPresenterBase drives for the function panel and send results.
 */
package com.teltano.mvp.view;

import com.teltano.loochadroid.model.FaceObject;

/**
 * A comment editor: text input with a function panel and emoji.
 */
public interface CommentView2 extends CommentPanel, BaseView {
    /**
     * MediaPresenterBase.setupMediaTypes calls clearFunctionItems, then addFunctionItems, then
     * refreshFunctionPages, in that order.
     */
    void addFunctionItems(CommentFunction... items);

    void clearFunctionItems();

    void refreshFunctionPages();

    void insertFace(FaceObject faceObj);

    boolean isAnonymousChecked();

    void notifySendResult(boolean result);

    void removePhoto(int photoResId);

    /**
     * After a send, both send and finishSending call reset before notifySendResult(true).
     */
    void reset();

    void setAnimationEmojiEnabled(boolean enabled);

    void setAnonymousEnabled(boolean enabled);

    interface OnPanelShowListener {
        void onPanelShow();
    }
}
