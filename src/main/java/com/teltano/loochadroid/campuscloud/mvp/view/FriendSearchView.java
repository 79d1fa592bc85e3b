/*
 * One callback that shows the friends found, as a Cursor.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.mvp.view.IView;

public interface FriendSearchView extends IView {
    void showFriends(Cursor cursor);
}
