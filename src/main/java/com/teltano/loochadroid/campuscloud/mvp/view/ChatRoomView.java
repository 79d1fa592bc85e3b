/*
 * Declares a chat room screen that takes cursor loads and updates, generic loaded data, a group
 * id, a selected position, and requests to show the search bar or clear its input.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.mvp.view.IView;

public interface ChatRoomView extends IView {
    void clearSearchInput();
    void onActionSelected(int id);
    void onCursorLoaded(Cursor cursor, boolean load);
    void onCursorUpdated(Cursor cursor);
    void onDataLoaded(Object objects, boolean load);
    void setGroupId(long mChatId);
    void setSelectedPosition(int selectedPosition);
    void showSearchBar();
}
