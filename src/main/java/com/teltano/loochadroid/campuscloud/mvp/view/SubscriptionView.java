/*
 * View contract that takes a cursor of subscription rows, flagged when refreshing, and shows or
 * hides its header.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.mvp.view.BaseView;

public interface SubscriptionView extends BaseView {
    void setCursor(Cursor cursor, boolean isRefresh);
    void setHeaderVisible(boolean visible);
}
