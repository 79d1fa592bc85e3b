/*
 * Area list callbacks that pass a Cursor with a paused or reset flag, or give an empty-view
 * message.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.mvp.view.BaseView;

public interface AreaListView extends BaseView {
    void onCursorResult(Cursor cursor, boolean paused);
    void onCursorLoaded(Cursor cursor, boolean reset);
    void showEmptyView(String message);
}
