package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.loochadroid.utils.location.GeoLocation;
import com.teltano.mvp.presenter.BasePresenter;

public interface INearbyUserPresenter<V> extends BasePresenter<V> {
    void filterByGender(int genderType);
    GeoLocation getLocation();
}
