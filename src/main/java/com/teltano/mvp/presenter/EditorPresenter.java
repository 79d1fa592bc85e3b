package com.teltano.mvp.presenter;

import android.content.Context;

/**
 * The presenter of a message editor (a chat's send box): it sends what the editor composes and
 * tells its listener each time a message went out.
 */
public interface EditorPresenter<C extends Context, V> extends CommentPresenter<C, V> {

    void setPresenterListener(PresenterListener listener);

    /** Sends the user's card (the editor's VCARD function). */
    void sendVcard();

    /**
     * MessageSendPresenter.PresenterListener extends this one, so either kind can be set.
     */
    interface PresenterListener {
        void onMessageSent();
    }
}
