package com.teltano.loochadroid.campuscloud.mvp.view;

import android.content.Intent;
import android.database.Cursor;
import com.teltano.mvp.view.BaseView;

public interface ConversationsView extends BaseView {
    void setViewMode(int viewMode);
    void swapCursor(Cursor data, boolean clearItems);
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
