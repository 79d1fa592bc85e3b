/*
 * A Cursor feed with a head item and a news count tip; the presenter asks whether the parent is
 * visible.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.loochadroid.cachebean.CacheSpeakMessage;
import com.teltano.mvp.view.BaseView;

public interface SchoolmateRecommandMvpView extends BaseView {
    boolean isParentVisible();
    void setCursor(Cursor cursor, boolean newCursor);
    void setHeadViewData(CacheSpeakMessage headViewData);
    void showNewsCount(int count, String tips_full);
}
