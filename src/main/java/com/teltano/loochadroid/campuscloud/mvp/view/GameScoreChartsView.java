/*
 * Score chart list: a Cursor set with a refresh flag, and a page id.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.mvp.view.IView;

public interface GameScoreChartsView extends IView {
    void setListCursor(Cursor c, boolean isRefresh);
    String getPageId();
}
