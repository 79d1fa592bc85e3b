package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import android.widget.AbsListView;

import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.mvp.view.BaseView;

/**
 * The page of a user's space (its message list under the space head): what StudentSpacePresenter
 * shows on it, and the daily record actions the head's presenter (SpacePresenter) hands to it.
 */
public interface SpaceStudentControlRef extends BaseView {
    /**
     * The student whose space this is.
     */
    void bindStudent(CacheStudent student);
    void onCursorLoaded(Cursor cursor, boolean reset);
    void onRefreshState(boolean enable);
    String getPageId();
    boolean useCustomHeader();
    /**
     * Scroll state changes of the message list, as AbsListView reports them.
     */
    void onScrollStateChanged(AbsListView view, int scrollState);
    void onRefresh();
    /**
     * Loads the next page of the message list.
     */
    void onLoadMore();
    /** The owner hid the space (server code 61). */
    void setSpaceInvisible(boolean invisible);
    /** Opens the daily record editor. */
    void writeRecord();
    /** Shows the owner's credit. */
    void showCredit();
}
