package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.mvp.view.BaseView;

/**
 * A list of conversations: shows the conversations of its category.
 */
public interface ConversationsView extends BaseView {
    void setViewMode(int viewMode);
    void swapCursor(Cursor data, boolean clearItems);
}
