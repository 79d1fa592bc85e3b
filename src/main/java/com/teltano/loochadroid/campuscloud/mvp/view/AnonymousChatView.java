/*
 * Declares what an anonymous chat screen must accept: its send editor, cursor results with a load
 * flag, the avatar upload tip and its completion, block state, and both users' identities.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.ui.view.PMSendEditorView;
import com.teltano.mvp.view.IView;

public interface AnonymousChatView extends IView {
    PMSendEditorView getEditorView();
    void onAvatarUploaded();
    void onCursorLoaded(Cursor cursor, boolean load);
    void onRequestSucceeded();
    void setBlocked(boolean blocked);
    void setMyUserId(String myUserId);
    void setPeerUser(CacheUser user);
    void showUploadAvatarTip(String tip);
}
