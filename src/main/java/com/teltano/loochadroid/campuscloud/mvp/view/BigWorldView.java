/*
 * Big world screen: binds and sets header info, or hides the header. It swaps its Cursor along
 * with a tab-state flag, answers slide and empty-list queries, and returns its current adapter.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.loochadroid.ui.adapter.BigWorldAdapter;
import com.teltano.mvp.view.IView;

public interface BigWorldView extends IView {
    /**
     * changeCache comes first, before seven strings; bodyPhote is used as it stands.
     */
    void bindHeaderInfo(boolean changeCache, String title, String content, String joinCount, String pkName, String id, String bodyPhote);
    boolean canSlide();
    BigWorldAdapter getCurrentAdapter();
    void hideHeader();
    boolean isListEmpty();
    void swapCursor(Cursor cursor, boolean swapTabState);
    void setHeaderInfo(String loveCount, String countInfo, String description, String notice);
    /** The user is subscribed to the classify. */
    void setSubscribed();
}
