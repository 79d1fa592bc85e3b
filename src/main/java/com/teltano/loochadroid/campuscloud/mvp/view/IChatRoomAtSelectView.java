/*
 * Takes its list rows as a database Cursor set by the presenter.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.mvp.view.BaseView;

public interface IChatRoomAtSelectView extends BaseView {
    void setCursor(Cursor cursor);
}
