package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;

import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.ui.view.PMSendEditorView;

/**
 * A private chat page: the messages with the peer, the send editor, and the peer's state.
 */
public interface PrivateChatView extends BlockUserView {
    /**
     * The Cursor of messages with the peer.
     */
    void onCursorLoaded(Cursor cursor, boolean load);
    void updateChatType(int chatType);
    PMSendEditorView getEditorView();
    void onResponseSent();
    void showVisitorHint();
    /**
     * Sets the peer of this chat.
     */
    void setUser(CacheUser user);
}
