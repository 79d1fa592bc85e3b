package com.teltano.mvp.presenter;

/**
 * The sending side of a chat editor.
 */
public interface MessageSendPresenter {

    /** A listener of the editor presenter that sends the messages. */
    interface PresenterListener extends EditorPresenter.PresenterListener {
    }
}
