/*
 * Base friend list display: Cursor updates with a check-mode flag, refresh, selection by position
 * and selection bar visibility.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.mvp.view.BaseView;

public interface FriendListDisplay extends BaseView {
    void refresh();
    void setSelection(int position);
    void setSelectionBarVisibility(int visibility);
    void updateCursor(Cursor cursor,boolean checkMode);
}
