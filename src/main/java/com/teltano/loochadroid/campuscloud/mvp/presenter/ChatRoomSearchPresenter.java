/*
 * A BasePresenter contract that searches by keyword, is handed an android Cursor through
 * setCursor, and handles clicks that carry an int id and a message id.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.database.Cursor;
import com.teltano.mvp.presenter.BasePresenter;

public interface ChatRoomSearchPresenter<V> extends BasePresenter<V> {
    void search(String keyword);
    void setCursor(Cursor cursor);
    void handleClick(int id, String messageId);
}
