/*
 * One callback that shows contacts from a Cursor.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.mvp.view.IView;

public interface ContactListView extends IView {
    void showContacts(Cursor cursor);
}
