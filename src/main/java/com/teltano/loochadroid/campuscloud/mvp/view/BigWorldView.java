package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.loochadroid.ui.adapter.BigWorldAdapter;
import com.teltano.mvp.view.IView;

public interface BigWorldView extends IView {
    void bindHeaderInfo(boolean changeCache, String title, String content, String joinCount, String pkName, String id, String bodyPhote);
    boolean canSlide();
    BigWorldAdapter getCurrentAdapter();
    void hideHeader();
    boolean isListEmpty();
    void swapCursor(Cursor cursor, boolean swapTabState);
    boolean getListAdapter();
    void onCursorLoaded(Cursor cursor, boolean arg1);
    void setClassifyHeader(Object arg0, Object name, Object des, String arg3, String arg4, Object icon, Object background);
    void setClassifyStats(String arg0, String arg1, Object des, Object announceMessage);
    void setSubscribed();
}
