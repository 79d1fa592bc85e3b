package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.loochadroid.cachebean.CacheSpeakMessage;
import com.teltano.mvp.view.IView;

public interface SchoolmateView extends IView {
    void setCursor(Cursor cursor, boolean arg1);
    void setHeadViewData(CacheSpeakMessage message);
    void setNewsCount(Object count, Object arg1);
    boolean shouldShowGuide();
}
