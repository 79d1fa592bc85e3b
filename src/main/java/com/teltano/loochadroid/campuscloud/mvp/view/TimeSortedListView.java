/*
 * View contract that is handed a cursor together with a flag.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.mvp.view.BaseView;

public interface TimeSortedListView extends BaseView {
    void showCursor(Cursor data, boolean arg1);
}
