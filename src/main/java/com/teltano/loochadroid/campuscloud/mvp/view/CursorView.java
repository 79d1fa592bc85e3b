/*
 * Receives a queried Cursor and whether the view must close it.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.mvp.view.BaseView;

public interface CursorView extends BaseView {
    void onQueryComplete(Cursor cursor, boolean needCloseCursor);
}
