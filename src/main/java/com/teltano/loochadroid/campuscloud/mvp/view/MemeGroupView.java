/*
 * Shows a Cursor list with a header URL, asks for more by page number, and gets onStart and onStop
 * calls.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.mvp.view.IView;

public interface MemeGroupView extends IView {
    void onLoadMore(int pageNo);
    void setCursor(Cursor cursor);
    void showHeaderInfo(String url);
    String getPageId();
    void onStart();
    void onStop();
}
