package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.view.View;
import com.teltano.loochadroid.utils.location.GeoLocation;
import com.teltano.mvp.presenter.BasePresenter;

public interface PhotoWallContract<V> extends BasePresenter<V> {
    void loadTags();
    void onLocationFailed(int errorCode);
    void onLocationReceived(GeoLocation geoLocation);
    boolean searchBySchool(String school, int sortType);
    void setDistance(int distance);
    boolean setGenderFilter(int gender);
    boolean setSortType(int sortType);
    void setTagId(long tagId);
    void startLocating();
    int toggleGender();
    Object getGenderFilter();
    void loadMorePhotos();
    void search(String arg0, Object arg1);
    void searchByTag(Object id);
    void onClick(View v);
}
