package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.mvp.view.IView;

public interface ClassGroupSpaceView extends IView {
    String getStatPageId();
    void refreshHeaderTitle(String className);
    void showCursor(Cursor cursor, boolean clear);
    void bindCursor(Cursor c, boolean arg1);
    void setSubTitle(String subTitle);
    void showEmpty(Object arg0);
}
