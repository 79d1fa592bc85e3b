/*
 * Callbacks that give an activities screen its advertise list, with a flag for old cached data,
 * and a Cursor of its rows.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.database.Cursor;
import com.teltano.loochadroid.model.server.campus.Advertise;
import com.teltano.mvp.view.BaseView;
import java.util.List;

public interface ActivitiesView extends BaseView {
    void loadAdvertise(List<Advertise> advertiseList, boolean isOldCache);
    void setAdvertise(List<Advertise> advertiseList);
    void setCursor(Cursor cursor);
}
