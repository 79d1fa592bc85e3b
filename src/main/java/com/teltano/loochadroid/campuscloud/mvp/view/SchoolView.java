/*
 * Shows fields from a Cursor with a flag, and sets a switch title.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.mvp.view.IView;

public interface SchoolView extends IView {
    void setSwitchTitle(String title);
    void showFields(Cursor data, boolean arg1);
}
