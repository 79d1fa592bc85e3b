/*
 * A list view fed a Cursor with a more-data flag, with pull-to-refresh and content shown or
 * hidden.
 */
package com.teltano.mvp.view;

import android.database.Cursor;
import android.widget.ListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public interface IListDataView<T> extends IView {
    void hideContent();
    void onRefresh(PullToRefreshBase<ListView> refreshView);
    void setCursor(Cursor cursor, boolean bHasMoreData);
    boolean shouldShowTitle();
    void showContent();
}
