/*
 * Shows group members from a Cursor.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.mvp.view.IView;

public interface GroupMemberListView extends IView {
    void updateCursor(Cursor cursor);
}
