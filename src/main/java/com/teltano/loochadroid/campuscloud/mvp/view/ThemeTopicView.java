package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.loochadroid.model.server.campus.ThemeTag;
import com.teltano.mvp.view.IView;

public interface ThemeTopicView extends IView {
    void setFooterText(Object arg0);
    void showCursor(Cursor localData, boolean arg1);
    void showThemeTag(ThemeTag tag);
}
