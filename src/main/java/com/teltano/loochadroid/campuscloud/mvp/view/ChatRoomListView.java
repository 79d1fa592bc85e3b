/*
 * Shows chat rooms from a Cursor, with a clean flag.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.mvp.view.IView;

public interface ChatRoomListView extends IView {
    void showChatRooms(Cursor cursor, boolean clean);
}
