package com.teltano.mvp.view;

/**
 * The function panel of a comment editor (voice, photo, music, ...).
 */
public interface CommentPanel extends IView {
    enum CommentFunction {
        VOICE, PHOTO, SNAPIMG, MUSIC, VIDEO, VCARD, REDPACKAGE
    }
}
