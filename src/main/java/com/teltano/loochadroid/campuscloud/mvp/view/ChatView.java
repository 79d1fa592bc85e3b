/*
 * Declares a chat screen that exposes its PMSendEditorView and takes message cursors with a
 * next-page flag, plus send-start and refresh notices.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.loochadroid.ui.view.PMSendEditorView;
import com.teltano.mvp.view.BaseView;

public interface ChatView extends BaseView {
    PMSendEditorView getSendEditorView();
    void onCursorLoaded(Cursor cursor, boolean hasNextPage);
    void onDataRefreshed();
    void onSendStart();
    void showMessages(Cursor data, boolean hasNextPage);
}
