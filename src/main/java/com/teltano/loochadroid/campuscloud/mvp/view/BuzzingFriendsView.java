/*
 * Buzzing friends screen: a page id, shake and fun selection toggles, and a Cursor shown with an
 * optional clear.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.mvp.view.BaseView;

public interface BuzzingFriendsView extends BaseView {
    String getPageId();
    void refreshShake(boolean selected);
    void setFunSelected(boolean selected);
    void setShakeSelected(boolean selected);
    void showCursor(Cursor cursor, boolean clear);
}
