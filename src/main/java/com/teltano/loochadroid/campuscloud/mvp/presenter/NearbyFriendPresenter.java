package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.content.Loader;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.utils.location.GeoLocation;
import com.teltano.mvp.presenter.BasePresenter;

public interface NearbyFriendPresenter<V> extends BasePresenter<V> {
    GeoLocation getLocation();
    void onDataLoaded(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data);
    void onLocationChanged(GeoLocation geoLocation, boolean needRefreshData);
    void setSearchType(SearchType searchType);
    void setTargetSex(int targetSex);

    enum SearchType {
        NEAREST, NEWEST
    }
}
