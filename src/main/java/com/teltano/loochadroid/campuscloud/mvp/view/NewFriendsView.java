package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.mvp.view.IView;

public interface NewFriendsView extends IView {
    void setCursor(Cursor cursor, boolean arg1);
}
