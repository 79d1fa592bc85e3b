/*
 * One callback that displays a Cursor, with a refresh flag.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.mvp.view.IView;

public interface CampusCleanView extends IView {
    void displayCursor(Cursor c, boolean refresh);
}
