package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.mvp.view.BaseView;

public interface BuzzingFriendsView extends BaseView {
    String getStatPageId();
    void refreshShake(boolean selected);
    void setFunSelected(boolean selected);
    void setShakeSelected(boolean selected);
    void showCursor(Cursor cursor, boolean clear);
    void bindCursor(Cursor c, boolean arg1);
    void onBuzzingAlertChanged(Object buzzingOn);
    void showBuzzingAlert(Object arg0);
    void showBuzzingShake(boolean arg0);
}
