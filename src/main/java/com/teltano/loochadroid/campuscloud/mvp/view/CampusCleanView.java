package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.mvp.view.IView;

public interface CampusCleanView extends IView {
    void showNotices(Cursor c, boolean refresh);
    void displayCursor(Cursor data, boolean arg1);
}
