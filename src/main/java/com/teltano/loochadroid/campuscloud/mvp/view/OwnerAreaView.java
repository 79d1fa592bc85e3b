/*
 * Shows a Cursor list with a fullData flag, an empty view, and a first-page empty state.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.mvp.view.IView;

public interface OwnerAreaView extends IView {
    void setCursor(Cursor cursor, boolean fullData);
    void showEmptyView(boolean visibility);
    void showFirstPageEmpty(Object cursor);
}
