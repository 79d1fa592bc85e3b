/*
 * Shows answers from a Cursor, asks for page pageNo when loading more, and shows a page URL and
 * title.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.mvp.view.IView;

public interface MemeAnswerView extends IView {
    void onLoadMore(int pageNo);
    void setCursor(Cursor cursor);
    void showPageInfo(String url, String title);
    String getPageId();
    void onStop();
}
