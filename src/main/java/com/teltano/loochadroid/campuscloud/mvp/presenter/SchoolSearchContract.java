/*
 * School search presenter bound to a FragmentActivity: it takes keyword changes, view clicks, and
 * the start and result of locating, and ends the screen with the chosen school and a select-type
 * flag.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.loochadroid.model.server.campus.SchoolNew;
import com.teltano.loochadroid.utils.location.GeoLocation;
import com.teltano.mvp.presenter.IPresenter;

public interface SchoolSearchContract<V> extends IPresenter<FragmentActivity, V> {
    void finishWithSchool(boolean selectType, SchoolNew info);
    void onClickView(int id);
    void onLocationReceived(GeoLocation loc);
    void onLocationStarted(int style);
    void onSearchTextChanged(String keyword);
}
