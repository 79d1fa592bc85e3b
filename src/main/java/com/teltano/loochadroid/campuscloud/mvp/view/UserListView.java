/*
 * View contract that is handed a cursor of users, or an argument for its empty view.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.mvp.view.IView;

public interface UserListView extends IView {
    void showEmptyView(Object arg0);
    void showUsers(Cursor data, boolean arg1);
}
