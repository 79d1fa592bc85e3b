/*
 * A BasePresenter contract for a photo wall filtered by gender, distance, school, tag and sort
 * type, driven by location results, tab switches and clicks.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.view.View;
import com.teltano.loochadroid.utils.location.GeoLocation;
import com.teltano.mvp.presenter.BasePresenter;

public interface PhotoWallContract<V> extends BasePresenter<V> {
    int getGenderFilter();
    void loadMorePhotos();
    void loadTags();
    void onLocationFailed(int errorCode);
    void onLocationReceived(GeoLocation geoLocation);
    /**
     * Like switchTab and updateFilter, this returns a boolean, unlike the void loading methods.
     */
    boolean search(String school, int sortType);
    void searchByTag(long tagId);
    void setDistance(int distance);
    void startLocating();
    boolean switchTab(int sortType);
    boolean updateFilter(int gender);
    void onClick(View v);

}
