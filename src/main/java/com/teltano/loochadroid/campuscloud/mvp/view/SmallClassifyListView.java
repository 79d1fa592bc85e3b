package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.mvp.view.IView;

public interface SmallClassifyListView extends IView {
    void beforePublish();
    void bindCursor(Cursor data, boolean arg1, boolean arg2);
    boolean getAdapter();
    void setActionVisibility(Object VISIBLE);
    void setClassifyId(String classifyId);
    void setLoadedCount(Integer arg0);
    void showClassifyDetail(String arg0, String arg1, Object des, Object announceMessage);
    void showClassifyHeader(String arg0, Object name, Object des, String arg3, String arg4, Object icon, Object background);
    void showSubscribed();
}
