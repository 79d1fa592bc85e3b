/*
 * Declares a fans view that shows fan rows from a database cursor and a fan count as text.
 */
package com.teltano.loochadroid.live.mvp.view;

import android.database.Cursor;

import com.teltano.mvp.view.BaseView;

public interface FansManagerView extends BaseView {
    void showCursor(Cursor cursor);

    void showFansCount(String count);
}
