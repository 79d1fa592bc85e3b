package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.mvp.view.IView;

public interface GameScoreChartsView extends IView {
    void showCursor(Cursor c, boolean isRefresh);
    void setListCursor(Cursor cursor, boolean arg1);
    String getPageId();
}
