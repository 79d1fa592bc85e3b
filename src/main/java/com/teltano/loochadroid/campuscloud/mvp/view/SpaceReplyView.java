/*
 * View contract for space replies: it is handed user data, one cached space message, and a cursor
 * of replies, each with a flag.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.mvp.view.IView;

public interface SpaceReplyView extends IView {
    void setUsers(String userId, Object arg1);
    void showMessage(CacheSpaceMessage cacheMessage, boolean arg1);
    void showReplies(Cursor cursor, boolean arg1);
}
