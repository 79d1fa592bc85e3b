package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.mvp.view.IView;

public interface MemeAnswerView extends IView {
    void onLoadMore(int pageNo);
    void showBanner(String url, String title);
    void swapCursor(Cursor cursor);
    void setCursor(Cursor cursor);
    void showPageInfo(String pageCount, String arg1);
    String getPageId();
    void onStop();
}
