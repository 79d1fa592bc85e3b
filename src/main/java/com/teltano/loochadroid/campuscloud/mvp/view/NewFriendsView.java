/*
 * Shows new friends from a Cursor, passed along with an isExtra flag.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.mvp.view.IView;

public interface NewFriendsView extends IView {
    void setFriendsCursor(Cursor cursor, boolean isExtra);
}
