package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.mvp.view.IView;

public interface OwnerAreaView extends IView {
    void setCursor(Cursor cursor, boolean fullData);
    void setEmptyVisible(boolean visibility);
    void showEmptyView(boolean arg0);
    void showFirstPageEmpty(Object arg0);
}
