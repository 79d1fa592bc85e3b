package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.mvp.view.IView;

public interface MemeGroupView extends IView {
    void onLoadMore(int pageNo);
    void showHeaderImage(String url);
    void swapCursor(Cursor cursor);
    void setCursor(Cursor cursor);
    void showHeaderInfo(String pageCount);
    String getPageId();
    void onStart();
    void onStop();
}
