package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.mvp.view.IView;

public interface ContactInviteView extends IView {
    void bindContacts(Cursor cursor);
}
