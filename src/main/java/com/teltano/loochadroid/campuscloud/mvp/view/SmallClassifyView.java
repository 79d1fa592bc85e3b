/*
 * A classify page. The presenter sets classify and header info, a message Cursor with two flags, a
 * new message count and the subscribed state, and reaches the message adapter.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.ui.adapter.AdapterRecommendInfo;
import android.database.Cursor;
import com.teltano.mvp.view.IView;

public interface SmallClassifyView extends IView {
    AdapterRecommendInfo getMessageAdapter();
    void onPublishClick();
    void setClassifyInfo(Object arg0, Object arg1, Object des, Object announceMessage);
    void setHeaderInfo(Object name, Object background, Object des, Object arg3);
    void setMessageCursor(Cursor data, boolean arg1, boolean arg2);
    void showNewMessageCount(Object arg0);
    void showSubscribed();
}
