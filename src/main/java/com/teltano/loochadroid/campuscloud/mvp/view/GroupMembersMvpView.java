/*
 * View contract for a member list fed by database cursors with a has-next flag, plus load status,
 * delete results and an empty state.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.mvp.view.BaseView;

public interface GroupMembersMvpView extends BaseView {
    void onCursorLoaded(Cursor cursor, boolean hasNext);
    void onDeleteMemberResult(int result);
    void onLoadStatus(int status);
    void setMembersCursor(Cursor dbCursor, boolean hasNext);
    void showEmptyView(Object arg0);
}
