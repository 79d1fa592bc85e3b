/*
 * Class group space screen: a page id, a Cursor bound with a clear flag, a subtitle and an empty
 * tip.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.mvp.view.IView;

public interface ClassGroupSpaceView extends IView {
    String getPageId();
    void bindCursor(Cursor cursor, boolean clear);
    void setSubTitle(String subTitle);
    void showEmpty(String tips);
}
